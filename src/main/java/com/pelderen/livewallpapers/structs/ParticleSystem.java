package com.pelderen.livewallpapers.structs;

/**
 * The settings of one particle system, as Native reads them.
 */
public class ParticleSystem {
    public String name;
    public int type;
    public float response;
    public int capacity;
    public int movement_type;
    public int layer;
    public int[] nr;
    public float[][] size;
    public int[][] speed;
    public int[] effects;
    public int initial_population;
    public int inc_population;
    public int source_pos;
    public int direction;
    public int touch_impulse;
}
