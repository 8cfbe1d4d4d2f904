package com.pelderen.livewallpapers.structs;

/**
 * The water drop counts that Native may use.
 */
public class Water {
    public int[] nrDrops;
}
