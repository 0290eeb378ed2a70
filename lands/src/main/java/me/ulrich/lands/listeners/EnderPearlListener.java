/*
 * Blocks ender pearl use inside claimed chunks of enabled worlds, checking both the throw and the
 * landing teleport. Both handlers run the same chain: enabled world, owned chunk, no bypass
 * permission, then a ban check, then for outsiders the land's isUseEnderPearl flag. A ban denies
 * everyone. The flag only denies players who are neither member nor owner. Each denial cancels the
 * event, and messages are throttled per player by a two-unit cooldown keyed by a string.
 */
package me.ulrich.lands.listeners;

import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.EnumData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class EnderPearlListener implements Listener
{
    /**
     * The chunk checked is the pearl's landing spot, not where the player came from.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEnderPearlTeleport(PlayerTeleportEvent event) {
        // Teleports with any other cause pass through untouched, so only pearl landings are judged
        // here.
        if(event.getCause().equals(PlayerTeleportEvent.TeleportCause.ENDER_PEARL)){
            Player player = event.getPlayer();
            Location location = event.getTo();
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(location.getWorld().getName())) {
                Chunk chunk = location.getChunk();
                if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
                    // A player with the bypass permission skips every check below, and nothing
                    // else is done for them.
                    if (!player.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
                        // The ban message takes the land's base data, which for an extension
                        // chunk is its base chunk's entry.
                        if(LandsAPI.getInstance().isBannedOfChunk(chunk,player)){
                            // The teleport is cancelled on every attempt. The cooldown below only
                            // limits how often the message is sent.
                            event.setCancelled(true);
                            if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit6")) {
                                new Cooldown(player.getUniqueId(), "land_dont_edit6", 2).start();
                                LandsAPI.getInstance().sendMessagesChunkChange(player, EnumData.ChunkChangeEvent.BANNED,
                                        LandsAPI.getInstance().getChunkData(chunk));
                            }
                            // Returning here keeps a banned player from also getting the
                            // item-blocked message further down.
                            return;
                        }
                        // Members and owners skip the isUseEnderPearl flag. Only outsiders are
                        // bound by it.
                        if (!LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                            // The id starts as the chunk's own encoded id. For an extension chunk
                            // it is replaced by the base chunk's id, so the flag is read from the
                            // land's base entry.
                            String id = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                            ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                            if(mainChunkData!=null){
                                id=mainChunkData.getId();
                            }
                            // A false isUseEnderPearl flag denies the landing. When the flag is
                            // true, the outsider lands normally.
                            if (!LandsAPI.getInstance().getBaseData().get(id).getChunkFlags().isUseEnderPearl()) {
                                event.setCancelled(true);
                                try {
                                    // EventLandCall is fired after the cancel. Any exception is
                                    // swallowed, so the message below still goes out.
                                    EventLandCall eventLandCall = new EventLandCall(event.getEventName(), player);
                                    Bukkit.getPluginManager().callEvent(eventLandCall);
                                }catch (Exception e){}
                                // "land_dont_edit4" here and "land_dont_edit3" in
                                // onProjectileLaunch throttle separately. "land_dont_edit6" is
                                // shared by all ban messages.
                                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit4")) {
                                    new Cooldown(player.getUniqueId(), "land_dont_edit4", 2).start();
                                    MessageSender.sendPlainMessage(player, Message.LAND_ITEM_BLOCKED.format((List<String>) null));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * This checks where the pearl is thrown from, so throwing inside someone else's land is
     * blocked. onEnderPearlTeleport covers landing there.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Only pearls thrown by players are checked.
        if(event.getEntity().getShooter() instanceof Player) {
            // The pearl test comes after the shooter test, so the cast to Player below only runs
            // for a player's pearl.
            if(event.getEntity() instanceof EnderPearl) {
                Player player = (Player) event.getEntity().getShooter();
                // This is the pearl entity's position at launch, which is taken as the spot the
                // player throws from.
                Location location = event.getEntity().getLocation();
                if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(location.getWorld().getName())) {
                    Chunk chunk = location.getChunk();
                    if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
                        // The bypass permission here skips the launch checks in the same way as on
                        // landing.
                        if (!player.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
                            if(LandsAPI.getInstance().isBannedOfChunk(chunk,player)){
                                // Cancelling the launch stops the throw. The ban message shares
                                // the "land_dont_edit6" cooldown with the landing check, so at
                                // most one of them shows within the cooldown.
                                event.setCancelled(true);
                                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit6")) {
                                    new Cooldown(player.getUniqueId(), "land_dont_edit6", 2).start();
                                    LandsAPI.getInstance().sendMessagesChunkChange(player, EnumData.ChunkChangeEvent.BANNED,
                                            LandsAPI.getInstance().getChunkData(chunk));
                                }
                                // Returning keeps a banned thrower from reaching the flag check.
                                return;
                            }
                            if (!LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                                // The flag lookup resolves extension chunks to their base id, as
                                // in onEnderPearlTeleport.
                                String id = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                                ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);
                                if(mainChunkData!=null){
                                    id=mainChunkData.getId();
                                }
                                // The same isUseEnderPearl flag controls both throwing and
                                // landing, so one setting covers both ends.
                                if (!LandsAPI.getInstance().getBaseData().get(id).getChunkFlags().isUseEnderPearl()) {
                                    event.setCancelled(true);
                                    try {
                                        // Any exception from EventLandCall's listeners is
                                        // swallowed, so the deny message still follows.
                                        EventLandCall eventLandCall = new EventLandCall(event.getEventName(), player);
                                        Bukkit.getPluginManager().callEvent(eventLandCall);
                                    }catch (Exception e){}
                                    if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit3")) {
                                        new Cooldown(player.getUniqueId(), "land_dont_edit3", 2).start();
                                        MessageSender.sendPlainMessage(player, Message.LAND_ITEM_BLOCKED.format((List<String>) null));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
