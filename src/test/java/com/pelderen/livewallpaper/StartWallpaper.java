/*
 * Drives the wallpaper's start as the system would, then prints each value Native was given:
 * background size, layer and water flag, each particle image with its system names, the effect and
 * touch effect names, water drop counts, hue colour values and the clock's textures, positions and
 * dial scale. It runs through JUnit under Robolectric because the service needs an Android
 * environment. It asserts nothing, so a Native field left null shows up as an exception rather
 * than a failed check.
 */
package com.pelderen.livewallpaper;

import android.service.wallpaper.WallpaperService;

import com.pelderen.livewallpaper.widgets.ClockWidget;
import com.pelderen.livewallpapers.structs.ParticleSystem;
import com.pelderen.livewallpapers.structs.Texture;
import com.pelderen.livewallpapers.structs.Tuple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The start, run in Robolectric as the host (not a test; README: run by name). It does the
 * system's part, creating the wallpaper service and its engine, then prints what the renderer
 * stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

    @Test
    public void start() {
        WallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());

        // Only the first background is printed; the start sends a single one, as ConfigUtilsTest
        // checks.
        Texture background = Native.backgrounds[0];
        System.out.println("background: " + background.w + "x" + background.h
                + " layer " + background.layer + " with_water " + background.with_water);
        for (Texture particle : Native.particles) {
            System.out.println("particle: " + particle.w + "x" + particle.h + " "
                    + Arrays.toString(particle.psNames));
        }
        for (ParticleSystem ps : Native.effects) {
            System.out.println("effect: " + ps.name);
        }
        for (ParticleSystem ps : Native.touchEffects) {
            System.out.println("touch effect: " + ps.name);
        }
        System.out.println("water drops: " + Arrays.toString(Native.water.nrDrops));
        for (Tuple tuple : Native.hueData.color_values) {
            System.out.println("hue: " + tuple.x + ", " + tuple.y + ", " + tuple.z);
        }
        ClockWidget clock = Native.clock;
        System.out.println("clock dial: " + size(clock.dialTex) + " at " + clock.dialX + ", "
                + clock.dialY + " scale " + clock.dialScaleX + ", " + clock.dialScaleY);
        System.out.println("clock hours: " + size(clock.hoursTex) + " at " + clock.hoursX + ", " + clock.hoursY);
        System.out.println("clock mins: " + size(clock.minsTex) + " at " + clock.minsX + ", " + clock.minsY);
        System.out.println("clock secs: " + size(clock.secsTex) + " at " + clock.secsX + ", " + clock.secsY);
    }

    /**
     * Clock textures can be null, as for a clock without a dial, so a missing one prints "none"
     * instead of throwing.
     */
    private static String size(Texture texture) {
        return texture == null ? "none" : texture.w + "x" + texture.h;
    }
}
