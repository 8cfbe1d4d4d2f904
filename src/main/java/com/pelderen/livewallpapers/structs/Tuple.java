package com.pelderen.livewallpapers.structs;

/**
 * Three numbers; float arguments widen to the double constructor.
 */
public class Tuple {
    public double x;
    public double y;
    public double z;

    public Tuple(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
