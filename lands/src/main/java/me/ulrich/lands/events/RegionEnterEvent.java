/*
 * Hands listeners the region entered, the player, the movement way and the triggering player
 * event, all kept in final fields set once by the constructor.
 */
package me.ulrich.lands.events;

import me.ulrich.lands.data.MovementWay;
import me.ulrich.lands.data.PlayerRegion;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired when a player enters a clan region; parentEvent is the player event that led to it.
 */
public class RegionEnterEvent extends Event {

    /**
     * Bukkit calls getHandlers on the fired instance and getHandlerList when registering, so both
     * return this single static list to keep registration and dispatch on the same listeners.
     */
    private static final HandlerList handlers = new HandlerList();

    private final PlayerRegion region;
    private final Player player;
    private final MovementWay movementWay;
    private final PlayerEvent parentEvent;

    public RegionEnterEvent(PlayerRegion region, Player player, MovementWay movementWay, PlayerEvent parentEvent) {
        this.region = region;
        this.player = player;
        this.movementWay = movementWay;
        this.parentEvent = parentEvent;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
