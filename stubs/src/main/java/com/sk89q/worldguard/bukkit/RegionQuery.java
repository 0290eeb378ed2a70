// Stand-in for WorldGuard 6.x: flag tests at a location.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.Location;

public class RegionQuery {

    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /** True unless a region at the location sets one of the flags to DENY. */
    public boolean testState(Location location, RegionAssociable subject, StateFlag... flags) {
        return container.get(location.getWorld())
                .getApplicableRegions(new Vector(location.getX(), location.getY(), location.getZ()))
                .queryState(subject, flags) != StateFlag.State.DENY;
    }
}
