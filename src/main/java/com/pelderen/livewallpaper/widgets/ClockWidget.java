package com.pelderen.livewallpaper.widgets;

import com.pelderen.livewallpapers.structs.Texture;

/**
 * A clock as Native draws it: a dial and hours, minutes and seconds hands, each a texture at x, y.
 * The seconds hand and the dial take a second texture, and the dial has a scale.
 */
public class ClockWidget {
    public Texture dialTex;
    public Texture dialTex2;
    public float dialX;
    public float dialY;
    public float dialScaleX = 1.0f;
    public float dialScaleY = 1.0f;

    public Texture hoursTex;
    public float hoursX;
    public float hoursY;

    public Texture minsTex;
    public float minsX;
    public float minsY;

    public Texture secsTex;
    public Texture secsTex2;
    public float secsX;
    public float secsY;

    /**
     * Releases the textures and clears them from the widget.
     */
    public void cleanUp() {
        for (Texture texture : new Texture[]{dialTex, dialTex2, hoursTex, minsTex, secsTex, secsTex2}) {
            if (texture != null) {
                texture.release();
            }
        }
        dialTex = dialTex2 = hoursTex = minsTex = secsTex = secsTex2 = null;
    }

    public void setHoursTex(Texture texture, float x, float y) {
        hoursTex = texture;
        hoursX = x;
        hoursY = y;
    }

    public void setMinsTex(Texture texture, float x, float y) {
        minsTex = texture;
        minsX = x;
        minsY = y;
    }

    public void setSecsTex(Texture texture, Texture texture2, float x, float y) {
        secsTex = texture;
        secsTex2 = texture2;
        secsX = x;
        secsY = y;
    }

    public void setDialTex(Texture texture, Texture texture2, float x, float y, float scaleX, float scaleY) {
        dialTex = texture;
        dialTex2 = texture2;
        dialX = x;
        dialY = y;
        dialScaleX = scaleX;
        dialScaleY = scaleY;
    }

    /**
     * Multiplies every position and the dial's scale by f.
     */
    public void applyScale(float f) {
        dialX *= f;
        dialY *= f;
        dialScaleX *= f;
        dialScaleY *= f;
        hoursX *= f;
        hoursY *= f;
        minsX *= f;
        minsY *= f;
        secsX *= f;
        secsY *= f;
    }
}
