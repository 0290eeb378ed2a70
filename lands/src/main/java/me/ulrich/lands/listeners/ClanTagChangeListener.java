/*
 * When a clan changes its tag, bases owned under the old tag, with color codes stripped, are moved
 * to the new colorless tag, so base ownership keeps matching the clan.
 */
package me.ulrich.lands.listeners;

import me.ulrich.clans.events.ClanModtagEvent;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ClanTagChangeListener implements Listener
{
    @EventHandler
    public void onClanModtag(ClanModtagEvent event){
        if(LandsAPI.getInstance().ownerHasBases(PacketManager.getInstance().getStrings().removeColor(event.getOldtag()))){
            LandsAPI.getInstance().changeOwner(PacketManager.getInstance().getStrings().removeColor(event.getOldtag()),event.getClan().getTagNoColor());
        }
    }
}
