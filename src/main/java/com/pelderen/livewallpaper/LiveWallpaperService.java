package com.pelderen.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper the system binds. Each engine, when created, loads what the renderer draws
 * and the default clock; the drawing is Native's.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            ConfigUtils.initializeOnce(LiveWallpaperService.this);
            ConfigUtils.restoreClock(LiveWallpaperService.this);
        }
    }
}
