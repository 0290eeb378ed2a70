// Stand-in for WorldGuard 6.x: the regions at one point.
package com.sk89q.worldguard.protection;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet {

    private final Set<ProtectedRegion> regions;

    public ApplicableRegionSet(List<ProtectedRegion> regions) {
        this.regions = new LinkedHashSet<>(regions);
    }

    public Set<ProtectedRegion> getRegions() {
        return regions;
    }

    /** DENY if any region here denies one of the flags, else null (unset). */
    public StateFlag.State queryState(RegionAssociable subject, StateFlag... flags) {
        for (ProtectedRegion region : regions) {
            for (StateFlag flag : flags) {
                if (region.getFlag(flag) == StateFlag.State.DENY) return StateFlag.State.DENY;
            }
        }
        return null;
    }
}
