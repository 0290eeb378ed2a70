// Stand-in for WorldGuard 6.x: a player as WorldGuard sees it (regions here have no owners or members).
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.association.RegionAssociable;

public class LocalPlayer implements RegionAssociable {
}
