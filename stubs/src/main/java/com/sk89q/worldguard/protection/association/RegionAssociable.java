// Stand-in for WorldGuard 6.x: a subject whose relation to regions flags are evaluated for.
package com.sk89q.worldguard.protection.association;

public interface RegionAssociable {
}
