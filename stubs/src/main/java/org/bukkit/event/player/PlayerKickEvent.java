// Stand-in for the Bukkit API (host server): a player is kicked from the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerKickEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    public PlayerKickEvent(Player playerKicked) {
        super(playerKicked);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
