/*
 * When a clan is deleted, any bases still held under its colorless tag are removed through
 * LandsAPI, and the event's sender is passed to that removal call.
 */
package me.ulrich.lands.listeners;

import me.ulrich.clans.events.ClanDeleteEvent;
import me.ulrich.lands.api.LandsAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanDeleteListener implements Listener
{
    @EventHandler
    public void onClanDelete(ClanDeleteEvent event){
        String clanTag = event.getClan().getTagNoColor();
        if(LandsAPI.getInstance().ownerHasBases(clanTag)){
            LandsAPI.getInstance().removeAllChunks(event.getSender(),clanTag);
        }
    }
}
