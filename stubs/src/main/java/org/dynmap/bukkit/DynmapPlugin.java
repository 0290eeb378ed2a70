// Stand-in for Dynmap: the plugin, with its markers kept in memory.
package org.dynmap.bukkit;

import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.MarkerAPI;

public class DynmapPlugin extends JavaPlugin implements DynmapAPI {

    private MarkerAPI markerAPI;

    @Override
    public void onEnable() {
        markerAPI = new MarkerAPI();
    }

    @Override
    public MarkerAPI getMarkerAPI() {
        return markerAPI;
    }
}
