/*
 * Tracks which named region each online player stands in and fires RegionEnterEvent and
 * RegionLeaveEvent when that changes. Move, teleport, join, respawn and world-change events all go
 * to handleMovement. It schedules a delayed main-thread check against LandsAPI.playerInRegion and
 * updates the shared player-to-PlayerRegion map from LandsAPI.getPlayerRegion. Kick and quit fire
 * a leave event at once with DISCONNECT and drop the player's entry. Each leave event is built
 * from the stored entry before that entry is removed.
 */
package me.ulrich.lands.listeners;

import java.util.Map;

import me.ulrich.clans.data.RegionData;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.MovementWay;
import me.ulrich.lands.data.PlayerRegion;
import me.ulrich.lands.events.RegionEnterEvent;
import me.ulrich.lands.events.RegionLeaveEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerRegionListener implements Listener
{
    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        // The leave event is fired before the entry is removed, so listeners can still find the
        // player's region in the map. If kick and quit both arrive for one player, the first
        // removes the entry and the second finds null, so the leave event goes out once.
        PlayerRegion playerRegion = LandsAPI.getInstance().getPlayerRegion().get(event.getPlayer());
        if (playerRegion != null) {
            RegionLeaveEvent regionLeaveEvent = new RegionLeaveEvent(playerRegion, event.getPlayer(),
                    MovementWay.DISCONNECT, event);
            Lands.getCore().getServer().getPluginManager().callEvent(regionLeaveEvent);
            LandsAPI.getInstance().getPlayerRegion().remove(event.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerRegion playerRegion = LandsAPI.getInstance().getPlayerRegion().get(event.getPlayer());
        if (playerRegion != null) {
            RegionLeaveEvent regionLeaveEvent = new RegionLeaveEvent(playerRegion, event.getPlayer(),
                    MovementWay.DISCONNECT, event);
            Lands.getCore().getServer().getPluginManager().callEvent(regionLeaveEvent);
            LandsAPI.getInstance().getPlayerRegion().remove(event.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Every move event, including pure head turns, schedules its own delayed check.
        this.handleMovement(event.getPlayer(), MovementWay.MOVE, event.getTo(), event);
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        this.handleMovement(event.getPlayer(), MovementWay.TELEPORT, event.getTo(), event);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Join and respawn are both treated as SPAWN; for respawn, the target respawn location is
        // passed rather than the player's current one.
        this.handleMovement(event.getPlayer(), MovementWay.SPAWN, event.getPlayer().getLocation(), event);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        this.handleMovement(event.getPlayer(), MovementWay.SPAWN, event.getRespawnLocation(), event);
    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        // The player's position in the new world is passed on. It is only stored in the
        // PlayerRegion, because the region itself is taken from the player's position.
        this.handleMovement(event.getPlayer(), MovementWay.SPAWN, event.getPlayer().getLocation(), event);
    }

    /**
     * The check runs 20 ticks later, which is one second at normal tick rate. The region is
     * computed from where the player is then, not from `to`. A player who quit meanwhile is
     * left alone.
     */
    private synchronized void handleMovement(final Player player, MovementWay movementWay, final Location to, final PlayerEvent playerEvent) {
        // The synchronized modifier covers only the scheduling call. The task itself runs later on
        // the main server thread, where it reads and writes the region map.
        Bukkit.getScheduler().scheduleSyncDelayedTask(Lands.getCore(), new Runnable() {
            @Override
            public void run() {
                // The task is skipped once the player is offline, since quit or kick has already
                // sent the leave event and cleared the entry.
                if(!player.isOnline()) return;
                if(LandsAPI.getInstance().playerInRegion(player)!=null) {
                    // playerInRegion is called twice, once for the null test and once for the
                    // entry; the entry value's getName is the region name compared below.
                    Map.Entry<String, RegionData> regionData = LandsAPI.getInstance().playerInRegion(player);
                    PlayerRegion playerRegion = LandsAPI.getInstance().getPlayerRegion().get(player);
                    if (playerRegion != null) {
                        // Regions are matched by name, so the same name means no event, even after
                        // a teleport within the region. For example, walking from region A into
                        // region B fires leave A then enter B, while walking within A fires
                        // nothing.
                        if (!playerRegion.getName().equals(regionData.getValue().getName())) {
                            RegionLeaveEvent regionLeaveEvent = new RegionLeaveEvent(playerRegion, player,
                                    movementWay, playerEvent);
                            Lands.getCore().getServer().getPluginManager().callEvent(regionLeaveEvent);
                            LandsAPI.getInstance().getPlayerRegion().remove(player);
                            // This enter event carries the new PlayerRegion. Both events here use
                            // movementWay.
                            PlayerRegion newPlayerRegion = new PlayerRegion(player, movementWay, to, regionData.getValue().getName());
                            RegionEnterEvent regionEnterEvent = new RegionEnterEvent(newPlayerRegion, player,
                                    movementWay, playerEvent);
                            Lands.getCore().getServer().getPluginManager().callEvent(regionEnterEvent);
                            // In this switch case the enter event fires while the map has no entry
                            // for the player, and the new region is stored only afterwards.
                            LandsAPI.getInstance().getPlayerRegion().put(player, newPlayerRegion);
                        }
                    } else {
                        // This is the first region seen for the player. It is stored before the
                        // enter event fires, so, unlike the switch case, listeners can already
                        // read it from the map.
                        PlayerRegion newPlayerRegion = new PlayerRegion(player, movementWay, to, regionData.getValue().getName());
                        LandsAPI.getInstance().getPlayerRegion().put(player, newPlayerRegion);
                        RegionEnterEvent regionEnterEvent = new RegionEnterEvent(newPlayerRegion, player,
                                movementWay, playerEvent);
                        Lands.getCore().getServer().getPluginManager().callEvent(regionEnterEvent);
                    }
                }else{
                    // The player is outside every region: a stored entry means the player just
                    // left, so a leave event fires and the entry is dropped; with no entry,
                    // nothing happens.
                    PlayerRegion playerRegion = LandsAPI.getInstance().getPlayerRegion().get(player);
                    if (playerRegion != null) {
                        RegionLeaveEvent regionLeaveEvent = new RegionLeaveEvent(playerRegion, player,
                                movementWay, playerEvent);
                        Lands.getCore().getServer().getPluginManager().callEvent(regionLeaveEvent);
                        LandsAPI.getInstance().getPlayerRegion().remove(player);
                    }
                }
            }
        }, 20);
    }
}
