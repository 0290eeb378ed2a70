/*
 * Guards claimed chunks in the enabled worlds against fluids: a bucket a player empties is checked
 * against that player's ban, membership and the land's member-build flag, and lava or water
 * flowing into a claimed chunk is checked against the land's flow flags. Both handlers find a
 * chunk's land the same way: they encode the chunk as a key, switch to the main chunk's id when
 * the chunk is an extension, then read the ChunksData from the base data map. Denials cancel the
 * event, may fire an EventLandCall, and send the player a message at most once per cooldown of 2
 * under a key per message kind.
 */
package me.ulrich.lands.listeners;

import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;

public class BlockEditListener implements Listener {
    /**
     * Without ignoreCancelled this also runs for buckets already cancelled elsewhere, and LOWEST
     * lets later handlers override the decision. The chunk checked is the one the fluid is emptied
     * into, beside the clicked block.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        Location blockLocation = event.getBlockClicked().getRelative(event.getBlockFace()).getLocation();
        // Worlds missing from this list skip every check, so buckets there are never cancelled
        // here.
        List<String> enabledWorlds = ConfigFile.getMainConfig().getStringList("Config.enabled_worlds");
        if (enabledWorlds.contains(blockLocation.getWorld().getName())) {
            Chunk chunk = blockLocation.getChunk();
            Player player = event.getPlayer();
            // Unclaimed chunks return before any check, so only_edit_claimed plays no part for
            // buckets, unlike in onFluidFlow.
            if (!LandsAPI.getInstance().chunkHasOwner(chunk))
                return;
            if (event.getPlayer().hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission")))
                return;
            // The ban is tested before membership, so a banned player is denied with MEMBER_BANNED
            // whatever their membership.
            if (LandsAPI.getInstance().isBannedOfChunk(chunk, player)) {
                event.setCancelled(true);
                // Each denial kind has its own cooldown key, so a ban message does not hold back a
                // build-deny message.
                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit6")) {
                    new Cooldown(player.getUniqueId(), "land_dont_edit6", 2).start();
                    MessageSender.sendPlainMessage(player, Message.MEMBER_BANNED.format(null));
                }
                return;
            }
            // Owners match neither branch and are allowed; members who are not owners pass only
            // when the land's member-build flag is set.
            if (LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                // An extension chunk has no record of its own, so its key is replaced by the main
                // chunk's id before the lookup.
                String key = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if (mainChunkData != null) {
                    key = mainChunkData.getId();
                }
                ChunksData data = LandsAPI.getInstance().getBaseData().get(key);
                if (!data.getChunkFlags().isMemberBuild()) {
                    event.setCancelled(true);
                    if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit5")) {
                        new Cooldown(player.getUniqueId(), "land_dont_edit5", 2).start();
                        MessageSender.sendPlainMessage(player, Message.LAND_BLOCK_PLACE_DENY.format(null));
                    }
                    return;
                }
            } else if (!LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                event.setCancelled(true);
                try {
                    EventLandCall custom = new EventLandCall(event.getEventName(), player);
                    Bukkit.getPluginManager().callEvent(custom);
                } catch (Exception unused) {
                }
                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit")) {
                    new Cooldown(player.getUniqueId(), "land_dont_edit", 2).start();
                    MessageSender.sendPlainMessage(player, Message.LAND_DONT_PLACE.format(null));
                }
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFluidFlow(BlockFromToEvent event) {
        // Only lava, water or materials whose names contain STATIONARY are handled; every other
        // flowing block passes untouched.
        if (event.getBlock().getType().equals(Material.LAVA) || event.getBlock().getType().equals(Material.WATER) || event.getBlock().getType().name().contains("STATIONARY")) {
            Block toBlock = event.getToBlock();
            Chunk toChunk = toBlock.getChunk();
            // Ownership is checked before the world list here, the reverse of onBucketEmpty; both
            // must pass before flags are read.
            if (LandsAPI.getInstance().chunkHasOwner(toChunk)) {
                List<String> enabledWorlds = ConfigFile.getMainConfig().getStringList("Config.enabled_worlds");
                if (enabledWorlds.contains(toBlock.getLocation().getWorld().getName())) {
                    String key = PacketManager.getInstance().getLocals().encodeChunk(toChunk);
                    ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(toChunk);
                    if (mainChunkData != null) {
                        key = mainChunkData.getId();
                    }
                    ChunksData data = LandsAPI.getInstance().getBaseData().get(key);
                    // Lava is matched first. For example, lava flowing into a claimed chunk whose
                    // land has lavaFlow off is cancelled, and the EventLandCall gets a null player
                    // since a flow has no actor.
                    if (event.getBlock().getType().equals(Material.LAVA) || event.getBlock().getType().name().contains("STATIONARY_LAVA")) {
                        if (!data.getChunkFlags().isLavaFlow()) {
                            event.setCancelled(true);
                            try {
                                EventLandCall custom = new EventLandCall(event.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(custom);
                            } catch (Exception unused) {
                            }
                        }
                    } else if (event.getBlock().getType().equals(Material.WATER) || event.getBlock().getType().name().contains("STATIONARY_WATER")) {
                        // Water flowing into land with waterFlow off is cancelled the same way.
                        if (!data.getChunkFlags().isWaterFlow()) {
                            event.setCancelled(true);
                            try {
                                EventLandCall custom = new EventLandCall(event.getEventName(), null);
                                Bukkit.getPluginManager().callEvent(custom);
                            } catch (Exception unused) {
                            }
                        }
                    }
                }
            } else if (ConfigFile.getMainConfig().getBoolean("Config.only_edit_claimed") && ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(toBlock.getLocation().getWorld().getName())) {
                // Flow into unowned chunks is blocked in the enabled worlds while
                // only_edit_claimed is set.
                event.setCancelled(true);
            }
        }
    }
}
