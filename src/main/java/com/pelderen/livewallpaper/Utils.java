package com.pelderen.livewallpaper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpapers.structs.Texture;
import com.tme.sdk.util.SDKUtil;

import java.io.File;

/**
 * The current Background and what ConfigUtils loads from it.
 */
public class Utils {

    private static Background currentBackground;

    /**
     * @return the Background chosen in the settings, null until one is set
     */
    public static Background getCurrentBackgroundObject() {
        return currentBackground;
    }

    public static void setCurrentBackgroundObject(Background background) {
        currentBackground = background;
    }

    /**
     * @return the folder under the app's files dir where the renderer reads its shaders
     */
    public static String getShadersPath(Context context) {
        return new File(context.getFilesDir(), "shaders").getAbsolutePath();
    }

    /**
     * @return the largest image side the device takes: the larger side of its display in pixels
     */
    public static int getDeviceMaxSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * @return null without a current Background, else its image's texture and a status: 1 when
     * loaded, -1 when not
     */
    public static Pair<Texture, Object> loadBackground(Context context) {
        if (currentBackground == null) {
            return null;
        }
        Texture texture = SDKUtil.getTexture(context, currentBackground.imageResId);
        return new Pair<Texture, Object>(texture, texture != null ? 1 : -1);
    }

    /**
     * @return null without a current Background or particle images, else their textures and a
     * status
     */
    public static Pair<Texture[], Object> loadUnifiedParticle(Context context) {
        if (currentBackground == null || currentBackground.particleResIds == null
                || currentBackground.particleResIds.length == 0) {
            return null;
        }
        int[] ids = currentBackground.particleResIds;
        Texture[] textures = new Texture[ids.length];
        int status = 1;
        for (int i = 0; i < ids.length; i++) {
            textures[i] = SDKUtil.getTexture(context, ids[i]);
            if (textures[i] == null) {
                status = -1;
            }
        }
        return new Pair<Texture[], Object>(textures, status);
    }
}
