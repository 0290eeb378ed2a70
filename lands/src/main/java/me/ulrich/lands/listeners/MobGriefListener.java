package me.ulrich.lands.listeners;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Cancels block changes and explosions caused by mobs inside owned chunks of enabled worlds when
 * that chunk's mob grief flag is off.
 */
public class MobGriefListener implements Listener {

    /**
     * LOWEST runs before the other handlers, so later listeners already see the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityChangeBlock(EntityChangeBlockEvent e) {
        Location location = e.getBlock().getLocation();
        Chunk chunk = location.getChunk();

        // Block changes made by players are never cancelled here; only non-player entities are
        // checked.
        if (!(e.getEntity() instanceof Player) && LandsAPI.getInstance().chunkHasOwner(chunk)) {
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(location.getWorld().getName())) {
                String chunkId = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                // An extension chunk takes its flags from the base chunk record it points to, not
                // from its own encoded id.
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if (mainChunkData != null) {
                    chunkId = mainChunkData.getId();
                }
                ChunksData chunkData = LandsAPI.getInstance().getBaseData().get(chunkId);

                if (!chunkData.getChunkFlags().isMobGrief()) {
                    e.setCancelled(true);
                    // Listeners of EventLandCall get only the event name. Any exception while
                    // calling them is swallowed, so the cancellation above still stands.
                    try {
                        Bukkit.getPluginManager().callEvent(new EventLandCall(e.getEventName(), null));
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityExplode(EntityExplodeEvent e) {
        Location location = e.getLocation();
        Chunk chunk = location.getChunk();

        // Ownership and flags come only from the chunk that holds the explosion's location.
        // Cancelling stops the whole explosion even if some of its blocks lie in other chunks.
        if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(location.getWorld().getName())) {
                String chunkId = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if (mainChunkData != null) {
                    chunkId = mainChunkData.getId();
                }
                ChunksData chunkData = LandsAPI.getInstance().getBaseData().get(chunkId);
                // Only these explosion sources are subject to the mob grief flag
                switch (e.getEntityType()) {
                    case FIREBALL:
                        if (!chunkData.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                Bukkit.getPluginManager().callEvent(new EventLandCall(e.getEventName(), null));
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    case WITHER_SKULL:
                        if (!chunkData.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                Bukkit.getPluginManager().callEvent(new EventLandCall(e.getEventName(), null));
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    case CREEPER:
                        if (!chunkData.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                Bukkit.getPluginManager().callEvent(new EventLandCall(e.getEventName(), null));
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    case ENDER_CRYSTAL:
                        if (!chunkData.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                Bukkit.getPluginManager().callEvent(new EventLandCall(e.getEventName(), null));
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    // Other explosion sources, such as primed TNT, pass through untouched.
                    default:
                        break;
                }
            }
        }
    }
}
