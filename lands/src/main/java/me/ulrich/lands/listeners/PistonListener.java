/*
 * Cancels piston movement in worlds listed under Config.enabled_worlds whenever the piston or the
 * blocks it moves touch claimed land whose piston flag is off. Both handlers use the same lookup:
 * encode the chunk, swap in the land record's id for an extension chunk, then read the flags from
 * getBaseData. The extend handler also checks where each block ends up. Every cancellation fires
 * an EventLandCall with no player.
 */
package me.ulrich.lands.listeners;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;

public class PistonListener implements Listener {
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPistonExtend(BlockPistonExtendEvent event) {
		if(!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(event.getBlock().getLocation().getWorld().getName()))
			return;
		
		Chunk chunk = event.getBlock().getChunk();

		// The piston's own chunk is checked first. The first refusal cancels and returns, so one
		// event fires one EventLandCall event.
		if(LandsAPI.getInstance().chunkHasOwner(chunk)) {
			String chunkid = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			
			ChunksData data = LandsAPI.getInstance().isExtensionChunk(chunk);
			
			if(data != null) 
				chunkid = data.getId();
			
			ChunksData chunkData = LandsAPI.getInstance().getBaseData().get(chunkid);
			
			if (!chunkData.getChunkFlags().isPiston()) {
				event.setCancelled(true);
				try {
					EventLandCall e = new EventLandCall(event.getEventName(), null);
					Bukkit.getPluginManager().callEvent(e);
				}catch (Exception unused){ }
				return;
			}
		}

		// Each moved block's current chunk and the chunk it is pushed into are checked as well, so
		// a piston outside a land can neither push blocks that sit inside one nor push blocks into
		// one.
		List<Block> blocks = new ArrayList<>(event.getBlocks());
		// Each moved block's neighbour in the push direction is appended after the moved blocks.
		// For blocks at x=14 and x=15 pushed east, the list becomes 14, 15, 15, 16. The
		// destination x=16 lies in chunk 1, where neither block started, so it gets checked.
		// Overlapping positions such as 15 are only looked up twice.
		for (Block moved : event.getBlocks()) blocks.add(moved.getRelative(event.getDirection()));
		for (Iterator<Block> it = blocks.iterator(); it.hasNext();) {
			Block block = it.next();

			Chunk blockChunk = block.getLocation().getChunk();

			if(LandsAPI.getInstance().chunkHasOwner(blockChunk)) {
				String blockChunkId = PacketManager.getInstance().getLocals().encodeChunk(blockChunk);

				ChunksData blockData = LandsAPI.getInstance().isExtensionChunk(blockChunk);

				if(blockData != null)
					blockChunkId = blockData.getId();

				ChunksData blockChunkData = LandsAPI.getInstance().getBaseData().get(blockChunkId);

				// A block in unclaimed land, or in land whose piston flag is on, lets the loop
				// move on to the next block.
				if (!blockChunkData.getChunkFlags().isPiston()) {
					event.setCancelled(true);
					try {
						EventLandCall e = new EventLandCall(event.getEventName(), null);
						Bukkit.getPluginManager().callEvent(e);
					}catch (Exception unused){ }
					return;
				}
			}
		}
	}
	
	/**
	 * Unlike the extend handler, this only checks the piston's chunk and each listed block's
	 * current chunk; the chunks the blocks are pulled into are not added.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPistonRetract(BlockPistonRetractEvent event) {
		if(!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(event.getBlock().getLocation().getWorld().getName()))
			return;

		// The piston's own chunk is checked before any pulled block, as in the extend handler.
		Chunk chunk = event.getBlock().getChunk();

		if(LandsAPI.getInstance().chunkHasOwner(chunk)) {
			String chunkid = PacketManager.getInstance().getLocals().encodeChunk(chunk);

			ChunksData data = LandsAPI.getInstance().isExtensionChunk(chunk);

			if(data != null)
				chunkid = data.getId();

			ChunksData chunkData = LandsAPI.getInstance().getBaseData().get(chunkid);

			if (!chunkData.getChunkFlags().isPiston()) {
				event.setCancelled(true);
				try {
					EventLandCall e = new EventLandCall(event.getEventName(), null);
					Bukkit.getPluginManager().callEvent(e);
				}catch (Exception unused){ }
				return;
			}
		}

		for (Iterator<Block> it = event.getBlocks().iterator(); it.hasNext();) {
			Block block = it.next();

			Chunk blockChunk = block.getLocation().getChunk();

			if(LandsAPI.getInstance().chunkHasOwner(blockChunk)) {
				String blockChunkId = PacketManager.getInstance().getLocals().encodeChunk(blockChunk);

				ChunksData blockData = LandsAPI.getInstance().isExtensionChunk(blockChunk);

				if(blockData != null)
					blockChunkId = blockData.getId();

				ChunksData blockChunkData = LandsAPI.getInstance().getBaseData().get(blockChunkId);

				if (!blockChunkData.getChunkFlags().isPiston()) 
				{
					event.setCancelled(true);
					try {
						EventLandCall e = new EventLandCall(event.getEventName(), null);
						Bukkit.getPluginManager().callEvent(e);
					}catch (Exception unused){ }
					return;
				}
			}
		}
	}
	
}
