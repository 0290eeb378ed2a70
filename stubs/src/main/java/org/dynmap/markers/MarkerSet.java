// Stand-in for Dynmap's API: a set of area markers.
package org.dynmap.markers;

import java.util.LinkedHashMap;
import java.util.Map;

public class MarkerSet {

    final Map<String, AreaMarker> areas = new LinkedHashMap<>();

    /** Null when a marker with this id exists. */
    public AreaMarker createAreaMarker(String id, String label, boolean markup, String world, double[] x, double[] z, boolean persistent) {
        if (areas.containsKey(id)) return null;
        AreaMarker marker = new AreaMarker(this, id, label, x, z);
        areas.put(id, marker);
        return marker;
    }

    public AreaMarker findAreaMarker(String id) {
        return areas.get(id);
    }
}
