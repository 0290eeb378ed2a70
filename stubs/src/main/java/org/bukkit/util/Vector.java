// Stand-in for the Bukkit API (host server): a 3D vector (the add-on only passes one along; its parts are not kept).
package org.bukkit.util;

public class Vector {
    public Vector(double x, double y, double z) {
    }
}
