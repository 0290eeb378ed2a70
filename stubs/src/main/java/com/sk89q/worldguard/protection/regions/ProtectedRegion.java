// Stand-in for WorldGuard 6.x: a cuboid region with an id and its flags.
package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class ProtectedRegion {

    private final String id;
    private final int[] min = new int[3];
    private final int[] max = new int[3];
    private final Map<StateFlag, StateFlag.State> flags = new HashMap<>();

    /** Spans the blocks between the two corners. */
    public ProtectedRegion(String id, Vector pt1, Vector pt2) {
        this.id = id;
        int[] a = blocks(pt1), b = blocks(pt2);
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(a[i], b[i]);
            max[i] = Math.max(a[i], b[i]);
        }
    }

    public String getId() {
        return id;
    }

    public boolean contains(Vector point) {
        int[] p = blocks(point);
        for (int i = 0; i < 3; i++) {
            if (p[i] < min[i] || p[i] > max[i]) return false;
        }
        return true;
    }

    public StateFlag.State getFlag(StateFlag flag) {
        // Always null here, since nothing fills the map; in WorldGuard this returns the value
        // stored by setFlag.
        return flags.get(flag);
    }

    private static int[] blocks(Vector v) {
        return new int[] {(int) Math.floor(v.getX()), (int) Math.floor(v.getY()), (int) Math.floor(v.getZ())};
    }
}
