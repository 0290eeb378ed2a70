/*
 * Follows players crossing between lands in the enabled worlds, firing LandLeaveEvent and
 * LandEnterEvent, sending leave, join and banned messages through sendMessagesChunkChange, and
 * cancelling entry into land the player is banned from unless they hold the bypass permission.
 * Teleports handle only the entering side; moves handle leaving first, then entering. A cheap
 * block-coordinate test drops moves inside one chunk before any config read or land lookup, and
 * crossings between two chunks of the same owner are ignored. Each chunk resolves to its land
 * through the encoded chunk key, or the main chunk's id for an extension chunk. Messages are
 * throttled by cooldowns of 2 under per-kind keys.
 */
package me.ulrich.lands.listeners;

import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.EnumData;
import me.ulrich.lands.events.LandEnterEvent;
import me.ulrich.lands.events.LandLeaveEvent;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class ChunkEnterListener implements Listener {
    
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // PlayerTeleportEvent extends PlayerMoveEvent, so the same early test applies to
        // teleports.
        if (isSameChunkMove(event)) return;
        List<String> enabledWorlds = ConfigFile.getMainConfig().getStringList("Config.enabled_worlds");
        // Walking from one chunk to another of the same owner fires nothing; two unclaimed chunks
        // count as different owners, but then the destination check below finds no owner and
        // nothing happens.
        if (enabledWorlds.contains(event.getTo().getWorld().getName()) && !isSameChunk(event.getFrom().getChunk(),event.getTo().getChunk()) && !isSameOwner(event.getFrom().getChunk(),event.getTo().getChunk())) {
            Player player = event.getPlayer();
            if (LandsAPI.getInstance().chunkHasOwner(event.getTo().getChunk())) {
                Chunk chunk = event.getTo().getChunk();
                String key = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if(mainChunkData != null){
                    key = mainChunkData.getId();
                }
                ChunksData data = LandsAPI.getInstance().getBaseData().get(key);
                // Here the ban is read from the land's banned-member list by player name; the
                // bypass permission lets a listed player through.
                if (data.getBannedMembers().contains(player.getName()) && !player.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
                    event.setCancelled(true);
                    if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_banned")) {
                        new Cooldown(player.getUniqueId(), "land_banned", 2).start();
                        LandsAPI.getInstance().sendMessagesChunkChange(player, EnumData.ChunkChangeEvent.BANNED, data);
                    }
                    return;
                }
                // The enter event fires only for allowed entries, after the ban check; exceptions
                // from its listeners are swallowed so the join message still goes out.
                try {
                    LandEnterEvent custom = new LandEnterEvent(data, player);
                    Bukkit.getPluginManager().callEvent(custom);
                } catch (Exception unused) {
                }
                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_enter")) {
                    new Cooldown(player.getUniqueId(), "land_enter", 2).start();
                    LandsAPI.getInstance().sendMessagesChunkChange(player, EnumData.ChunkChangeEvent.JOIN, data);
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (isSameChunkMove(event)) return;
        List<String> enabledWorlds = ConfigFile.getMainConfig().getStringList("Config.enabled_worlds");
        // The world test uses the player's current world, which on a plain move is the world being
        // left.
        if (enabledWorlds.contains(event.getPlayer().getWorld().getName()) && !isSameChunk(event.getFrom().getChunk(), event.getTo().getChunk()) && !isSameOwner(event.getFrom().getChunk(), event.getTo().getChunk())) {
            Player player = event.getPlayer();
            // A move into land the player is banned from is cancelled below, so the old land is
            // not left then.
            boolean banned = LandsAPI.getInstance().isBannedOfChunk(event.getTo().getChunk(), player) && !player.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"));
            // The leave side runs first and is skipped when the move will be cancelled as banned,
            // so a player stopped at the border gets no leave event.
            if (LandsAPI.getInstance().chunkHasOwner(event.getFrom().getChunk()) && !banned) {
                Chunk chunk = event.getFrom().getChunk();
                String key = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if(mainChunkData != null){
                    key = mainChunkData.getId();
                }
                ChunksData data = LandsAPI.getInstance().getBaseData().get(key);
                // The leave side is also skipped when the player is on the left land's banned list
                // without bypass.
                if (!data.getBannedMembers().contains(player.getName()) || player.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
                    try {
                        LandLeaveEvent custom = new LandLeaveEvent(data, player);
                        Bukkit.getPluginManager().callEvent(custom);
                    } catch (Exception unused) {
                    }
                    if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_leave")) {
                        new Cooldown(player.getUniqueId(), "land_leave", 2).start();
                        LandsAPI.getInstance().sendMessagesChunkChange(player, EnumData.ChunkChangeEvent.LEAVE, data);
                    }
                }
            }
            // The entering side mirrors onPlayerTeleport but reuses the banned flag worked out
            // above instead of the banned-member list.
            if (LandsAPI.getInstance().chunkHasOwner(event.getTo().getChunk())) {
                Chunk chunk = event.getTo().getChunk();
                String key = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                if(mainChunkData != null){
                    key = mainChunkData.getId();
                }
                ChunksData data = LandsAPI.getInstance().getBaseData().get(key);
                if (banned) {
                    // Cancelling keeps the player in the old chunk, so the leave side above was
                    // skipped.
                    event.setCancelled(true);
                    if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_banned")) {
                        new Cooldown(player.getUniqueId(), "land_banned", 2).start();
                        LandsAPI.getInstance().sendMessagesChunkChange(player, EnumData.ChunkChangeEvent.BANNED, data);
                    }
                    return;
                }
                try {
                    LandEnterEvent custom = new LandEnterEvent(data, player);
                    Bukkit.getPluginManager().callEvent(custom);
                } catch (Exception unused) {
                }
                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_enter")) {
                    new Cooldown(player.getUniqueId(), "land_enter", 2).start();
                    LandsAPI.getInstance().sendMessagesChunkChange(player, EnumData.ChunkChangeEvent.JOIN, data);
                }
            }
        }
    }

    /**
     * True only when both arguments are the same Chunk object.
     */
    private boolean isSameChunk(Chunk from, Chunk to) {
        if (from == to) return true;
        return false;
    }

    /**
     * Both chunks must be claimed and their owners equal by equals; any unclaimed chunk makes this
     * false.
     */
    private boolean isSameOwner(Chunk from, Chunk to) {
        if (LandsAPI.getInstance().chunkHasOwner(from) && LandsAPI.getInstance().chunkHasOwner(to)) {
            if (LandsAPI.getInstance().getChunkOwner(from).equals(LandsAPI.getInstance().getChunkOwner(to))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public and typed on PlayerMoveEvent, so both handlers pass their events here.
     */
    public boolean isSameChunkMove(PlayerMoveEvent moveEvent) {
        return isSameChunkLocation(moveEvent.getFrom(), moveEvent.getTo());
    }

    /**
     * Shifting a block coordinate right by 4 gives its chunk coordinate, flooring negatives: x 31
     * gives 1, 32 gives 2, and -1 gives -1. The world is compared by reference only after both
     * coordinates match.
     */
    private boolean isSameChunkLocation(Location from, Location to) {
        if (from.getBlockX() >> 4 != to.getBlockX() >> 4) {
            return false;
        }
        if (from.getBlockZ() >> 4 != to.getBlockZ() >> 4) {
            return false;
        }
        if (from.getWorld() != to.getWorld()) {
            return false;
        }
        return true;
    }
}
