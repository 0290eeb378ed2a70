// Stand-in for WorldGuard 6.x: ready-made region subjects.
package com.sk89q.worldguard.protection.association;

import com.sk89q.worldguard.domains.Association;

public final class Associables {

    private Associables() {}

    public static RegionAssociable constant(Association association) {
        return new RegionAssociable() { };
    }
}
