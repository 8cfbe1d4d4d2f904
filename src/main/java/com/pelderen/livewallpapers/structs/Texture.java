package com.pelderen.livewallpapers.structs;

/**
 * An image handed to Native: its size, its pixels, the layer it is drawn on, whether water runs
 * over it, and the particle systems that use it.
 */
public class Texture {
    public int w;
    public int h;
    public byte[] data;
    public int layer;
    public int with_water;
    public String[] psNames;

    /**
     * Drops the pixel data once Native holds its own copy.
     */
    public void release() {
        data = null;
    }
}
