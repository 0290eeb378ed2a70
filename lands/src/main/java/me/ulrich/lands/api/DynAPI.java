/*
 * Draws claimed chunks as filled area markers on a Dynmap web map. dynmapSend makes sure a marker
 * set with id "Lands" exists, then turns each chunk into its block bounds and hands it to
 * createZoneMarker. createZoneMarker first removes any earlier marker for that chunk through
 * deleteZoneMarker, then sets its style, height range and description. Every method first checks
 * hasDynMap, so nothing touches Dynmap unless the API object, the hook flag and the config switch
 * all allow it. Markers are keyed by the chunk encoding from PacketManager, which is what lets a
 * later delete find the same marker.
 */
package me.ulrich.lands.api;

import java.util.Arrays;
import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.MarkerSet;

public class DynAPI {
    /**
     * Returns the instance held by the Lands core rather than creating one, so every caller shares
     * it.
     */
    public static DynAPI getInstance() {
        return Lands.getCore().getDynApi();
    }

    /**
     * True only when the Dynmap API object is present, the core reports the hook as active, and
     * Dynmap.enabled is true in the main config.
     */
    public boolean hasDynMap() {
        if (Lands.getCore().getDynmapApi() != null && Lands.getCore().isDynmapHooked() && ConfigFile.getMainConfig().getBoolean("Dynmap.enabled")) {
            return true;
        }
        return false;
    }

    public void dynmapSend(List<Chunk> chunks, String owner, Player player) {
        try {
            if (hasDynMap()) {
                DynmapAPI dmapi = Lands.getCore().getDynmapApi();
                MarkerSet markerSet = null;
                // The set must exist before createZoneMarker runs, because that method looks it up
                // by the same id and never creates it.
                if (dmapi.getMarkerAPI().getMarkerSet("Lands") != null) {
                    markerSet = dmapi.getMarkerAPI().getMarkerSet("Lands");
                } else {
                    markerSet = dmapi.getMarkerAPI().createMarkerSet("Lands", "Lands", dmapi.getMarkerAPI().getMarkerIcons(), false);
                }
                for (int i = 0; i < chunks.size(); i++) {
                    Chunk chunk = (Chunk) chunks.get(i);
                    // Chunk coordinates times 16 give block coordinates; chunk (2, -3) yields x 32
                    // to 48 and z -48 to -32, one 16-block square.
                    int minX = chunk.getX() * 16;
                    int minZ = chunk.getZ() * 16;
                    int maxX = minX + 16;
                    int maxZ = minZ + 16;
                    double[] x = new double[]{
                        minX,
                        maxX};
                    double[] z = new double[]{
                        minZ,
                        maxZ};
                    // Each chunk is sent alone with its own bounds, so the two x and two z values
                    // are opposite corners of that single square.
                    getInstance().createZoneMarker(owner, Arrays.asList(chunk), x, z, chunk.getWorld());
                }
            }
        } catch (Exception e) {
            // An exception inside the loop ends it, so the remaining chunks get no marker.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same corner arrays for every chunk in the list. Returns true if at least one marker
     * was created, and false when Dynmap is off, the list is empty or any step throws.
     */
    public boolean createZoneMarker(String owner, List<Chunk> chunks, double[] x, double[] z, World world) {
        try {
            if (hasDynMap()) {
                DynmapAPI dmapi = Lands.getCore().getDynmapApi();
                String markerSetId = "Lands";
                int strokeOpacity = 0;
                int strokeWeight = 1;
                double fillOpacity = 0.3;
                int amt = 0;
                for (int ic = 0; ic < chunks.size(); ic++) {
                    Chunk chunk = (Chunk) chunks.get(ic);
                    String markerId = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                    try{
                    // Removing the old marker first lets a re-sent chunk replace its marker
                    // instead of clashing on the same id; failures here are ignored so the create
                    // still runs.
                    deleteZoneMarker(owner, Arrays.asList(chunk));
                    }catch(Exception e) {}
                    dmapi.getMarkerAPI().getMarkerSet(markerSetId).createAreaMarker(markerId, markerId, true, world.getName(), x, z, true);
                    dmapi.getMarkerAPI().getMarkerSet(markerSetId).findAreaMarker(markerId).setLabel(markerId);
                    dmapi.getMarkerAPI().getMarkerSet(markerSetId).findAreaMarker(markerId).setLineStyle(strokeWeight, strokeOpacity, 15597564);
                    dmapi.getMarkerAPI().getMarkerSet(markerSetId).findAreaMarker(markerId).setFillStyle(fillOpacity, 4377589);
                    // The vertical range runs from the world's maximum height down to 0.
                    dmapi.getMarkerAPI().getMarkerSet(markerSetId).findAreaMarker(markerId).setRangeY(world.getMaxHeight(), 0);
                    // Size is the absolute span of each axis as a double, so a full chunk reads
                    // 16.0x16.0.
                    String format = "Owner: " + owner + "\n - Id: " + markerId + "\n - Size: " + Math.abs(x[0] - x[1]) + "x" + Math.abs(z[0] - z[1]);
                    try {
                        // When Dynmap.format is set, it replaces the default text, and %owner%,
                        // %id% and %size% are filled in from the same values.
                        if(ConfigFile.getMainConfig().contains("Dynmap.format")) {
                            format = ConfigFile.getMainConfig().getString("Dynmap.format");
                            format = format.replace("%owner%", owner);
                            format = format.replace("%id%", markerId);
                            format = format.replace("%size%", Math.abs(x[0] - x[1]) + "x" + Math.abs(z[0] - z[1]));
                        }
                    } catch(Exception e) {}
                    dmapi.getMarkerAPI().getMarkerSet(markerSetId).findAreaMarker(markerId).setDescription(format);
                    amt++;
                }
                if (amt > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes each listed chunk's marker when one exists and returns true if at least one was
     * removed. If the Lands set has not been created yet, the null lookup result is dereferenced
     * and the catch returns false.
     */
    public boolean deleteZoneMarker(String owner, List<Chunk> chunks) {
        try {
            if (hasDynMap()) {
                DynmapAPI dmapi = Lands.getCore().getDynmapApi();
                String markerSetId = "Lands";
                int amt = 0;
                for (int ic = 0; ic < chunks.size(); ic++) {
                    Chunk chunk = (Chunk) chunks.get(ic);
                    String markerId = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                    if (dmapi.getMarkerAPI().getMarkerSet(markerSetId).findAreaMarker(markerId) != null) {
                        dmapi.getMarkerAPI().getMarkerSet(markerSetId).findAreaMarker(markerId).deleteMarker();
                        amt++;
                    }
                }
                if (amt > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
