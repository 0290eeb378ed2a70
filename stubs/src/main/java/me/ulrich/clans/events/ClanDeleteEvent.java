// Stand-in for the clans plugin (UClans): fired when a clan is deleted (sender: name of who deleted it).
package me.ulrich.clans.events;

import me.ulrich.clans.data.ClanData;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ClanDeleteEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();
    private final ClanData clan;
    private final String sender;

    public ClanDeleteEvent(ClanData clan, String sender) {
        this.clan = clan;
        this.sender = sender;
    }

    public ClanData getClan() {
        return clan;
    }

    public String getSender() {
        return sender;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
