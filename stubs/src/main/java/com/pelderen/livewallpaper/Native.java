/*
 * STAND-IN for the native GL renderer (the app's JNI library), which is not rebuilt here. It draws
 * nothing: it keeps what each call hands it in public static fields, so a caller can see what the
 * renderer would have received.
 */
package com.pelderen.livewallpaper;

import android.content.Context;

import com.pelderen.livewallpaper.widgets.ClockWidget;
import com.pelderen.livewallpapers.structs.HueChangerData;
import com.pelderen.livewallpapers.structs.ParticleSystem;
import com.pelderen.livewallpapers.structs.Texture;
import com.pelderen.livewallpapers.structs.Water;

import java.util.Arrays;

public class Native {
    public static String shadersPath;
    public static Texture[] backgrounds;
    public static Texture[] particles;
    public static ParticleSystem[] effects;
    public static ParticleSystem[] touchEffects;
    public static HueChangerData hueData;
    public static Water water;
    public static ClockWidget clock;
    public static Texture[] hPotterTextures;

    public static void initialize(Context context, String path, Texture[] backgrounds,
                                  Texture[] particles, ParticleSystem[] effects,
                                  ParticleSystem[] touch_effects) {
        Native.shadersPath = path;
        Native.backgrounds = backgrounds;
        Native.particles = particles;
        Native.effects = effects;
        Native.touchEffects = touch_effects;
    }

    public static void addHueChangerData(HueChangerData data) {
        hueData = data;
    }

    public static void addWater(Water water) {
        Native.water = water;
    }

    public static void changeClock(ClockWidget widget) {
        clock = widget;
    }

    public static void changeBackground(Texture[] textures) {
        backgrounds = textures;
    }

    public static void changeParticleImages(Texture[] textures, int fixedCount) {
        particles = textures;
    }

    public static void loadHPotterTexures(Texture[] textures) {
        hPotterTextures = textures;
    }

    /**
     * @return how many held particle textures name the given particle system in their psNames
     */
    public static int getParticleImagesCount(String name) {
        int count = 0;
        if (particles != null) {
            for (Texture texture : particles) {
                if (texture != null && texture.psNames != null
                        && Arrays.asList(texture.psNames).contains(name)) {
                    count++;
                }
            }
        }
        return count;
    }
}
