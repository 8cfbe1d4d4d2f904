package com.pelderen.livewallpaper.tb_wallpaper.settings;

import com.pelderen.livewallpapers.structs.HueChangerData;

/**
 * The background a user chose in the wallpaper's settings: its image, its particle images (may be
 * none) and its own hue data.
 */
public class Background {
    /** Drawable id of the background image. */
    public int imageResId;
    /** Drawable ids of its particle images; null or empty when it has none. */
    public int[] particleResIds;
    public HueChangerData hueData;

    public Background(int imageResId, int[] particleResIds, HueChangerData hueData) {
        this.imageResId = imageResId;
        this.particleResIds = particleResIds;
        this.hueData = hueData;
    }
}
