// Stand-in for WorldGuard 6.x: the region manager of each world.
package com.sk89q.worldguard.bukkit;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;

public class RegionContainer {

    private final Map<String, RegionManager> managers = new HashMap<>();

    /**
     * Never null in this stub, unlike WorldGuard for worlds with regions disabled.
     */
    public RegionManager get(World world) {
        return get(world.getName());
    }

    RegionManager get(String world) {
        return managers.computeIfAbsent(world, w -> new RegionManager());
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
