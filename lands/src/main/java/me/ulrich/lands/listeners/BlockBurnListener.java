/*
 * Stops blocks from burning in claimed land whose fire-spread flag is off, in worlds listed under
 * Config.enabled_worlds. The burning block's chunk is mapped to the land record that holds its
 * flags. Each cancellation is announced through an EventLandCall event that carries no player,
 * since fire has no actor.
 */
package me.ulrich.lands.listeners;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;

public class BlockBurnListener implements Listener {
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onBlockBurn(BlockBurnEvent e) {
		Location loc = e.getBlock().getLocation();
		
		Chunk chunk = loc.getChunk();

		if(!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(loc.getWorld().getName()))
			return;
		
		if(!LandsAPI.getInstance().chunkHasOwner(chunk))
			return;

		String chunkid = PacketManager.getInstance().getLocals().encodeChunk(chunk);

		// When the chunk is an extension chunk, the flags are read under the returned record's id
		// instead of the chunk's own encoded id, so every chunk of a land shares one set of flags.
		ChunksData data = LandsAPI.getInstance().isExtensionChunk(chunk);

		if(data != null)
			chunkid = data.getId();

		ChunksData chunkData = LandsAPI.getInstance().getBaseData().get(chunkid);
		
		if(!chunkData.getChunkFlags().isFireSpread()) {
			e.setCancelled(true);
			try {
				EventLandCall eventLandCall = new EventLandCall(e.getEventName(), null);
				Bukkit.getPluginManager().callEvent(eventLandCall);
			}catch (Exception unused){ }
		}
	}
	
}
