/*
 * Decides block breaks and block places in claimed chunks of enabled worlds, using two parallel
 * handlers that share one decision tree. Banned players are denied first. Members then need the
 * chunk's memberbreak or memberBuild flag, outsiders are denied, and owners, permitted members and
 * bypass holders go on to LandsAPI.checkPoint. Deny messages are throttled per player through
 * Cooldown keys. Outsider denials and member break denials also dispatch an EventLandCall. In
 * unclaimed chunks the event is left as it is and only a rate-limited JSON notice is sent.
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
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/*
This class handles when a block is being broken or placed
given the check which handles whether or not the player can interact in the land he is in
if the check is true, it will check for one paramater
if: chunk is claimed or not
if the chunk doesnt belong to the player and the player is not a member of the chunk, then cancel the event
**if the chunk doesnt have an owner it wont get declined
 */
public class LandBlockListener implements Listener
{
    /**
     * Runs at LOWEST priority, so its decision is made before handlers at higher priorities, which
     * can still see or change the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST )
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getPlayer() instanceof Player) {
            Player player = (Player) event.getPlayer();
            Location worldAtBlock = event.getBlock().getLocation();
            // Worlds not listed in Config.enabled_worlds are skipped entirely: nothing is
            // cancelled, checkPoint is not called and no message is sent.
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(worldAtBlock.getWorld().getName())) {
                Chunk chunk = worldAtBlock.getChunk();
                if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
                    // Holders of the bypass permission skip the ban, member and owner checks, but
                    // their break still goes to checkPoint in the else branch.
                    if (!event.getPlayer().hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
                        // The ban check comes before the membership checks, so a banned player is
                        // denied even when also a member or the owner.
                        if(LandsAPI.getInstance().isBannedOfChunk(chunk,player)){
                            event.setCancelled(true);
                            // Banned denials use their own key, land_dont_edit6, with length 2, so
                            // the message appears at most once while that cooldown runs, even when
                            // the player keeps trying.
                            if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit6")) {
                                new Cooldown(player.getUniqueId(), "land_dont_edit6", 2).start();
                                MessageSender.sendPlainMessage(player, Message.MEMBER_BANNED.format((List<String>) null));
                            }
                            return;
                        }
                        // A player who is a member but not the owner takes the member path. A
                        // player counted as both member and owner matches none of the three
                        // branches below, so the break is neither cancelled nor passed to
                        // checkPoint.
                        if (LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                            //MEMBER
                            String identifier = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                            // Flags are looked up by the encoded chunk id. For an extension chunk,
                            // the id is swapped for its ChunksData id, so the base it extends
                            // supplies the flags; for example, every chunk of a base's extension
                            // reads that base's memberbreak setting.
                            ChunksData chunksData = LandsAPI.getInstance().isExtensionChunk(chunk);
                            if(chunksData!=null){
                                identifier=chunksData.getId();
                            }
                            // A member's break reaches checkPoint only when memberbreak is set;
                            // otherwise it is cancelled.
                            if (LandsAPI.getInstance().getBaseData().get(identifier).getChunkFlags().isMemberbreak()) {
                                LandsAPI.getInstance().checkPoint(chunk,event.getBlock(), EnumData.BreakPlaceEvent.BREAK);
                            } else {
                                event.setCancelled(true);
                                // A failure while building or dispatching the EventLandCall is
                                // swallowed, so the cancellation already set stands and the
                                // message still follows.
                                try {
                                    EventLandCall eventLandCall = new EventLandCall(event.getEventName(), player);
                                    Bukkit.getPluginManager().callEvent(eventLandCall);
                                }catch (Exception e){}
                                // Member denials share the key land_dont_edit5 across break and
                                // place, so one kind of denial message holds back the other while
                                // the cooldown runs.
                                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit5")) {
                                    new Cooldown(player.getUniqueId(), "land_dont_edit5", 2).start();
                                    MessageSender.sendPlainMessage(player, Message.LAND_BLOCK_BREAK_DENY.format((List<String>) null));
                                }
                            }
                        } else {
                            // A player who is neither member nor owner is an outsider, and the
                            // break is cancelled.
                            if (!LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                                event.setCancelled(true);
                                try {
                                    EventLandCall eventLandCall = new EventLandCall(event.getEventName(), player);
                                    Bukkit.getPluginManager().callEvent(eventLandCall);
                                }catch (Exception e){}
                                // An empty LAND_DONT_BREAK text suppresses the break message
                                // entirely.
                                if(Message.LAND_DONT_BREAK.format((List<String>)null).isEmpty()){
                                    return;
                                }
                                if(Message.LAND_DONT_BREAK.format((List<String>)null)==null){
                                    return;
                                }
                                // The key land_dont_edit is also used by the outside-land notice
                                // below, so either message holds back the other while its cooldown
                                // runs.
                                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit")) {
                                    new Cooldown(player.getUniqueId(), "land_dont_edit", 2).start();
                                    MessageSender.sendPlainMessage(player, Message.LAND_DONT_BREAK.format((List<String>) null));
                                }
                            } else {
                                // Owners who are not also listed as members have their break
                                // passed to checkPoint together with the chunk, the block and the
                                // BREAK kind.
                                if (!LandsAPI.getInstance().isMemberOfChunk(chunk, player) && LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                                    //OWNER
                                    LandsAPI.getInstance().checkPoint(chunk,event.getBlock(), EnumData.BreakPlaceEvent.BREAK);
                                }
                            }
                        }
                    }else{
                        LandsAPI.getInstance().checkPoint(chunk,event.getBlock(), EnumData.BreakPlaceEvent.BREAK);
                    }
                }else{
                    // In an unclaimed chunk nothing is cancelled here, and the notice is sent only
                    // if no earlier handler has already cancelled the break.
                    if(event.isCancelled()==false){
                        if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit")) {
                            // This notice uses length 3 rather than the 2 of the deny messages,
                            // and it is sent as a JSON message by key instead of a Message entry.
                            new Cooldown(player.getUniqueId(), "land_dont_edit", 3).start();
                            MessageSender.sendJsonMessage(player, "break_outside_land", null);
                        }
                    }
                }
            }
        }
    }
    /**
     * Mirrors onBlockBreak, but uses memberBuild instead of memberbreak, getBlockPlaced for
     * checkPoint, the PLACE kind, and the LAND_BLOCK_PLACE_DENY and LAND_DONT_PLACE texts.
     */
    @EventHandler(priority = EventPriority.LOWEST )
    public void onBlockPlace(BlockPlaceEvent event) {
        if(event.getPlayer() instanceof Player) {
            Player player = (Player) event.getPlayer();
            Location worldAtBlock = event.getBlock().getLocation();
            if (ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(worldAtBlock.getWorld().getName())) {
                Chunk chunk = worldAtBlock.getChunk();
                if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
                    if (!event.getPlayer().hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
                        if(LandsAPI.getInstance().isBannedOfChunk(chunk,player)){
                            event.setCancelled(true);
                            if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit6")) {
                                new Cooldown(player.getUniqueId(), "land_dont_edit6", 2).start();
                                MessageSender.sendPlainMessage(player, Message.MEMBER_BANNED.format((List<String>) null));
                            }
                            return;
                        }
                        if (LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                            //MEMBER
                            String identifier = PacketManager.getInstance().getLocals().encodeChunk(chunk);
                            ChunksData chunksData = LandsAPI.getInstance().isExtensionChunk(chunk);
                            if(chunksData!=null){
                                identifier=chunksData.getId();
                            }
                            if (LandsAPI.getInstance().getBaseData().get(identifier).getChunkFlags().isMemberBuild()) {
                                LandsAPI.getInstance().checkPoint(chunk,event.getBlockPlaced(), EnumData.BreakPlaceEvent.PLACE);
                            } else {
                                // Unlike the break handler, a member place denial dispatches no
                                // EventLandCall.
                                event.setCancelled(true);
                                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit5")) {
                                    new Cooldown(player.getUniqueId(), "land_dont_edit5", 2).start();
                                    MessageSender.sendPlainMessage(player, Message.LAND_BLOCK_PLACE_DENY.format((List<String>) null));
                                }
                            }
                        } else {
                            if (!LandsAPI.getInstance().isMemberOfChunk(chunk, player) && !LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                                event.setCancelled(true);
                                try {
                                    EventLandCall eventLandCall = new EventLandCall(event.getEventName(), player);
                                    Bukkit.getPluginManager().callEvent(eventLandCall);
                                }catch (Exception e){}
                                // Unlike the break path, the outsider place message has no
                                // empty-text check, so it is sent as formatted.
                                if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit")) {
                                    new Cooldown(player.getUniqueId(), "land_dont_edit", 2).start();
                                    MessageSender.sendPlainMessage(player, Message.LAND_DONT_PLACE.format((List<String>) null));
                                }
                            } else {
                                if (!LandsAPI.getInstance().isMemberOfChunk(chunk, player) && LandsAPI.getInstance().isOwnerOfChunk(player.getName(), chunk)) {
                                    //OWNER
                                    LandsAPI.getInstance().checkPoint(chunk,event.getBlockPlaced(),EnumData.BreakPlaceEvent.PLACE);
                                }
                            }
                        }
                    }else{
                        // Bypass holders always reach checkPoint with the placed block, whatever
                        // their membership or ban state.
                        LandsAPI.getInstance().checkPoint(chunk,event.getBlockPlaced(),EnumData.BreakPlaceEvent.PLACE);
                    }

                }else{
                    if(event.isCancelled()==false){
                        if (!Cooldown.isOnCooldown(player.getUniqueId(), "land_dont_edit")) {
                            new Cooldown(player.getUniqueId(), "land_dont_edit", 3).start();
                            MessageSender.sendJsonMessage(player, "place_outside_land", null);
                        }
                    }
                }
            }
        }
    }
}
