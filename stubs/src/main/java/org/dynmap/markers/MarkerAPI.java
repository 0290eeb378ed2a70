// Stand-in for Dynmap's API: the marker sets and icons.
package org.dynmap.markers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MarkerAPI {

    private final Map<String, MarkerSet> sets = new HashMap<>();
    private final Set<MarkerIcon> icons = Set.of(new MarkerIcon());

    public MarkerSet getMarkerSet(String id) {
        return sets.get(id);
    }

    /** Null when a set with this id exists. */
    public MarkerSet createMarkerSet(String id, String label, Set<MarkerIcon> iconLimit, boolean persistent) {
        if (sets.containsKey(id)) return null;
        MarkerSet set = new MarkerSet();
        sets.put(id, set);
        return set;
    }

    public Set<MarkerIcon> getMarkerIcons() {
        return icons;
    }
}
