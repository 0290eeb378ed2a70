/*
 * Carries a claimed chunk, its owner name, the claiming player and the updateDyn flag to Bukkit
 * listeners; every field is final and each one is read through its own getter.
 */
package me.ulrich.lands.events;

import org.bukkit.Chunk;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after a chunk is claimed for owner, as a new land or as an extension of one.
 */
public class LandClaimEvent extends Event {

    /**
     * Shared by all instances, so the listeners registered through getHandlerList are the ones
     * getHandlers returns when the event is called.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Chunk chunk;
    private final String owner;
    private final Player player;
    private final boolean updateDyn;

    public LandClaimEvent(Chunk chunk, String owner, Player player, boolean updateDyn) {
        this.chunk = chunk;
        this.owner = owner;
        this.player = player;
        this.updateDyn = updateDyn;
    }

    public Chunk getChunk() {
        return chunk;
    }

    public String getOwner() {
        return owner;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isUpdateDyn() {
        return updateDyn;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
