// Stand-in for Dynmap's API: the dynmap plugin object itself.
package org.dynmap;

import org.dynmap.markers.MarkerAPI;

public interface DynmapAPI {

    MarkerAPI getMarkerAPI();
}
