package com.pelderen.livewallpapers.structs;

/**
 * The colour values the hue changer moves through, and its speeds.
 */
public class HueChangerData {
    public Tuple[] color_values;
    public float[] speeds;
}
