/*
 * After a land claim, while Points.calculate_existing_blocks_onclain is set, recalculates the
 * chunk's points with updatePoints and tells the claiming player around it: a calculating notice 3
 * ticks later and the chunk's point total 46 ticks later. Both messages run as delayed tasks on
 * the Clans core plugin's scheduler and are sent only if the player is still online.
 */
package me.ulrich.lands.listeners;

import java.util.Arrays;

import me.ulrich.clans.Clans;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.events.LandClaimEvent;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class LandClaimListener implements Listener {

        @EventHandler
        public void onLandClaim(LandClaimEvent e){
            if(ConfigFile.getMainConfig().getBoolean("Points.calculate_existing_blocks_onclain")){
                Bukkit.getScheduler().runTaskLater(Clans.getCore(), new Runnable() {
                    @Override
                    public void run() {
                        if(e.getPlayer().isOnline()){
                            MessageSender.sendMessage(e.getPlayer(), Message.POINT_CALCULATING_BLOCKS.format(null));
                        }
                    }
                }, 3l);
                // updatePoints runs straight away in this handler, between the scheduling of the
                // two messages.
                LandsAPI.getInstance().updatePoints(e.getChunk(), e.getOwner(), e.getPlayer(), e.isUpdateDyn());
                Bukkit.getScheduler().runTaskLater(Clans.getCore(), new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read again, so switching it off within the 46 ticks
                        // suppresses the final message.
                        if(e.getPlayer().isOnline() && ConfigFile.getMainConfig().getBoolean("Points.calculate_existing_blocks_onclain")){
                            // getChunkPoints is read when this task runs and formatted with the
                            // shared decimal format into the %points% placeholder.
                            MessageSender.sendMessage(e.getPlayer(), Message.POINT_END_BLOCK_CALCULATION.format(Arrays.asList("%points%;"+ LandsUtil.getDecimalFormat().format((LandsAPI.getInstance().getChunkPoints(e.getChunk()))))));
                        }
                    }
                }, 46l);
            }
        }
}
