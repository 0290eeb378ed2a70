// Stand-in for the clans plugin (UClans): its regions by name, held in memory.
package me.ulrich.clans.api;

import java.util.LinkedHashMap;
import java.util.Map;

import me.ulrich.clans.data.RegionData;

public class RegionAPI {

    private static final RegionAPI INSTANCE = new RegionAPI();
    private final Map<String, RegionData> regions = new LinkedHashMap<>();

    public static RegionAPI getInstance() {
        return INSTANCE;
    }

    public Map<String, RegionData> getRegionData() {
        return regions;
    }
}
