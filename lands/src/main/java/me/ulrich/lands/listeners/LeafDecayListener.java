/*
 * Cancels leaf decay inside claimed chunks of enabled worlds whenever the owning base has its
 * leafDecay flag turned off. The flag is read from the base data by the encoded chunk id, or by
 * the extension's id when the chunk extends a base.
 */
package me.ulrich.lands.listeners;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.LeavesDecayEvent;

public class LeafDecayListener implements Listener
{
    @EventHandler(priority = EventPriority.LOWEST )
    public void onLeavesDecay(LeavesDecayEvent event) {
            Location location = event.getBlock().getLocation();
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(location.getWorld().getName())) {
                Chunk chunk = location.getChunk();
                if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
                    String id = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                    ChunksData chunksData = LandsAPI.getInstance().isExtensionChunk(chunk);
                    if(chunksData!=null){
                        id = chunksData.getId();
                    }
                    // Decay is allowed when the flag is set; when it is cleared, the event is
                    // cancelled.
                    if (!LandsAPI.getInstance().getBaseData().get(id).getChunkFlags().isLeafDecay()) {
                        event.setCancelled(true);
                        try {
                            // Leaf decay has no acting player, so the EventLandCall carries null,
                            // and any failure while dispatching it is ignored.
                            EventLandCall eventLandCall = new EventLandCall(event.getEventName(), null);
                            Bukkit.getPluginManager().callEvent(eventLandCall);
                        }catch (Exception e){}
                    }
                }
            }
    }
}
