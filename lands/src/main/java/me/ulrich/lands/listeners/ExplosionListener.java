/*
 * Cancels entity explosions that reach claimed land whose flags forbid them, in two passes. The
 * first checks only the chunk where the blast happens, and only for primed TNT and TNT minecarts.
 * The second checks every block the blast would destroy. Both passes act only in worlds listed
 * under Config.enabled_worlds, and both map an extension chunk to its main chunk's record before
 * reading flags. Each refusal cancels the event and fires an EventLandCall carrying the explosion
 * event's name.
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
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

public class ExplosionListener implements Listener {

    /**
     * Sets the block to the type it already has, re-applying it in place.
     */
    public void refreshBlock(Block block) {
        block.setType(block.getType());
    }

    /**
     * LOWEST priority runs this handler first, so handlers at later priorities already see the
     * cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityExplode(EntityExplodeEvent event) {
        Location location = event.getLocation();
        Chunk chunk = location.getChunk();
        if(LandsAPI.getInstance().chunkHasOwner(chunk)) {
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(location.getWorld().getName())) {
                // The key starts as the encoded chunk. If the chunk is an extension, it becomes
                // the main chunk's id, so the flags come from the owning land's record.
                String id =  PacketManager.getInstance().getLocals().encodeChunk(chunk);
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if(mainChunkData != null)
                    id = mainChunkData.getId();
                ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(id);
                // Only the two TNT entity types are judged in this first pass. Every other entity
                // falls to default and is left to the per-block pass below.
                switch (event.getEntityType()) {
                    case PRIMED_TNT:
                        if (!chunksData.getChunkFlags().isTnt()) {
                            event.setCancelled(true);
                            try {
                                // The second argument is null. Exceptions from listeners of this
                                // event are caught so they cannot stop the explosion handling.
                                EventLandCall eventLandCall = new EventLandCall(event.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(eventLandCall);
                            } catch (final Exception e) {
                            }
                        }
                        break;
                    case MINECART_TNT:
                        if (!chunksData.getChunkFlags().isTnt()) {
                            event.setCancelled(true);
                            try {
                                EventLandCall eventLandCall = new EventLandCall(event.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(eventLandCall);
                            } catch (final Exception e) {
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        }
        // Cancel the whole explosion if any affected block lies in a land that forbids it. The blast
        // is judged by the flag of its cause: TNT by TNT, any other entity by mob grief.
        boolean tnt = event.getEntityType() == EntityType.PRIMED_TNT || event.getEntityType() == EntityType.MINECART_TNT;
        // Cancelling does not end the loop. A blast touching 3 blocks in forbidding land cancels
        // once but fires 3 EventLandCalls, and more if the first pass also fired.
        for (Block block : event.blockList()) {
            Location blockLocation = block.getLocation();
            Chunk blockChunk = blockLocation.getChunk();
            if(LandsAPI.getInstance().chunkHasOwner(blockChunk)) {
                if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(blockLocation.getWorld().getName())) {
                    String id =  PacketManager.getInstance().getLocals().encodeChunk(blockChunk);
                    ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(blockChunk);
                    if(mainChunkData != null)
                        id = mainChunkData.getId();
                    ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(id);
                    // A block whose id has no stored record is skipped and does not stop the
                    // blast.
                    if (chunksData != null) {
                        // Example: a creeper blast reaching land whose mob-grief flag is false
                        // cancels the event, whatever that land's TNT flag says.
                        if (tnt ? !chunksData.getChunkFlags().isTnt() : !chunksData.getChunkFlags().isMobGrief()) {
                            event.setCancelled(true);
                            try {
                                EventLandCall eventLandCall = new EventLandCall(event.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(eventLandCall);
                            } catch (final Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

}
