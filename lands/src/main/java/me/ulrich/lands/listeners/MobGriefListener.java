/*
 * Stops mobs from damaging blocks in claimed chunks of the worlds listed under
 * Config.enabled_worlds when that land's mob grief flag is off. Both handlers take the same path.
 * They check the chunk's owner and world, turn the chunk into an id with encodeChunk, and swap in
 * the main land's id when isExtensionChunk returns data. They then read the flags from the record
 * in getBaseData. A cancelled event is followed by an EventLandCall that carries the Bukkit event
 * name.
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
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

public class MobGriefListener implements Listener {

    /**
     * LOWEST priority runs this handler before other listeners of the same event, so listeners at
     * higher priorities see the cancellation and can still change it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityChangeBlock(EntityChangeBlockEvent e) {
        Location l = e.getBlock().getLocation();
        Chunk c = l.getChunk();

        // Block changes made by players are left to other code; any non-player entity goes on to
        // the flag check. Ownership is tested before the world list, so unclaimed chunks skip the
        // config lookup.
        if (!(e.getEntity() instanceof Player) && LandsAPI.getInstance().chunkHasOwner(c)) {
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(l.getWorld().getName())) {
                String chunkId = PacketManager.getInstance().getLocals().encodeChunk(c);
                // An extension chunk uses the flags of the land it extends: a non-null result
                // replaces the encoded id with that land's id, so the lookup below reads the main
                // record.
                ChunksData extension = LandsAPI.getInstance().isExtensionChunk(c);
                if (extension != null) {
                    chunkId = extension.getId();
                }
                ChunksData cd = LandsAPI.getInstance().getBaseData().get(chunkId);

                if (!cd.getChunkFlags().isMobGrief()) {
                    e.setCancelled(true);
                    try {
                        // The notice goes out only after the cancel. Any exception from building
                        // or firing it is caught here, so the cancellation still stands.
                        EventLandCall call = new EventLandCall(e.getEventName(), null);
                        Bukkit.getPluginManager().callEvent(call);
                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityExplode(EntityExplodeEvent e) {
        // The blast is judged only by the chunk that holds its centre; the blocks in the blast
        // list are not looked up chunk by chunk.
        Location l = e.getLocation();
        Chunk c = l.getChunk();

        if (LandsAPI.getInstance().chunkHasOwner(c)) {
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(l.getWorld().getName())) {
                String chunkId = PacketManager.getInstance().getLocals().encodeChunk(c);
                ChunksData extension = LandsAPI.getInstance().isExtensionChunk(c);
                if (extension != null) {
                    chunkId = extension.getId();
                }
                ChunksData cd = LandsAPI.getInstance().getBaseData().get(chunkId);
                // Only these explosion sources are subject to the mob grief flag
                switch (e.getEntityType()) {
                    // Each listed case runs the same flag test. Any other entity type falls to
                    // default, so its explosion goes ahead even in a land whose grief flag is off.
                    case FIREBALL:
                        if (!cd.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                EventLandCall call = new EventLandCall(e.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(call);
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    case WITHER_SKULL:
                        if (!cd.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                EventLandCall call = new EventLandCall(e.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(call);
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    case CREEPER:
                        if (!cd.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                EventLandCall call = new EventLandCall(e.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(call);
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    case ENDER_CRYSTAL:
                        if (!cd.getChunkFlags().isMobGrief()) {
                            e.setCancelled(true);
                            try {
                                EventLandCall call = new EventLandCall(e.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(call);
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
