/*
 * Filters creature spawns in claimed chunks of the configured worlds by their spawn reason, using
 * three land flags: one for spawn eggs, one for natural spawns and one for spawners. The chunk id
 * is resolved from encodeChunk and mapped to the main land's id for extension chunks before the
 * flags are read from getBaseData. A cancelled spawn fires an EventLandCall named after the event,
 * and spawns with any other reason pass through untouched.
 */
package me.ulrich.lands.listeners;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class MobSpawnListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCreatureSpawn(CreatureSpawnEvent e) {

        // The world list is checked first, so spawns in worlds that are not listed never reach
        // LandsAPI.
        if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(e.getLocation().getWorld().getName())) {
            Chunk chunk = e.getLocation().getChunk();

            CreatureSpawnEvent.SpawnReason reason = e.getSpawnReason();

            if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
                String chunkId = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if (mainChunkData != null) {
                    chunkId = mainChunkData.getId();
                }
                ChunksData data = LandsAPI.getInstance().getBaseData().get(chunkId);

                // Only one branch runs for each spawn. For example, a SPAWNER_EGG spawn in a land
                // whose egg flag is false is cancelled. In a land whose egg flag is true, the same
                // spawn goes ahead even when natural spawns are turned off.
                if (reason.equals(CreatureSpawnEvent.SpawnReason.SPAWNER_EGG)) {
                    if (!data.getChunkFlags().isEggMobSpawn()) {
                        e.setCancelled(true);
                        try {
                            EventLandCall call = new EventLandCall(e.getEventName(), null);
                            Bukkit.getPluginManager().callEvent(call);
                        } catch (Exception ignored) {

                        }
                        return;
                    }
                } else if (reason.equals(CreatureSpawnEvent.SpawnReason.NATURAL)) {

                    // Natural spawns are governed only by this flag, whatever the egg and spawner
                    // flags say.
                    if (!data.getChunkFlags().isNatualMobSpawn()) {
                        e.setCancelled(true);
                        try {
                            EventLandCall call = new EventLandCall(e.getEventName(), null);
                            Bukkit.getPluginManager().callEvent(call);
                        } catch (Exception ignored) {

                        }
                        return;
                    }
                } else if (reason.equals(CreatureSpawnEvent.SpawnReason.SPAWNER)) {
                    // Spawns from spawner blocks check only the spawner flag. Reasons other than
                    // these three skip every branch and keep the spawn.
                    if (!data.getChunkFlags().isSpawnerMobSpawn()) {
                        e.setCancelled(true);
                        try {
                            EventLandCall call = new EventLandCall(e.getEventName(), null);
                            Bukkit.getPluginManager().callEvent(call);
                        } catch (Exception ignored) {

                        }
                        return;
                    }
                }

            }
        }
    }
}
