// Stand-in for WorldGuard 6.x: a subject whose relation to regions flags are evaluated for.
package com.sk89q.worldguard.protection.association;

import java.util.List;

import com.sk89q.worldguard.domains.Association;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public interface RegionAssociable {

    Association getAssociation(List<ProtectedRegion> regions);
}
