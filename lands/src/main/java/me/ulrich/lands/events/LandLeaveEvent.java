/*
 * Passes a land's base record and the leaving player to Bukkit listeners, both fixed at
 * construction.
 */
package me.ulrich.lands.events;

import me.ulrich.lands.data.ChunksData;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player leaves a land; data is the land's base record.
 */
public class LandLeaveEvent extends Event {

    /**
     * A single static list serves every instance; Bukkit finds it through getHandlerList at
     * registration and through getHandlers at dispatch.
     */
    private static final HandlerList handlers = new HandlerList();

    private final ChunksData data;
    private final Player player;

    public LandLeaveEvent(ChunksData data, Player player) {
        this.data = data;
        this.player = player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
