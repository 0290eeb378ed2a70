// Stand-in for the clans plugin (UClans): the blocks between two corners of one world.
package me.ulrich.clans.data;

import org.bukkit.Location;

public class Cuboid {

    private final String world;
    private final int[] min = new int[3];
    private final int[] max = new int[3];

    public Cuboid(String world, int[] corner1, int[] corner2) {
        this.world = world;
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
    }

    public boolean contains(Location l) {
        int[] p = {l.getBlockX(), l.getBlockY(), l.getBlockZ()};
        for (int i = 0; i < 3; i++) {
            if (p[i] < min[i] || p[i] > max[i]) return false;
        }
        return l.getWorld() != null && l.getWorld().getName().equals(world);
    }
}
