// Stand-in for WorldGuard 6.x: a player as WorldGuard sees it (regions here have no owners or members).
package com.sk89q.worldguard;

import java.util.List;

import com.sk89q.worldguard.domains.Association;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.entity.Player;

public class LocalPlayer implements RegionAssociable {

    private final Player player;

    public LocalPlayer(Player player) {
        this.player = player;
    }

    public String getName() {
        return player.getName();
    }

    @Override
    public Association getAssociation(List<ProtectedRegion> regions) {
        return Association.NON_MEMBER;
    }
}
