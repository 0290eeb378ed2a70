// Stand-in for the WorldEdit 6 API that WorldGuard 6 takes: a point in a world.
package com.sk89q.worldedit;

public class Vector {

    private final double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
