package me.ulrich.lands.listeners;

import me.ulrich.lands.events.EventLandCall;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class LandCallListener implements Listener
{
    /**
     * EventLandCall is fired after each cancelled land action. This handler leaves it untouched.
     */
    @EventHandler
    public void onLandCall(EventLandCall eventLandCall){
        // Receives land calls without acting on them.
    }
}
