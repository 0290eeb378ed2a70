// Stand-in for the clans plugin (UClans): fired after a clan's tag changed; getClan() already has the new tag.
package me.ulrich.clans.events;

import me.ulrich.clans.data.ClanData;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ClanModtagEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();
    private final ClanData clan;
    private final String oldtag;

    public ClanModtagEvent(ClanData clan, String oldtag) {
        this.clan = clan;
        this.oldtag = oldtag;
    }

    public ClanData getClan() {
        return clan;
    }

    public String getOldtag() {
        return oldtag;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
