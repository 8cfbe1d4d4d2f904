package com.pelderen.livewallpaper;

import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;

/**
 * Helpers that pass a Background's settings to Native.
 */
public class LWPUtils {

    public static void sendHueDataToNative(Background background) {
        Native.addHueChangerData(background.hueData);
    }
}
