package me.ulrich.lands.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after the plugin cancels an action inside a land. eventName is the name of the cancelled
 * event; player is null when no player caused it.
 */
public class EventLandCall extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final String eventName;
    private final Player player;

    public EventLandCall(String eventName, Player player) {
        this.eventName = eventName;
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
