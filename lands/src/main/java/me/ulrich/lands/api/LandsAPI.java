/*
 * Holds the in-memory registry of claimed lands and answers, for any chunk, who owns it, who may
 * build there, who is a member or banned and which flags apply. Before each lookup, an extension
 * chunk is resolved to the record of the land that lists it. Claim, unclaim, member, ban, flag,
 * spawn and points changes edit the ChunksData held in baseData and then persist it through
 * BaseDataManager, updating dynmap markers and particle effects alongside when these are enabled.
 * Ownership tests go through the clan plugin's ClanAPI and PlayerAPI, which look up a land's owner
 * field as a clan tag. The class also builds particle outlines and corner fence blocks, random
 * teleport targets, delayed teleports and placeholder text, and it recomputes land points from
 * block values on scheduled main-thread tasks.
 */
package me.ulrich.lands.api;

import de.myzelyam.api.vanish.VanishAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.ulrich.clans.Clans;
import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.api.RegionAPI;
import me.ulrich.clans.data.ClanData;
import me.ulrich.clans.data.RegionData;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.data.ChunkFlagsData;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.EnumData;
import me.ulrich.lands.data.PlayerRegion;
import me.ulrich.lands.events.LandClaimEvent;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.message.PointsFormat;
import me.ulrich.lands.storage.BaseDataManager;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

/**
 * A land is one ChunksData record stored under the encoded id of its base chunk. Extension chunks
 * appear only in that record's extensions list and have no key of their own, so every per-chunk
 * lookup below first asks isExtensionChunk whether some land lists the chunk and, if so, switches
 * to that land's id.
 */
@SuppressWarnings("Duplicates")
public class LandsAPI {

	/**
	 * Keyed by the encoded base chunk. addChunk creates each record with id and chunk both equal
	 * to that key, and removeChunk re-keys a land under its promoted extension's id when the base
	 * is unclaimed.
	 */
	private HashMap<String, ChunksData> baseData = new HashMap<>();
	/**
	 * Keyed by the Player object itself, so the same person after a reconnect is a different key;
	 * read by playerHasRegion.
	 */
	private HashMap<Player, PlayerRegion> playerRegion = new HashMap<>();
	/**
	 * Only exposed through its getter and setter in this class.
	 */
	private List<Chunk> listTopChunks = new ArrayList<>();
	
	/**
	 * Shared generator used to pick which floor columns show a particle in showFloorParticleChunk.
	 */
	private static final Random random = new Random();

	//Get Api class
	public static LandsAPI getInstance() {
		// Returns the instance held by the Lands core. Methods that call getInstance() rather than
		// using this act on that instance's baseData.
		return Lands.getCore().getLandsApi();
	}

	/**
	 * Order of tests decides the result. A world not listed in Config.enabled_worlds allows
	 * everything. In a claimed chunk, the bypass permission allows, then a ban refuses before
	 * membership is checked, so a banned member is refused. A member or owner is allowed, and
	 * anyone else is refused. An unclaimed chunk is refused only when Config.only_edit_claimed is
	 * true. Any exception, for example from a missing config key, yields false.
	 */
	public boolean canBuild(Player p, Chunk c) {
		try {
			if(!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(c.getWorld().getName())) {
				return true;
			}
			if(getInstance().chunkHasOwner(c)) {
				if(!p.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
					if(getInstance().isBannedOfChunk(c, p)) {
						return false;
					}
					if(getInstance().isMemberOfChunk(c, p)==true) {
						return true;
					}
					// isOwnerOfChunk with a player name succeeds only for the leader or a mod of
					// the clan whose tag owns the land; plain clan members pass through
					// isMemberOfChunk instead.
					if(getInstance().isOwnerOfChunk(p.getName(), c)) {
						return true;
					}
					return false;
				} else {
					return true;
				}
			} else {
				if(ConfigFile.getMainConfig().getBoolean("Config.only_edit_claimed")) {
					return false;
				}
				return true;
			}
		} catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * Same decision as the Chunk overload. The chunk is taken from the location only after the
	 * world test, so for disabled worlds l.getChunk() is never called.
	 */
	public boolean canBuild(Player p, Location l) {
		try {
			if(!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(l.getWorld().getName())) {
				return true;
			}
			Chunk c = l.getChunk();
			if(getInstance().chunkHasOwner(c)) {
				if(!p.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) {
					if(getInstance().isBannedOfChunk(c, p)) {
						return false;
					}
					if(getInstance().isMemberOfChunk(c, p)==true) {
						return true;
					}
					if(getInstance().isOwnerOfChunk(p.getName(), c)) {
						return true;
					}
					return false;
				} else {
					return true;
				}
			} else {
				if(ConfigFile.getMainConfig().getBoolean("Config.only_edit_claimed")) {
					return false;
				}
				return true;
			}
		} catch(Exception ex) {
			return false;
		}
	}

	/**
	 * Linear scan of every land record, comparing the owner string case-sensitively. Only base
	 * records are scanned, which is enough because extensions share their base's owner. An
	 * exception during the scan, such as a record with a null owner, ends it with false.
	 */
	public boolean ownerHasBases(String playerName) {
		try {
			for(java.util.Map.Entry<String, ChunksData> base : getBaseData().entrySet()) {
				if(base.getValue().getOwner().equals(playerName)) {
					return true;
				}
			}
			return false;
		} catch(Exception ex) {}
		return false;
	}

	/**
	 * Counts chunks, not lands: each matching land contributes one for its base plus the size of
	 * its extensions list. For example, lands with 3 and 0 extensions give 1+3 + 1+0 = 5.
	 */
	public int countBasesOwner(String playerName) {
		int amount = 0;
		if(ownerHasBases(playerName)) {
			for(java.util.Map.Entry<String, ChunksData> base : getBaseData().entrySet()) {
				if(base.getValue().getOwner().equals(playerName)) {
					amount++;
					if(base.getValue().getExtensions().size() > 0) {
						amount = amount + base.getValue().getExtensions().size();
					}
				}				
			}
			return amount;
		}
		return amount;
	}

	/**
	 * A chunk counts as claimed when its own encoding is a key or when some land lists it as an
	 * extension. The extension test scans every land, so each call costs one pass over baseData.
	 */
	public boolean chunkHasOwner(Chunk c) {
		String cfinal = PacketManager.getInstance().getLocals().encodeChunk(c);
		ChunksData data = isExtensionChunk(c); 
		if(data != null) {
			cfinal = data.getId();
		}
		try {
			if(!getBaseData().containsKey(cfinal)) {
				return false;
			}
			return true;
		} catch(Exception ex) {
			return false;
		}
	}

	/**
	 * name is first tested as a clan tag. If it is a tag, the land is owned only when its owner
	 * resolves to a clan whose uncolored tag equals name. Otherwise name is treated as a player,
	 * who must have a clan and be the leader or a mod of the clan that owns the land. An unclaimed
	 * chunk, a null name or an exception yields false.
	 */
	public boolean isOwnerOfChunk(String name, Chunk chunk) {
		try {
			if(name==null) {
				return false;
			}
			if(!chunkHasOwner(chunk)) {
				return false;
			}
			ChunksData data = isExtensionChunk(chunk);
			Chunk c = chunk;
			if(data != null) {
				// An extension is swapped for its base chunk before reading the owner.
				// getChunkOwner would also resolve the extension on its own.
				c = PacketManager.getInstance().getLocals().decodeChunk(data.getId());
			}
			if(ClanAPI.getInstance().tagExists(name)) {
				String owner = getChunkOwner(c);
				// A clan id above zero is read as a found clan. The same check guards the player
				// branch below, where an owner tag with no clan returns false.
				if(ClanAPI.getInstance().getClanByTag(owner) > 0) {
					int id = ClanAPI.getInstance().getClanByTag(owner);
					ClanData clan = ClanAPI.getInstance().getClan(id);
					if(clan.getTagNoColor().equals(name)) {
						return true;
					}
				}
				return false;
			} else {
				if(PlayerAPI.getInstance().hasClan(name)==false) {
					return false;
				}
				String owner = getChunkOwner(c);
				if(ClanAPI.getInstance().getClanByTag(owner) <= 0) {
					return false;
				}
				int id = ClanAPI.getInstance().getClanByTag(owner);
				ClanData clan = ClanAPI.getInstance().getClan(id);
				if(clan.getLeader().equals(name) || clan.getMods().contains(name)) {
					return true;
				}
				return false;
			}
		} catch(Exception ex) {
		}
		return false;
	}

	/**
	 * Points belong to the whole land: any chunk of it, base or extension, returns the base
	 * record's value. Unclaimed chunks and failures give 0.
	 */
	public int getChunkPoints(Chunk chunk) {
		try {
			if(!chunkHasOwner(chunk)) {
				return 0;
			}
			String c = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				c = data.getId();
			}
			int i = getInstance().getBaseData().get(c).getPoints();
			return i;
		} catch(Exception ex) {
		}
		return 0;
	}
	
	/**
	 * Returns the raw owner string of the land, which ClanAPI lookups treat as a clan tag. Returns
	 * null for an unclaimed chunk or on failure.
	 */
	public String getChunkOwner(Chunk chunk) {
		try {
			if(!chunkHasOwner(chunk)) {
				return null;
			}
			String c = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				c = data.getId();
			}
			String i = getInstance().getBaseData().get(c).getOwner();
			return i;
		} catch(Exception ex) {
		}
		return null;
	}
	
	/**
	 * Returns the record object held in baseData itself, so edits made through it change the
	 * in-memory land immediately but reach storage only after some later saveBase.
	 */
	public ChunksData getChunkData(Chunk chunk) {
		try {
			if(!chunkHasOwner(chunk)) {
				return null;
			}
			String c = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				c = data.getId();
			}
			ChunksData i = getInstance().getBaseData().get(c);
			return i;
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * Returns the land-wide flags object of the record, so an extension chunk shares its base's
	 * flags.
	 */
	public ChunkFlagsData getChunkFlags(Chunk chunk) {
		try {
			if(!chunkHasOwner(chunk)) {
				return null;
			}
			String c = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				c = data.getId();
			}
			ChunkFlagsData i = getInstance().getBaseData().get(c).getChunkFlags();
			return i;
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * A member is on the owning clan's member list or on the members list kept on the land itself;
	 * a land whose owner is not a known clan tag has only the latter.
	 */
	public boolean isMemberOfChunk(Chunk chunk, Player p) {
		try {
			if(!chunkHasOwner(chunk)) {
				return false;
			}
			String owner = getChunkOwner(chunk);
			int clanid = ClanAPI.getInstance().getClanByTag(owner);
			if(ClanAPI.getInstance().clanExists(clanid)) {
				if(ClanAPI.getInstance().getClan(clanid).getMembers().contains(p.getName())) {
					return true;
				}
			}
			return getChunkMembers(chunk).contains(p.getName());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Case-sensitive name test against the land's banned list. Unclaimed chunks and failures
	 * return false.
	 */
	public boolean isBannedOfChunk(Chunk chunk, Player p) {
		try {
			if(!chunkHasOwner(chunk)) {
				return false;
			}
			if(getChunkBannedMembers(chunk).contains(p.getName())) {
				return true;
			}
		} catch(Exception ex) {
		}
		return false;
	}

	/**
	 * Scans every land's extensions list for the chunk's encoding and returns the land record that
	 * contains it, not a record of the chunk itself. It returns null when no land lists the chunk,
	 * which covers base chunks as well as unclaimed ones, so callers use a null result to keep the
	 * chunk's own encoding as the key.
	 */
	public ChunksData isExtensionChunk(Chunk chunk) {
		try {
			String ch = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			for(java.util.Map.Entry<String, ChunksData> data : getInstance().getBaseData().entrySet()) {
				if(data.getValue().getExtensions().contains(ch)) {
					return data.getValue();
				}
			}
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * Returns the record's own members list, so a caller that adds to or removes from it changes
	 * the land in memory.
	 */
	public List<String> getChunkMembers(Chunk chunk) {
		try {
			if(!chunkHasOwner(chunk)) {
				return null;
			}
			String c = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				c = data.getId();
			}
			List<String> str = getInstance().getBaseData().get(c).getMembers();
			return str;
		} catch(Exception ex) {
		}
		return null;
	}
	
	/**
	 * Counts the people standing in the land, not its members. Every non-vanished player entity
	 * found in the base chunk or in any decodable extension is listed, whatever their membership.
	 * For example, a three-chunk land with two visible players in the base and one vanished player
	 * in an extension yields the two visible names. Returns null for unclaimed chunks or on
	 * failure.
	 */
	public List<String> getChunkOnlineMembers(Chunk chunk) {
		try {
			if(!chunkHasOwner(chunk)) {
				return null;
			}
			List<String> online = new ArrayList<>();
			List<Chunk> clist = new ArrayList<>();
			String cfinal = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				cfinal = data.getId();
			}
			{
				ChunksData chdata = getInstance().getBaseData().get(cfinal);
				// The base chunk is decoded from the record's chunk field, so the scan covers the
				// whole land even when the argument was an extension.
				clist.add(PacketManager.getInstance().getLocals().decodeChunk(chdata.getChunk()));
				for(String ch : chdata.getExtensions()) {
					Chunk extension = PacketManager.getInstance().getLocals().decodeChunk(ch);
					if(extension != null) {
						clist.add(extension);
					}
				}
			}
			for(Chunk c : clist){
				for(Entity e : c.getEntities()){
					if(e instanceof Player){
						Player ep = (Player) e;
						if(!isVanished(ep)) {
							online.add(ep.getName());
						}
					}
				}
			}
			return online;
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * Returns the record's own banned list; the same in-place mutation caveat as getChunkMembers
	 * applies.
	 */
	public List<String> getChunkBannedMembers(Chunk chunk) {
		try {
			if(!chunkHasOwner(chunk)) {
				return null;
			}
			String c = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				c = data.getId();
			}
			List<String> str = getInstance().getBaseData().get(c).getBannedMembers();
			return str;
		} catch(Exception ex) {
		}
		return null;
	}

	/**
	 * Claims a chunk for name and returns false when the chunk is already claimed. The 3x3 ring
	 * around it, diagonals included, is checked for lands that name owns according to
	 * isOwnerOfChunk. Exactly one such land makes the chunk an extension of it, two or more
	 * distinct lands refuse the claim, and none creates a new land with default flags. The owner
	 * stored on a new land is name exactly as given.
	 */
	public boolean addChunk(String name, Chunk chunk, Player p) {
		if(chunkHasOwner(chunk)==false) {
			// chfinal is overwritten only inside the bordering branch, which always leads to the
			// extension path, so a new land is keyed by the claimed chunk's own encoding.
			String chfinal = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			// Claim time in seconds since the epoch; parseLandInfo multiplies it by 1000 before
			// formatting.
			long cdate = System.currentTimeMillis() / 1000L;
			//CHECK UNION BASES OR EXTENSION TO LAND OF HIS
			Chunk baseChunk = null;
			List<Chunk> borderingBases = new ArrayList<>();
			// The centre chunk is part of the ring but cannot match, because it is unclaimed here.
			// A diagonal neighbour is enough for the chunk to join a land, so an extension may
			// touch its land only at a corner.
			for(Chunk neighbour : getInstance().chunksAround(chunk, 1)) {
				if(getInstance().chunkHasOwner(neighbour) && getInstance().isOwnerOfChunk(name, neighbour)) {
					ChunksData data = isExtensionChunk(neighbour); 
					if(data != null) {
						// Neighbours that are extensions are replaced by their base chunk, so two
						// neighbours from the same land count once in borderingBases.
						chfinal = data.getId();
						neighbour = PacketManager.getInstance().getLocals().decodeChunk(chfinal);
					}
					if(!borderingBases.contains(neighbour)) {
						borderingBases.add(neighbour);						
					}
					baseChunk = neighbour;
				}
			}
			if(borderingBases.size() > 0) {
				// The claim would bridge two separate lands of the same owner; nothing is stored
				// and no event is fired.
				if(borderingBases.size() > 1) {
					return false;
				}
				// baseChunk is a base chunk here, which addExtensionChunk needs because it looks the land
				// up by baseChunk's own encoding.
				addExtensionChunk(baseChunk, chunk);
				//MAKE THIS CHUNK AN EXTENSION
				try {
					// Fired after the extension has already been stored; any exception from it is
					// swallowed, so the claim still returns true.
					LandClaimEvent event = new LandClaimEvent(chunk, name, p, false);
					Bukkit.getPluginManager().callEvent(event);
				} catch(Exception ex) {}
				// Only the newly added chunk is sent to dynmap, under the owner name.
				if(Lands.getCore().isDynmapHooked()==true) {
					DynAPI.getInstance().dynmapSend(Arrays.asList(chunk), name, p);
				}
				return true;
			}
			
			// Twenty-four Default_flags booleans passed in the positional order of the
			// ChunkFlagsData constructor; adding or reordering a flag must keep this order and the
			// copy in removeChunk aligned.
			ChunkFlagsData flags = new ChunkFlagsData(ConfigFile.getMainConfig().getBoolean("Default_flags.pvp"), ConfigFile.getMainConfig().getBoolean("Default_flags.useenderchest"), ConfigFile.getMainConfig().getBoolean("Default_flags.usechest"), ConfigFile.getMainConfig().getBoolean("Default_flags.useanvil"), ConfigFile.getMainConfig().getBoolean("Default_flags.usecraftingtable"), ConfigFile.getMainConfig().getBoolean("Default_flags.useenchantingtable"), ConfigFile.getMainConfig().getBoolean("Default_flags.usehopper"), ConfigFile.getMainConfig().getBoolean("Default_flags.usebeacon"), ConfigFile.getMainConfig().getBoolean("Default_flags.usedoor"), ConfigFile.getMainConfig().getBoolean("Default_flags.memberbuild"), ConfigFile.getMainConfig().getBoolean("Default_flags.memberbreak"), ConfigFile.getMainConfig().getBoolean("Default_flags.naturalmobspawn"), ConfigFile.getMainConfig().getBoolean("Default_flags.spawnermobspawn"), ConfigFile.getMainConfig().getBoolean("Default_flags.eggmobspawn"), ConfigFile.getMainConfig().getBoolean("Default_flags.useenderpearl"), ConfigFile.getMainConfig().getBoolean("Default_flags.leafdecay"), ConfigFile.getMainConfig().getBoolean("Default_flags.firespread"), ConfigFile.getMainConfig().getBoolean("Default_flags.lavaflow"), ConfigFile.getMainConfig().getBoolean("Default_flags.waterflow"), ConfigFile.getMainConfig().getBoolean("Default_flags.piston"), ConfigFile.getMainConfig().getBoolean("Default_flags.tnt"), ConfigFile.getMainConfig().getBoolean("Default_flags.mobgrief"), ConfigFile.getMainConfig().getBoolean("Default_flags.mobdamage"), ConfigFile.getMainConfig().getBoolean("Default_flags.useextrastorage"));
			// New land record: id and chunk are both the claimed chunk's encoding, the type is
			// CLAN, the extensions, members and banned lists start empty, the spawn is an empty
			// string, and points start at 0.
			ChunksData newdata = new ChunksData(chfinal, chfinal, chunk.getWorld().getName(), name, EnumData.ChunkType.CLAN, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), flags, "", cdate, 0);
			// The record is put in memory before it is saved, so the event listeners fired below
			// already see the chunk as claimed.
			getBaseData().put(chfinal, newdata);
			BaseDataManager.getInstance().saveBase(newdata);
			try {
				LandClaimEvent event = new LandClaimEvent(chunk, name, p, false);
				Bukkit.getPluginManager().callEvent(event);
			} catch(Exception ex) {}
			if(Lands.getCore().isDynmapHooked()==true) {
				DynAPI.getInstance().dynmapSend(Arrays.asList(chunk), name, p);
			}
			return true;
		}
		return false;
	}

	/**
	 * baseChunk must be the base chunk of a claimed land, since its own encoding is the map key; an
	 * extension passed here finds no record and the call returns false. A target that is already
	 * claimed is refused, and the same extension is never added twice.
	 */
	public boolean addExtensionChunk(Chunk baseChunk, Chunk chunk) {
		if(chunkHasOwner(baseChunk)) {
			try {
				if(chunkHasOwner(chunk)) {
					return false;
				}
				String baseId = PacketManager.getInstance().getLocals().encodeChunk(baseChunk);
				String extensionId = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				// The extensions list is changed in place and a duplicate id is not added a second
				// time.
				List<String> extensions = getBaseData().get(baseId).getExtensions();
				if(!extensions.contains(extensionId)) {
					extensions.add(extensionId);
				}
				// setExtensions receives the same list object; saveBase then writes the updated
				// record.
				getBaseData().get(baseId).setExtensions(extensions);
				BaseDataManager.getInstance().saveBase(getBaseData().get(baseId));
				return true;
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
		return false;
	}

	/**
	 * Shows the chunk's border as particles to one player. Each layer holds 64 points: x from +1
	 * to +15 on the two z edges and z from 0 to 16 on the two x edges, the far edges sitting at
	 * +16 on the boundary line. Each point is scheduled repeat*2+1 times, 10 ticks apart. With
	 * repeat 5 and height 4 that is 256 points times 11 = 2816 scheduled tasks.
	 */
	public void showOutlineParticleChunk(Player player, Chunk chunk, int repeat, String particle, int quantity, int height) {
		List<Location> locList = new ArrayList<>();
        World world = chunk.getWorld();
        if (world == null) return;
        int r = repeat;
        // Chunk coordinates shifted left by 4 give the block coordinates of the chunk's minimum
        // corner, for example chunk x 3 gives block x 48.
        int xStart = chunk.getX() << 4, zStart = chunk.getZ() << 4;
        
        int COUNT = height;
        // Layers start one block below the player's current feet and go up height blocks.
        int yStart = (int) player.getLocation().getY() - 1;
        for(int i = 0; i < COUNT; i++){
            int y = yStart + i;
            // The test uses yStart rather than y, so all layers are added or all are skipped, even
            // when the upper layers pass the world's maximum height.
            if (yStart <  chunk.getWorld().getMaxHeight() && chunk.isLoaded()) {
                // The two z edges start at j=1 and stop at 15 because the x-edge loop below,
                // running 0..16, supplies the four corners; this way no corner is listed twice.
                for (int j = 1; j < 16; j++) {
                	locList.add(new Location(world, xStart + j, y, zStart));
                	locList.add(new Location(world, xStart + j, y, zStart + 16));
                }

                for (int j = 0; j < 17; j++) {
                	locList.add(new Location(world, xStart, y, zStart + j));
                	locList.add(new Location(world, xStart + 16, y, zStart + j));
                }
            }
        }
        for (Location loc : locList) {
            for(int i = 0; i < r*2+1; i++) {
            	// Online is checked when each task runs, because the player can leave during the
            	// up to repeat*20 ticks the display lasts.
            	Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Lands.getCore(), () -> {
                     if (player.isOnline())
                         PacketManager.getInstance().getParticles().displayParticle(player, loc, 0f, 0f, 0f, 2, particle, quantity);
                }, i * 10);
            }
        }
    }
	
	/**
	 * Schedules repeat+1 tasks, 10 ticks apart. Each task reads the player's height when it runs
	 * and samples about a fifth of the chunk's 256 columns. In each sampled column it walks down
	 * from one block above the player's feet, looking for a transparent block resting on a
	 * non-transparent one, and shows the particle just above that surface. The height argument is
	 * passed through as the display call's sixth parameter.
	 */
	public void showFloorParticleChunk(Player player, Chunk chunk, int repeat, String particle, int quantity, int height) {
		for (int t=0;t<repeat+1;t++) {
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Lands.getCore(), () -> {
            // Read inside the task, so a player who moves between repeats sees the floor marked
            // relative to their new height.
            int y = player.getLocation().getBlockY() + 1;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // About 20% of columns per task, for example near 51 of 256, spread at random
                    // so that successive repeats light different spots.
                    boolean show = random.nextFloat() < 0.2;
                    if (!show) continue;
                    if (y < chunk.getWorld().getMaxHeight() && chunk.isLoaded()) {
                        Block block = chunk.getBlock(x, y, z);
                        boolean found = false;
                        int iterations = 8;
                        do {
                            // block moves down only while the current block is transparent,
                            // because of the short-circuit. A column whose starting block is solid
                            // therefore stays in place for all 8 iterations and shows nothing.
                            if (block.getType().isTransparent() && !(block = block.getRelative(BlockFace.DOWN)).getType().isTransparent())
                                found = true;
                            --iterations;
                        } while (iterations > 0 && !found);
                        if (found) {
                            // block is the solid block found, so +1.5 in y puts the particle half
                            // a block above its top face, centred on the column.
                            Location loc = block.getLocation().add(0.5, 1.5, 0.5);
                            PacketManager.getInstance().getParticles().displayParticle(player, loc, 0f, 0f, 0f, height, particle, quantity);
                        }
                    }
                }
            }
        }, t * 10);
		}
    }
	
	/**
	 * Unclaims a chunk and returns false when it is unclaimed or when any step throws. name is
	 * used only to find an online player for the particle effect; ownership is not checked here.
	 * There are three outcomes. An extension removes the whole land when
	 * Config.delete_extensions_on_unclaim is on, and otherwise only itself. A base chunk with
	 * extensions, while the option is off, hands the land to its first extension. A base chunk in
	 * every other case deletes the land record, and its extensions go with it.
	 */
	public boolean removeChunk(String name, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				if(data!=null) {
					// With this option on, unclaiming any extension deletes the base record and
					// therefore every chunk of the land.
					if(ConfigFile.getMainConfig().getBoolean("Config.delete_extensions_on_unclaim")) {
						ChunksData base = getBaseData().get(chunkstring);
						// Collected before the record is removed, because
						// getAllChunksAndExtensionsOfChunk returns an empty list once the land is
						// gone.
						List<Chunk> allChunks = getAllChunksAndExtensionsOfChunk(chunk);
						getBaseData().remove(chunkstring);
						BaseDataManager.getInstance().deleteBase(base);
						if(Lands.getCore().isDynmapHooked()) {
							DynAPI.getInstance().deleteZoneMarker(chunkstring, allChunks);
						}
						try {
							// Bukkit.getPlayer returns null for an absent player; the resulting
							// exception is swallowed, so only the particle effect is lost.
							Player p = Bukkit.getPlayer(name);
							if(p.isOnline()) {
								unclaimAllEffect(allChunks, p);
							}
						} catch(Exception ex) {}		
						return true;
					} else {
						// Drops this chunk's encoding from the base record's list in place; the
						// rest of the land keeps its record and key.
						getBaseData().get(chunkstring).getExtensions().remove(PacketManager.getInstance().getLocals().encodeChunk(chunk));
						BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
						if(Lands.getCore().isDynmapHooked()==true) {
							DynAPI.getInstance().deleteZoneMarker(chunkstring, Arrays.asList(chunk));
						}
						try {
							Player p = Bukkit.getPlayer(name);
							if(p.isOnline()) {
								unclaimAllEffect(Arrays.asList(chunk), p);
							}
						} catch(Exception ex) {}		
						return true;						
					}
				} else {
					// Promotion applies only when the base has extensions and the option is off;
					// otherwise the else branch and the shared deletion below remove the whole
					// land.
					if(getBaseData().get(chunkstring).getExtensions().isEmpty()==false && getBaseData().get(chunkstring).getExtensions()!=null && !ConfigFile.getMainConfig().getBoolean("Config.delete_extensions_on_unclaim")) {
						ChunksData oldbase = getBaseData().get(chunkstring);
						Iterator<String> it = oldbase.getExtensions().iterator();
						// The first extension in list order becomes the new base. For example,
						// base A with extensions [B, C, D] becomes land B with extensions [C, D],
						// and A is unclaimed.
						String newBaseId = it.next();
						List<String> extensions = new ArrayList<>();
						while(it.hasNext())
						{
							String extension = it.next();
							if(!extension.equals(newBaseId))
								extensions.add(extension);
						}
						// Flags are copied field by field into a new object, in the same
						// constructor order as addChunk, so the new record does not share a flags
						// instance with the deleted one.
						ChunkFlagsData flags = new ChunkFlagsData(oldbase.getChunkFlags().isPvp(), oldbase.getChunkFlags().isUseEnderChest(), oldbase.getChunkFlags().isUseChest(), oldbase.getChunkFlags().isUseAnvil(), oldbase.getChunkFlags().isUseCraftingTable(), oldbase.getChunkFlags().isUseEnchantingTable(), oldbase.getChunkFlags().isUsehopper(), oldbase.getChunkFlags().isUseBeacon(), oldbase.getChunkFlags().isUseDoor(), oldbase.getChunkFlags().isMemberBuild(), oldbase.getChunkFlags().isMemberbreak(), oldbase.getChunkFlags().isNatualMobSpawn(), oldbase.getChunkFlags().isSpawnerMobSpawn(), oldbase.getChunkFlags().isEggMobSpawn(), oldbase.getChunkFlags().isUseEnderPearl(), oldbase.getChunkFlags().isLeafDecay(), oldbase.getChunkFlags().isFireSpread(), oldbase.getChunkFlags().isLavaFlow(), oldbase.getChunkFlags().isWaterFlow(), oldbase.getChunkFlags().isPiston(), oldbase.getChunkFlags().isTnt(), oldbase.getChunkFlags().isMobGrief(), oldbase.getChunkFlags().isMobDamage(), oldbase.getChunkFlags().isUseExtraStorage());
						// The new record keeps owner, type, members, banned list, spawn, claim
						// date and points. The id and chunk both become the promoted extension's
						// encoding, which is the key it is stored under.
						ChunksData newbase = new ChunksData(newBaseId, newBaseId, oldbase.getWorld(), oldbase.getOwner(), oldbase.getType(), extensions, oldbase.getMembers(), oldbase.getBannedMembers(), flags, oldbase.getSpawn(), oldbase.getClaimDate(), oldbase.getPoints());
							if(Lands.getCore().isDynmapHooked()==true) {
								DynAPI.getInstance().deleteZoneMarker(chunkstring, Arrays.asList(chunk));
							}
							try {
								Player p = Bukkit.getPlayer(name);
								if(p.isOnline()) {
									unclaimAllEffect(Arrays.asList(chunk), p);
								}
							} catch(Exception ex) {}			
							// Stored under the new key before the old key is deleted and removed
							// below, so the land never disappears from the map during promotion.
							getBaseData().put(newBaseId, newbase);
							BaseDataManager.getInstance().saveBase(newbase);
					} else if(Lands.getCore().isDynmapHooked()==true) {
						// The land goes with this chunk, so the markers of all its chunks go too.
						DynAPI.getInstance().deleteZoneMarker(chunkstring, getAllChunksAndExtensionsOfChunk(chunk));
					}
					// Reached in both base-chunk branches. The effect covers only the unclaimed
					// base chunk, decoded from its id.
					try {
						Player p = Bukkit.getPlayer(name);
						if(p.isOnline()) {
							unclaimAllEffect(Arrays.asList(PacketManager.getInstance().getLocals().decodeChunk(chunkstring)), p);
						}
					} catch(Exception ex) {}		
					// deleteBase receives the old record, still under its old id, before its key
					// is dropped from the map.
					BaseDataManager.getInstance().deleteBase(getBaseData().get(chunkstring));
					getBaseData().remove(chunkstring);
					return true;
				}
			} catch(Exception ex) {
			}
		}	
		return false;
	}

	/**
	 * Deletes every land whose owner equals owner and returns how many land records went, not how
	 * many chunks. For example, an owner with lands of 4 and 1 chunks yields 2. name is only the
	 * player shown the particle effect.
	 */
	public int removeAllChunks(String name, String owner) {
		int amount = 0;
		List<ChunksData> toRemove = new ArrayList<>();
		if(ownerHasBases(owner)) {
			try {
				// Matches are collected and removed after the loop, because removing from the
				// HashMap while iterating its entry set would throw a
				// ConcurrentModificationException.
				for(java.util.Map.Entry<String, ChunksData> base : getInstance().getBaseData().entrySet()) {
					if(base.getValue().getOwner().equals(owner)) {
						if(Lands.getCore().isDynmapHooked()==true) {
							DynAPI.getInstance().deleteZoneMarker(base.getValue().getId(), getAllChunksAndExtensionsOfChunk(PacketManager.getInstance().getLocals().decodeChunk(base.getValue().getChunk())));
						}
						List<Chunk> all = getInstance().getAllChunksAndExtensionsOfChunk(PacketManager.getInstance().getLocals().decodeChunk(base.getValue().getId()));
						toRemove.add(base.getValue());
						try {
							Player p = Bukkit.getPlayer(name);
							if(p.isOnline()) {
								unclaimAllEffect(all, p);
							}
						} catch(Exception ex) {}										
					}				
				}				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			// Removal still runs for the lands collected before any exception in the loop, so a
			// failure part-way deletes only those.
			if(toRemove.size()>0) {
				for(ChunksData data : toRemove) {
					getBaseData().remove(data.getId());
					BaseDataManager.getInstance().deleteBase(data);
					amount++;
				}
				return amount;
			}
		}
		return amount;	
	}

	/**
	 * Sets the land-wide points on the base record and saves it. No range check is made, so the
	 * caller decides clamping; checkPoint clamps at 0 before calling.
	 */
	public boolean changeLandPoint(int newpoint, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				getBaseData().get(chunkstring).setPoints(newpoint);
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}
	
	/**
	 * Adds the player's name once (case-sensitive test) and saves. It returns true whether or not
	 * the name was already present, and false for an unclaimed chunk or on failure.
	 */
	public boolean addMemberChunk(Player p, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				List<String> member = getBaseData().get(chunkstring).getMembers();
				if(!member.contains(p.getName())) {
					member.add(p.getName());				
				}
				getBaseData().get(chunkstring).setMembers(member);
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}
	
	/**
	 * Removes every entry equal to the player's name ignoring case, saves, then sends the player
	 * to the configured kick spawn if they stand in this chunk. It returns true even when the name
	 * was not listed.
	 */
	public boolean removeMemberChunk(Player p, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				Iterator<String> it = getBaseData().get(chunkstring).getMembers().iterator();
				while(it.hasNext()) {
					String next = it.next();
					if(next.equalsIgnoreCase(p.getName())) {
						it.remove();
					}
				}
				// setMembers receives the same list the iterator just edited; saveBase persists
				// the removal.
				getBaseData().get(chunkstring).setMembers(getBaseData().get(chunkstring).getMembers());
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				try {
					// Compared with the chunk passed in, not the whole land, so a player standing
					// in another chunk of the same land stays where they are.
					if(p.getLocation().getChunk().equals(chunk)) {
						if(ConfigFile.getMainConfig().getString("Local.spawnkick")!=null) {
							if(!ConfigFile.getMainConfig().getString("Local.spawnkick").isEmpty()) {
								// Local.spawnkick holds a location encoded by setKickSpawn; an
								// empty, missing or undecodable value skips the teleport and the
								// message.
								Location l = PacketManager.getInstance().getLocals().decodeLocation(ConfigFile.getMainConfig().getString("Local.spawnkick"));
								if(l!=null) {
									p.teleport(l);
									MessageSender.sendPlainMessage(p, Message.REMOVED_FROM_CHUNK.format(null));
								}
							}
						}
					}
				} catch(Exception ex) {}
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}
	
	/**
	 * Unlike the Player overload, this compares case-sensitively and removes only the first match.
	 * For an offline player Bukkit.getPlayerExact returns null; the exception that follows is swallowed
	 * after the save, so the call still returns true.
	 */
	public boolean removeMemberChunk(String player, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				List<String> member = getBaseData().get(chunkstring).getMembers();
				if(member.contains(player)) {
					member.remove(player);				
				}
				getBaseData().get(chunkstring).setMembers(member);
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				try {
					if(Bukkit.getPlayerExact(player).isOnline()) {
				Player p = Bukkit.getPlayerExact(player);
				if(p.getLocation().getChunk().equals(chunk)) {
					if(ConfigFile.getMainConfig().getString("Local.spawnkick")!=null) {
						if(!ConfigFile.getMainConfig().getString("Local.spawnkick").isEmpty()) {
							Location l = PacketManager.getInstance().getLocals().decodeLocation(ConfigFile.getMainConfig().getString("Local.spawnkick"));
							if(l!=null) {
								p.teleport(l);
								MessageSender.sendPlainMessage(p, Message.REMOVED_FROM_CHUNK.format(null));
							}
						}
					}
				}
			}
			} catch(Exception ex) {}
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}
	
	/**
	 * Adds the name to the land's banned list once and saves. It does not remove the name from
	 * members; canBuild checks bans first, so the ban wins. A player standing in this exact chunk
	 * is sent to the kick spawn with the banned message.
	 */
	public boolean addBannedMemberChunk(Player p, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				List<String> member = getBaseData().get(chunkstring).getBannedMembers();
				if(!member.contains(p.getName())) {
					member.add(p.getName());				
				}
				getBaseData().get(chunkstring).setBannedMembers(member);
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				try {
					if(p.getLocation().getChunk().equals(chunk)) {
						if(ConfigFile.getMainConfig().getString("Local.spawnkick")!=null) {
							if(!ConfigFile.getMainConfig().getString("Local.spawnkick").isEmpty()) {
								Location l = PacketManager.getInstance().getLocals().decodeLocation(ConfigFile.getMainConfig().getString("Local.spawnkick"));
								if(l!=null) {
									p.teleport(l);
									MessageSender.sendPlainMessage(p, Message.BANNED_FROM_CHUNK.format(null));
								}
							}
						}
					}
				} catch(Exception ex) {}
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}
	
	/**
	 * Case-sensitive, and List.remove(Object) drops only the first occurrence; the String overload
	 * below removes all matches ignoring case.
	 */
	public boolean removeBannedMemberChunk(Player p, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				List<String> member = getBaseData().get(chunkstring).getBannedMembers();
				if(member.contains(p.getName())) {
					member.remove(p.getName());				
				}
				getBaseData().get(chunkstring).setBannedMembers(member);
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}
	
	/**
	 * Removes every banned entry equal to player ignoring case and saves; it returns true even if
	 * none matched.
	 */
	public boolean removeBannedMemberChunk(String player, Chunk chunk) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				Iterator<String> it = getBaseData().get(chunkstring).getBannedMembers().iterator();
				while(it.hasNext()) {
					String next = it.next();
					if(next.equalsIgnoreCase(String.valueOf(player))) {
						it.remove();
					}
				}
				getBaseData().get(chunkstring).setBannedMembers(getBaseData().get(chunkstring).getBannedMembers());
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}
	
	/**
	 * Edits one flag on the land's shared flags object and saves. It returns true even for a flag
	 * the switch does not list, which leaves the flags unchanged but is still saved. Exceptions
	 * are printed and give false.
	 */
	public boolean changeFlag(Chunk chunk, EnumData.ChunkFlags flag, EnumData.ChunkFlagsAccept accept) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				switch(flag) {
				case PVP:
					// TOGGLE inverts the flag's current value; any other accept value is read by
					// its enum name below.
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setPvp(!getBaseData().get(chunkstring).getChunkFlags().isPvp());	
					} else {
						// Boolean.valueOf on the enum name gives true only for a name equal to
						// "true" ignoring case, so a constant named TRUE sets the flag and every
						// other non-toggle constant clears it.
						getBaseData().get(chunkstring).getChunkFlags().setPvp(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_CHEST:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseChest(!getBaseData().get(chunkstring).getChunkFlags().isUseChest());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseChest(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_ENDERCHEST:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseEnderChest(!getBaseData().get(chunkstring).getChunkFlags().isUseEnderChest());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseEnderChest(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_ANVIL:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseAnvil(!getBaseData().get(chunkstring).getChunkFlags().isUseAnvil());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseAnvil(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_ENCHANTING_TABLE:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseEnchantingTable(!getBaseData().get(chunkstring).getChunkFlags().isUseEnchantingTable());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseEnchantingTable(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_CRAFTINGTABLE:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseCraftingTable(!getBaseData().get(chunkstring).getChunkFlags().isUseCraftingTable());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseCraftingTable(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_HOPPER:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUsehopper(!getBaseData().get(chunkstring).getChunkFlags().isUsehopper());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUsehopper(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_BEACON:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseBeacon(!getBaseData().get(chunkstring).getChunkFlags().isUseBeacon());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseBeacon(Boolean.valueOf(accept.toString()));
					}
					break;	
				case USE_DOOR:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseDoor(!getBaseData().get(chunkstring).getChunkFlags().isUseDoor());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseDoor(Boolean.valueOf(accept.toString()));
					}
					break;
				case MEMBER_BUILD:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setMemberBuild(!getBaseData().get(chunkstring).getChunkFlags().isMemberBuild());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setMemberBuild(Boolean.valueOf(accept.toString()));
					}
					break;
				case MEMBER_BREAK:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setMemberbreak(!getBaseData().get(chunkstring).getChunkFlags().isMemberbreak());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setMemberbreak(Boolean.valueOf(accept.toString()));
					}
					break;
				case NATURAL_MOBSPAWN:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setNatualMobSpawn(!getBaseData().get(chunkstring).getChunkFlags().isNatualMobSpawn());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setNatualMobSpawn(Boolean.valueOf(accept.toString()));
					}
					break;
				case SPAWNER_MOBSPAWN:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setSpawnerMobSpawn(!getBaseData().get(chunkstring).getChunkFlags().isSpawnerMobSpawn());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setSpawnerMobSpawn(Boolean.valueOf(accept.toString()));
					}
					break;
				case EGG_MOBSPAWN:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setEggMobSpawn(!getBaseData().get(chunkstring).getChunkFlags().isEggMobSpawn());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setEggMobSpawn(Boolean.valueOf(accept.toString()));
					}
					break;
				case USE_ENDER_PEARL:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseEnderPearl(!getBaseData().get(chunkstring).getChunkFlags().isUseEnderPearl());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseEnderPearl(Boolean.valueOf(accept.toString()));
					}
					break;
				case LEAF_DECAY:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setLeafDecay(!getBaseData().get(chunkstring).getChunkFlags().isLeafDecay());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setLeafDecay(Boolean.valueOf(accept.toString()));
					}
					break;
				case FIRE_SPREAD:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setFireSpread(!getBaseData().get(chunkstring).getChunkFlags().isFireSpread());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setFireSpread(Boolean.valueOf(accept.toString()));
					}
					break;
				case LAVA_FLOW:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setLavaFlow(!getBaseData().get(chunkstring).getChunkFlags().isLavaFlow());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setLavaFlow(Boolean.valueOf(accept.toString()));
					}
					break;
				case WATER_FLOW:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setWaterFlow(!getBaseData().get(chunkstring).getChunkFlags().isWaterFlow());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setWaterFlow(Boolean.valueOf(accept.toString()));
					}
					break;
				case PISTON:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setPiston(!getBaseData().get(chunkstring).getChunkFlags().isPiston());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setPiston(Boolean.valueOf(accept.toString()));
					}
					break;
				case TNT:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setTnt(!getBaseData().get(chunkstring).getChunkFlags().isTnt());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setTnt(Boolean.valueOf(accept.toString()));
					}
					break;	
				case MOBGRIEF:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setMobGrief(!getBaseData().get(chunkstring).getChunkFlags().isMobGrief());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setMobGrief(Boolean.valueOf(accept.toString()));
					}
					break;	
				case MOBDAMAGE:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setMobDamage(!getBaseData().get(chunkstring).getChunkFlags().isMobDamage());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setMobDamage(Boolean.valueOf(accept.toString()));
					}
					break;	
				case USE_EXTRA_STORAGE:
					if(accept.equals(EnumData.ChunkFlagsAccept.TOGGLE)) {
						getBaseData().get(chunkstring).getChunkFlags().setUseExtraStorage(!getBaseData().get(chunkstring).getChunkFlags().isUseExtraStorage());
					} else {
						getBaseData().get(chunkstring).getChunkFlags().setUseExtraStorage(Boolean.valueOf(accept.toString()));
					}
					break;	
				default:
					break;
				}
				// Saved once after the switch, so only one write happens whichever flag changed.
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				return true;
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}	
		return false;
	}
	
	/**
	 * Stores the location encoded as a string on the land record. Nothing checks that the location
	 * lies inside the land.
	 */
	public boolean setSpawn(Chunk chunk, Location l) {
		if(chunkHasOwner(chunk)) {
			try {
				String chunkstring = PacketManager.getInstance().getLocals().encodeChunk(chunk);
				ChunksData data = getInstance().isExtensionChunk(chunk); 
				if(data != null) {
					chunkstring = data.getId();
				}
				String loc = PacketManager.getInstance().getLocals().encodeLocation(l);
				getBaseData().get(chunkstring).setSpawn(loc);
				BaseDataManager.getInstance().saveBase(getBaseData().get(chunkstring));
				return true;
			} catch(Exception ex) {
			}
		}	
		return false;
	}

	/**
	 * Returns the base chunk first, then each extension in list order, skipping extensions that
	 * fail to decode. It returns an empty list, never null, for an unclaimed chunk or on failure.
	 */
	public List<Chunk> getAllChunksAndExtensionsOfChunk(Chunk chunk) {
		List<Chunk> list = new ArrayList<>();
		try {
			if(!chunkHasOwner(chunk)) {
				return list;
			}
			String cfinal = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				cfinal = data.getId();
			}
			{
				ChunksData chdata = getInstance().getBaseData().get(cfinal);
				list.add(PacketManager.getInstance().getLocals().decodeChunk(chdata.getChunk()));
				for(String ch : chdata.getExtensions()) {
					Chunk extension = PacketManager.getInstance().getLocals().decodeChunk(ch);
					if(extension != null) {
						list.add(extension);
					}
				}
			}

			return list;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Sorts in place by points, highest first; the int points are compared as floats.
	 */
	public void sort(List<ChunksData> list) {
		Collections.sort(list, new Comparator<ChunksData>() {

			@Override
			public int compare(ChunksData o1, ChunksData o2) {
				return Float.compare(o2.getPoints(), o1.getPoints());
			}

		});
	}
	
	/**
	 * Extensions only; the base chunk is left out. The get_size_count_current_chunk placeholder
	 * therefore reports one less than %ulands_size% for the same land.
	 */
	public List<Chunk> getAllExtensionsOfChunk(Chunk chunk) {
		List<Chunk> list = new ArrayList<>();
		try {
			if(!chunkHasOwner(chunk)) {
				return list;
			}
			String cfinal = PacketManager.getInstance().getLocals().encodeChunk(chunk);
			ChunksData data = isExtensionChunk(chunk); 
			if(data != null) {
				cfinal = data.getId();
			}
			{
				ChunksData chdata = getInstance().getBaseData().get(cfinal);
				for(String ch : chdata.getExtensions()) {
					Chunk extension = PacketManager.getInstance().getLocals().decodeChunk(ch);
					if(extension != null) {
						list.add(extension);
					}
				}
			}

			return list;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Every chunk, base and extension, of every land owned by owner, grouped land by land in map
	 * iteration order.
	 */
	public List<Chunk> getAllChunksAndExtensionsOfOwner(String owner) {
		List<Chunk> chs = new ArrayList<>();
		try {
			if(ownerHasBases(owner)) {
				for(java.util.Map.Entry<String, ChunksData> base : getInstance().getBaseData().entrySet()) {
					if(base.getValue().getOwner().equals(owner)) {
						String cfinal = base.getValue().getId();
						{
							ChunksData chdata = getInstance().getBaseData().get(cfinal);
							chs.add(PacketManager.getInstance().getLocals().decodeChunk(chdata.getChunk()));
							for(String ch : chdata.getExtensions()) {
								Chunk extension = PacketManager.getInstance().getLocals().decodeChunk(ch);
								if(extension != null) {
									chs.add(extension);
								}
							}							
						}

					}				
				}				
				return chs;	
			}
		} catch(Exception ex) {}
		return chs;
	}
	
	/**
	 * One entry per land, its base chunk, so the list size equals the number of lands owned.
	 */
	public List<Chunk> getAllChunksOfOwner(String owner) {
		List<Chunk> chs = new ArrayList<>();
		try {
			if(ownerHasBases(owner)) {
				for(java.util.Map.Entry<String, ChunksData> base : getInstance().getBaseData().entrySet()) {
					if(base.getValue().getOwner().equals(owner)) {
						String cfinal = base.getValue().getId();
						{
							ChunksData chdata = getInstance().getBaseData().get(cfinal);
							chs.add(PacketManager.getInstance().getLocals().decodeChunk(chdata.getChunk()));

						}

					}				
				}				
				return chs;	
			}
		} catch(Exception ex) {}
		return chs;
	}
	
	/**
	 * Lands are owned by clan tags, so a player's lands are those of their clan. The player's clan
	 * id is resolved and its uncolored tag is used as the owner name.
	 */
	public List<Chunk> getAllChunksOfMember(String player) {
		List<Chunk> list = new ArrayList<>();
		try {
			int id = PlayerAPI.getInstance().getClanID(player);
			if(ClanAPI.getInstance().clanExists(id)) {
				list.addAll(getAllChunksOfOwner(ClanAPI.getInstance().getClan(id).getTagNoColor()));
			}
		} catch(Exception ex) {}
		return list;
	}

	/**
	 * Rewrites the owner field on every land of oldowner, then deletes and re-saves each record.
	 * deleteBase receives the same object, which already carries the new owner. The method returns
	 * false whatever it changed.
	 */
	public boolean changeOwner(String oldowner, String newOwner) {
		if(ownerHasBases(oldowner)) {
			for(java.util.Map.Entry<String, ChunksData> base : getInstance().getBaseData().entrySet()) {
				if(base.getValue().getOwner().equals(oldowner)) {
					String id = base.getValue().getId();
					ChunksData data = getInstance().getBaseData().get(id);
					data.setOwner(newOwner);
					BaseDataManager.getInstance().deleteBase(getInstance().getBaseData().get(id));
					BaseDataManager.getInstance().saveBase(data);
				}				
			}
		}
		return false;
	}
	
	/**
	 * Encodes each chunk with the same encoder used for baseData keys, so the results can be
	 * looked up directly.
	 */
	public List<String> formatChunksToString(List<Chunk> list) {
		List<String> formated = new ArrayList<>();
		for(Chunk c : list) {
			formated.add(PacketManager.getInstance().getLocals().encodeChunk(c));
		}
		return formated;
	}

	/**
	 * After 10 ticks, for each chunk, an outline then a floor effect is shown with fixed settings:
	 * 5 repeats, REDSTONE, quantity 3, height 4. Nothing is shown unless Config.particle_enabled
	 * is true.
	 */
	public void claimEffect(List<Chunk> chunks, Player p) {
		if(ConfigFile.getMainConfig().getBoolean("Config.particle_enabled")==true) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Lands.getCore(), () -> {
				for(Chunk chunk : chunks) {
					getInstance().showOutlineParticleChunk(p, chunk, 5, "REDSTONE", 3, 4);
					getInstance().showFloorParticleChunk(p, chunk, 5, "REDSTONE", 3, 4);
				}
			}, 10);
		}
	}

	/**
	 * Same as claimEffect with the floor effect scheduled first; the visible result is the same
	 * pair of effects per chunk.
	 */
	public void unclaimAllEffect(List<Chunk> chunks, Player p) {
		if(ConfigFile.getMainConfig().getBoolean("Config.particle_enabled")==true) {
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Lands.getCore(), () -> {
				for(Chunk chunk : chunks) {
					getInstance().showFloorParticleChunk(p, chunk, 5, "REDSTONE", 3, 4);
					getInstance().showOutlineParticleChunk(p, chunk, 5, "REDSTONE", 3, 4);
				}
			}, 10);
		}
	}
	/**
	 * Returns the (2*radius+1)^2 chunks centred on chunk, the centre included; radius 1 gives 9.
	 * Each is obtained with World.getChunkAt, which can load a chunk that is not loaded.
	 */
	public Collection<Chunk> chunksAround(Chunk chunk, int radius) {
		World world = chunk.getWorld();
		int length = (radius * 2) + 1;
		Set<Chunk> chunks = new HashSet<>(length * length);
		int cX = chunk.getX();
		int cZ = chunk.getZ();
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				chunks.add(world.getChunkAt(cX + x, cZ + z));
			}
		}
		return chunks;
	}

	
	/**
	 * Returns the live map, so callers that change it change this class's state without any save.
	 */
	public HashMap<String, ChunksData> getBaseData() {
		return baseData;
	}

	public void setBaseData(HashMap<String, ChunksData> baseData) {
		this.baseData = baseData;
	}

	/**
	 * Picks a random teleport target in an enabled, loaded world. It returns null when none of
	 * Config.enabled_worlds is loaded or when any step throws, for instance when Rtp.rangemax is
	 * below Rtp.rangemin.
	 */
	public Location getRandomLocation() {
		try {
			EnumData.WorldTeleportMode mode = EnumData.WorldTeleportMode.RANDON;
			List<String> worlds = ConfigFile.getMainConfig().getStringList("Config.enabled_worlds");
			List<String> loaded = new ArrayList<>();
			// Worlds not loaded on the server are dropped, so every selection mode below chooses
			// only from loaded names.
			for(String name : worlds) { 
				try {
					if(Bukkit.getWorld(name)!=null) {
						loaded.add(name);
					}
				} catch(Exception ex) {}
			}
			if(loaded.size()!=0) {
				String worldname = null;
				try {
					// A missing or unknown Rtp.toworld value leaves the RANDON mode in place.
					mode = EnumData.WorldTeleportMode.valueOf(ConfigFile.getMainConfig().getString("Rtp.toworld"));
				} catch(Exception ex) {}
				switch(mode) {
				case RANDON:
					worldname = loaded.get(new Random().nextInt(loaded.size()));
					break;
				case FIRST:
					worldname = loaded.iterator().next();
					break;
				// MOREPLAYERS starts from the first loaded name and replaces it only on a strictly
				// larger player count, so on a tie the earlier world in Bukkit's world order is
				// kept. LESSPLAYERS mirrors this with a strictly smaller count.
				case MOREPLAYERS:
					Iterator<World> mostIt = Bukkit.getWorlds().iterator();
					World most = Bukkit.getWorld(loaded.get(0));
					while(mostIt.hasNext()) {
						World next = mostIt.next();
						if(loaded.contains(next.getName())) {
							if(next.getPlayers().size() > most.getPlayers().size()) {
								most = next; 
							}
						}
					}
					worldname = most.getName();
					break;
				case LESSPLAYERS:
					Iterator<World> leastIt = Bukkit.getWorlds().iterator();
					World least = Bukkit.getWorld(loaded.get(0));
					while(leastIt.hasNext()) {
						World next = leastIt.next();
						if(loaded.contains(next.getName())) {
							if(next.getPlayers().size() < least.getPlayers().size()) {
								least = next;
							}
						}
					}
					worldname = least.getName();
					break;
				}  	
				World world = Bukkit.getWorld(worldname);
				Random rand = new Random();
				int maxRange = ConfigFile.getMainConfig().getInt("Rtp.rangemax");
				int minRange = ConfigFile.getMainConfig().getInt("Rtp.rangemin");

				// Uniform over [min, max] for X and Z independently. For example min 100 and max
				// 500 give nextInt(401)+100, a value from 100 to 500, so with a positive minimum
				// only positive coordinates result.
				int randomX = rand.nextInt(maxRange - minRange + 1) + minRange;
				int randomZ = rand.nextInt(maxRange - minRange + 1) + minRange;
				int y = 1;
				// y starts at 1. It becomes the highest block at the column when that call
				// succeeds.
				try {
					y = world.getHighestBlockYAt(randomX, randomZ);
				} catch(Exception ex) {
					// If reading Rtp.block_if_empty also throws, material stays STONE, a block of
					// it is set at y 1 and y becomes 2; otherwise y stays 1.
					String material = "STONE";
					try {
						material = ConfigFile.getMainConfig().getString("Rtp.block_if_empty");						
					} catch(Exception ex2) {
						Location loc = new Location(world, randomX, y, randomZ);
						loc.getBlock().setType(Material.valueOf(material));
						y = loc.getBlockY() + 1;
					}
				}
				// Half a block is added to X and Z so the target is the centre of the block
				// column.
				return new Location(world, randomX, y, randomZ).add(0.5, 0, 0.5); 	
			}
		} catch(Exception ex) {}
		return null;
	}

	/**
	 * Membership of the player's current world name in Config.enabled_worlds, compared exactly.
	 */
	public boolean enabledWorld(Player p) {
		if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(p.getWorld().getName())) {
			return true;
		}
		return false;
	}
	
	/**
	 * For JOIN, LEAVE and BANNED, each of the title, action bar and chat message is sent only when
	 * its own enabled key is true. Each is wrapped separately, so a failure in one still lets the
	 * others go out. Nothing is sent to an offline player.
	 */
	public void sendMessagesChunkChange(Player p, EnumData.ChunkChangeEvent e, ChunksData data) {
		if(p.isOnline()) {
			switch(e) {
			case JOIN:
				if(ConfigFile.getMainConfig().getBoolean("Config.Title.chunks_enter.enabled")==true) {
					try {
					String title = msgReplacer(ConfigFile.getMainConfig().getString("Config.Title.chunks_enter.message"), data);
					String subtitle = msgReplacer(ConfigFile.getMainConfig().getString("Config.Title.chunks_enter.sub"), data);
					// The title is sent when either line has text, so an empty title with a
					// subtitle still shows.
					if(!title.isEmpty() || !subtitle.isEmpty()) {
					PacketManager.getInstance().getTitleManager().sendTitleSubTitle(p, ConfigFile.colorize(title), ConfigFile.colorize(subtitle), ConfigFile.getMainConfig().getInt("Config.Title.chunks_enter.fadein"), ConfigFile.getMainConfig().getInt("Config.Title.chunks_enter.stay"), ConfigFile.getMainConfig().getInt("Config.Title.chunks_enter.fadeout"));					
					}
					} catch(Exception ex) {}
				}
				if(ConfigFile.getMainConfig().getBoolean("Config.Actionbar.chunks_enter.enabled")==true) {
					try {
					String message = ConfigFile.getMainConfig().getString("Config.Actionbar.chunks_enter.message");
					// A missing message key makes isEmpty throw; the exception is swallowed and
					// only that channel is skipped.
					if(!message.isEmpty()) {
					PacketManager.getInstance().getActionBar().sendActionBar(p, ConfigFile.colorize(msgReplacer(message, data)));					
					}
					} catch(Exception ex) {}
				}
				if(ConfigFile.getMainConfig().getBoolean("Config.Chat.chunks_enter.enabled")==true) {
					try {
					String message = ConfigFile.getMainConfig().getString("Config.Chat.chunks_enter.message");
					if(!message.isEmpty()) {
					MessageSender.sendPlainMessage(p, msgReplacer(message, data));				
					}
					} catch(Exception ex) {}
				}
				break;
			case LEAVE:
				if(ConfigFile.getMainConfig().getBoolean("Config.Title.chunks_leave.enabled")==true) {
					try {
					String title = msgReplacer(ConfigFile.getMainConfig().getString("Config.Title.chunks_leave.message"), data);
					String subtitle = msgReplacer(ConfigFile.getMainConfig().getString("Config.Title.chunks_leave.sub"), data);
					if(!title.isEmpty() || !subtitle.isEmpty()) {
					PacketManager.getInstance().getTitleManager().sendTitleSubTitle(p, ConfigFile.colorize(title), ConfigFile.colorize(subtitle), ConfigFile.getMainConfig().getInt("Config.Title.chunks_leave.fadein"), ConfigFile.getMainConfig().getInt("Config.Title.chunks_leave.stay"), ConfigFile.getMainConfig().getInt("Config.Title.chunks_leave.fadeout"));					
					}
					} catch(Exception ex) {}
				}
				if(ConfigFile.getMainConfig().getBoolean("Config.Actionbar.chunks_leave.enabled")==true) {
					try {
					String message = ConfigFile.getMainConfig().getString("Config.Actionbar.chunks_leave.message");
					if(!message.isEmpty()) {
					PacketManager.getInstance().getActionBar().sendActionBar(p, ConfigFile.colorize(msgReplacer(message, data)));					
					}
					} catch(Exception ex) {}
				}
				if(ConfigFile.getMainConfig().getBoolean("Config.Chat.chunks_leave.enabled")==true) {
					try {
					String message = ConfigFile.getMainConfig().getString("Config.Chat.chunks_leave.message");
					if(!message.isEmpty()) {
					MessageSender.sendPlainMessage(p, msgReplacer(message, data));	
					}
					} catch(Exception ex) {}
				}
				break;
			case BANNED:
				if(ConfigFile.getMainConfig().getBoolean("Config.Title.chunks_banned.enabled")==true) {
					try {
					String title = msgReplacer(ConfigFile.getMainConfig().getString("Config.Title.chunks_banned.message"), data);
					String subtitle = msgReplacer(ConfigFile.getMainConfig().getString("Config.Title.chunks_banned.sub"), data);
					if(!title.isEmpty() || !subtitle.isEmpty()) {
					PacketManager.getInstance().getTitleManager().sendTitleSubTitle(p, ConfigFile.colorize(title), ConfigFile.colorize(subtitle), ConfigFile.getMainConfig().getInt("Config.Title.chunks_banned.fadein"), ConfigFile.getMainConfig().getInt("Config.Title.chunks_banned.stay"), ConfigFile.getMainConfig().getInt("Config.Title.chunks_banned.fadeout"));
					}
					} catch(Exception ex) {}
				}
				if(ConfigFile.getMainConfig().getBoolean("Config.Actionbar.chunks_banned.enabled")==true) {
					try {
					String message = ConfigFile.getMainConfig().getString("Config.Actionbar.chunks_banned.message");
					if(!message.isEmpty()) {
					PacketManager.getInstance().getActionBar().sendActionBar(p, ConfigFile.colorize(msgReplacer(message, data)));					
					}
					} catch(Exception ex) {}
				}
				if(ConfigFile.getMainConfig().getBoolean("Config.Chat.chunks_banned.enabled")==true) {
					try {
					String message = ConfigFile.getMainConfig().getString("Config.Chat.chunks_banned.message");
					if(!message.isEmpty()) {
					MessageSender.sendPlainMessage(p, msgReplacer(message, data));		
					}
					} catch(Exception ex) {}
				}
				break;
			}
		}
	}
	
	/**
	 * Fills %owner%, %id%, %world% and the member and banned list sizes from the land record; a
	 * null owner or world makes replace throw.
	 */
	private String msgReplacer(String message, ChunksData data) {
		return message.replace("%owner%", data.getOwner()).replace("%id%", data.getId()).replace("%world%", data.getWorld()).replace("%banned_members_size%", String.valueOf(data.getBannedMembers().size())).replace("%members_size%", String.valueOf(data.getMembers().size()));
	}
	
	/**
	 * Writes the encoded location into Local.spawnkick, saves the config file, then reloads it so
	 * the later reads in the member and ban methods see the new value.
	 */
	public boolean setKickSpawn(Location l) {
		try {
			ConfigFile.getMainConfig().set("Local.spawnkick", PacketManager.getInstance().getLocals().encodeLocation(l));
			ConfigFile.getFiles().get("config").save();
			ConfigFile.getFiles().get("config").reload();
			return true;
		} catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * Checks every key under Config.Chunklimits against the permission ulands.limit.<key>. The
	 * last matching key in section order wins, not the largest value. For example, keys vip (10)
	 * then mvp (20) give 20 to a player holding both, while the reverse order would give 10. With
	 * no match, Config.chunk_limit_default is returned.
	 */
	public int chunksLimit(Player p) {
		 String found = "";
		// A missing Config.Chunklimits section makes getKeys throw to the caller; getPlaceholder
		// catches this and reports 0.
		for(String s : ConfigFile.getMainConfig().getConfigurationSection("Config.Chunklimits").getKeys(false)) {
			if(p.hasPermission("ulands.limit." + s)) {
				found = s;
			}
		}
		if(found.isEmpty() || found==null) {
			return ConfigFile.getMainConfig().getInt("Config.chunk_limit_default");
		} else {
			return ConfigFile.getMainConfig().getInt("Config.Chunklimits." + found);
		}
	}
	
	/**
	 * Returns the four corner block centres of the chunk at height+0.5. For chunk (2, -1) the
	 * corners are x 32 and 47 by z -16 and -1, each offset by 0.5. The north, east, south and west
	 * walks each record only their first step, which after the offsets lands on the corner where
	 * that walk begins.
	 */
	public List<Location> placeFence(Chunk chunk, double height) {
		List<Location> locations = new ArrayList<>();

		World world = chunk.getWorld();

		int startX = chunk.getX() * 16;
		int endX = startX + 15;

		int startZ = chunk.getZ() * 16;
		int endZ = startZ + 15;

		int spacing = 1;

		int exclude = Integer.MAX_VALUE;

		int cntr = 0;
		int startXC = startX;
		int startZC = startZ;
		boolean northAdded = false;
		// The first step moves x to startX+1 and records x-1, the start corner (startX, startZ).
		while(startXC+1 <= endX) {
			startXC = startXC + 1;
			cntr++;
			// With spacing 1 and exclude at Integer.MAX_VALUE, this test holds on every step, so
			// only the four side flags limit the output.
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {
				if(!northAdded) {
					locations.add(new Location(world, startXC-1+0.5, height+0.5, startZC+0.5));
					northAdded = true;
				}
			}
		}
		boolean eastAdded = false;
		// x is at endX here; the first step records (endX, startZ).
		while(startZC+1 <= endZ) {
			startZC = startZC + 1;
			cntr++;
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {
				if(!eastAdded) {
					locations.add(new Location(world, startXC+0.5, height+0.5, startZC-1+0.5));
					eastAdded = true;
				}
			}
		}
		boolean southAdded = false;
		// z is at endZ here; the first step records (endX, endZ).
		while(startXC-1 >= startX) {
			startXC = startXC - 1;
			cntr++;
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {
				if(!southAdded) {
					locations.add(new Location(world, startXC+1+0.5, height+0.5, startZC+0.5));
					southAdded = true;
				}
			}
		}
		boolean westAdded = false;
		// x is back at startX; the first step records (startX, endZ).
		while(startZC-1 >= startZ) {
			startZC = startZC - 1;
			cntr++;
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {
				if(!westAdded) {
					locations.add(new Location(world, startXC+0.5, height+0.5, startZC+1+0.5));
					westAdded = true;
				}
			}
		}
		return locations;
	}

	/**
	 * Marks the four corners of the player's chunk with Config.material_claim, starting one block
	 * below the feet. Each corner moves up to the first air block, or down to rest on the first
	 * solid one, going no lower than y 0. A block is placed only when the same material is not
	 * already in the 3x3x3 cube around it.
	 */
	public void fence(Player p) {
			if(ConfigFile.getMainConfig().contains("Config.material_claim")) {
				if(!ConfigFile.getMainConfig().getString("Config.material_claim").isEmpty()) {
		boolean air = false;
		// Corners start one block below the player's feet, from the player's own chunk.
		for(Location l : placeFence(p.getLocation().getChunk(), p.getLocation().getY()-1)) {
			//search first air
			if(l.getBlock().getType()!=Material.AIR) {
				// The upward walk stops at the first air block above a non-air start.
				air = false;
				while(air==false) {
					if(l.getBlock().getType()!=Material.AIR) {
						l = l.add(0, 1, 0);
					} else {
						air = true;
					}
				}
			} else {
				// From air, the walk goes down until the block below is non-air, then steps back
				// up, so the corner rests on the first solid block; it stops at y 0.
				boolean down = false;
				while(down==false) {
					if(l.getBlock().getType()==Material.AIR && l.getBlockY() > 0) {
						l = l.subtract(0, 1, 0);
						if(l.getBlock().getType()!=Material.AIR) {
							l = l.add(0, 1, 0);
							down = true;
						}
					} else {
						down = true;
					}
				}
			}
			// Only an air block can receive the fence material.
			if(l.getBlock().getType()==Material.AIR) {
				// The 27-block cube includes the corner block itself, which is air here, so only
				// neighbours can already hold the material.
				List<Block> blocks = getNearbyBlocks(l, 1);
				boolean materialNearby = false;
				for(int i = 0; i < blocks.size(); i++) {
					if(blocks.get(i).getType().equals(PacketManager.getInstance().getItems().parseLegacy(ConfigFile.getMainConfig().getString("Config.material_claim")))) {
						materialNearby = true;
					}
				}
				if(!materialNearby)
					l.getBlock().setType(PacketManager.getInstance().getItems().parseLegacy(ConfigFile.getMainConfig().getString("Config.material_claim")));
			}
		}
		}
	}
	}
	
	/**
	 * Returns the cube of side 2r+1 around l, its centre included, in x, then y, then z order; r 1
	 * gives 27 blocks.
	 */
	public static List<Block> getNearbyBlocks(Location l, int r){
        List<Block> blocks = new ArrayList<Block>();

        for(int x = l.getBlockX() - r; x <= l.getBlockX() + r; x ++) {
            for(int y = l.getBlockY() - r; y <= l.getBlockY() + r; y ++) {
                for(int z = l.getBlockZ() - r; z <= l.getBlockZ() + r; z ++) {
                    blocks.add(l.getWorld().getBlockAt(x, y, z));
                }
            }
        }

        return blocks;
    }
	
	/**
	 * Returns every border block centre of the chunk once at height+0.5, 15 per side for 60 in
	 * all, which is the 16x16 ring perimeter 4*16-4. Each walk records the block it steps onto, so
	 * the start corner (startX, startZ) comes last, from the west walk.
	 */
	public List<Location> placeFenceAll(Chunk chunk, double height) {
		List<Location> locations = new ArrayList<>();

		World world = chunk.getWorld();

		int startX = chunk.getX() * 16;
		int endX = startX + 15;

		int startZ = chunk.getZ() * 16;
		int endZ = startZ + 15;

		int spacing = 1;

		int exclude = Integer.MAX_VALUE;

		int cntr = 0;
		int startXC = startX;
		int startZC = startZ;

		// z startZ, x from startX+1 to endX.
		while(startXC+1 <= endX) {
			startXC = startXC + 1;
			cntr++;
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {

				locations.add(new Location(world, startXC+0.5, height+0.5, startZC+0.5));

			}
		}
		// x endX, z from startZ+1 to endZ.
		while(startZC+1 <= endZ) {
			startZC = startZC + 1;
			cntr++;
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {

				locations.add(new Location(world, startXC+0.5, height+0.5, startZC+0.5));

			}
		}
		// z endZ, x from endX-1 down to startX.
		while(startXC-1 >= startX) {
			startXC = startXC - 1;
			cntr++;
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {

				locations.add(new Location(world, startXC+0.5, height+0.5, startZC+0.5));

			}
		}
		// x startX, z from endZ-1 down to startZ.
		while(startZC-1 >= startZ) {
			startZC = startZC - 1;
			cntr++;
			if((cntr % 1 == 0) && (cntr % spacing == 0) && (cntr % exclude != 0)) {

				locations.add(new Location(world, startXC+0.5, height+0.5, startZC+0.5));

			}
		}

		return locations;
	}

	/**
	 * Returns the first clan-plugin region whose cuboid contains the player; when regions overlap,
	 * the map's iteration order decides which one. Returns null when there is none or on error.
	 */
	public Map.Entry<String, RegionData> playerInRegion(Player p) {
		try {
			for(Map.Entry<String, RegionData> r : RegionAPI.getInstance().getRegionData().entrySet()) {
				if(r.getValue().getCuboid().contains(p.getLocation())) {
					return r;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Plain lookup in playerRegion by Player object; null when absent.
	 */
	public PlayerRegion playerHasRegion(Player p) {
		try {
			if(!getPlayerRegion().containsKey(p)) {
				return null;
			} else {
				return getPlayerRegion().get(p);
			}
		} catch(Exception ex) {
			return null;
		}
	}

	public HashMap<Player, PlayerRegion> getPlayerRegion() {
		return playerRegion;
	}

	public void setPlayerRegion(HashMap<Player, PlayerRegion> playerRegion) {
		this.playerRegion = playerRegion;
	}

	/**
	 * With useDelay, the player's position is recorded, a countdown message is sent, and after
	 * delay*20 ticks (5 seconds gives 100) the player is teleported only if x, y and z are exactly
	 * unchanged. Head rotation is not compared, so looking around does not cancel the teleport.
	 * The task is registered with the Clans plugin's core.
	 */
	public void teleportDelay(Player p, Location loc, boolean useDelay) {
		Location from = p.getLocation();
		// A non-positive Config.teleport_delay becomes 3 seconds, so the immediate teleport
		// happens only when useDelay is false.
		int delay = (ConfigFile.getMainConfig().getInt("Config.teleport_delay") > 0) ? ConfigFile.getMainConfig().getInt("Config.teleport_delay") : 3;
		if(delay > 0 && useDelay) {
			double x = from.getX();
			double z = from.getZ();
			double y = from.getY();

			MessageSender.sendPlainMessage(p, Message.TELEPORT_DONT_MOVE.format(Arrays.asList("%sec%;"+String.valueOf(delay))));
			Bukkit.getScheduler().scheduleSyncDelayedTask(Clans.getCore(), new Runnable() {
				public void run() {

					// Exact double comparison, so even a slight push or step cancels the teleport.
					if(x == p.getLocation().getX() && z == p.getLocation().getZ() && y == p.getLocation().getY()) {
						p.teleport(loc);
						MessageSender.sendPlainMessage(p, Message.TELEPORT_TRUE.format(null));
					} else {
						MessageSender.sendPlainMessage(p, Message.TELEPORT_MOVED.format(null));
					}
				}
			}, delay*20);
		}

		else {
			p.teleport(loc);
			MessageSender.sendPlainMessage(p, Message.TELEPORT_TRUE.format(null));
		}
	}
	
	/**
	 * Resolves a placeholder for the player, with a land owner taken to be the player's clan
	 * uncolored tag, or "" without a clan. It returns "" for a null player, an unknown key or any
	 * exception, and get_owner_current_chunk can return null for an unclaimed chunk.
	 */
	public String getPlaceholder(Player p, String str) {
		// Normalised to lowercase with every % and the ulands_ prefix removed, so
		// %ULANDS_Claim_Limit% becomes claim_limit.
		str = str.toLowerCase();
		str = str.replace("%", "");
		str = str.replace("ulands_", "");
		if(p==null) {
			return "";
		}
		String tag = PlayerAPI.getInstance().hasClan(p.getName()) ? PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor() : "";
		try {
			if(str.equals("hasbases"))
				{
					if(ownerHasBases(tag)) {
						return "true";
					} else {
						return "false";
					}
				} else if(str.equals("claimed_bases_size"))
				{
					int i = 0;
					if(ownerHasBases(tag)) {
						// Counts lands, since getAllChunksOfOwner returns one base chunk per land.
						List<Chunk> list = getAllChunksOfOwner(tag);
						if(list.size() > 0) {
							i = list.size();
						}
					}
					return String.valueOf(i);
				} else if(str.equals("claimed_chunks_size"))
				{
					int i = 0;
					if(ownerHasBases(tag)) {
						// Counts every chunk of the clan's lands, extensions included.
						List<Chunk> list = getAllChunksAndExtensionsOfOwner(tag);
						if(list.size() > 0) {
							i = list.size();
						}
					}
					return String.valueOf(i);
				} else if(str.equals("claim_limit"))
				{
					int i = 0;
					try {
						i = chunksLimit(p);
					} catch(Exception ex) {}
					return String.valueOf(i);
				} else if(str.equals("is_owner_current_chunk"))
				{
					// Uses the player's name, so it is true only for the leader or a mod of the
					// clan owning the chunk.
					if(isOwnerOfChunk(p.getName(), p.getLocation().getChunk())) {
						return "true";
					} else {
						return "false";
					}
				} else if(str.equals("is_banned_current_chunk"))
				{
					if(isBannedOfChunk(p.getLocation().getChunk(), p)) {
						return "true";
					} else {
						return "false";
					}
				} else if(str.equals("get_owner_current_chunk"))
				{
					String owner = "";
					try {
						owner = getChunkOwner(p.getLocation().getChunk());
					} catch(Exception ex) {}
					return owner;
				} else if(str.equals("get_members_count_current_chunk"))
				{
					int i = 0;
					try {
						if(chunkHasOwner(p.getLocation().getChunk())) {
							i = getChunkMembers(p.getLocation().getChunk()).size();
						}
					} catch(Exception ex) {}
					return String.valueOf(i);
				} else if(str.equals("get_banned_members_count_current_chunk"))
				{
					int i = 0;
					try {
						if(chunkHasOwner(p.getLocation().getChunk())) {
							i = getChunkBannedMembers(p.getLocation().getChunk()).size();
						}
					} catch(Exception ex) {}
					return String.valueOf(i);
				} else if(str.equals("get_points_current_chunk"))
				{
					int i = 0;
					if(chunkHasOwner(p.getLocation().getChunk())) {
						i = getChunkPoints(p.getLocation().getChunk());
					}
					return String.valueOf(i);
				} else if(str.equals("get_size_count_current_chunk"))
				{
					int i = 0;
					try {
						if(chunkHasOwner(p.getLocation().getChunk())) {
							i = getAllExtensionsOfChunk(p.getLocation().getChunk()).size();
						}
					} catch(Exception ex) {}
					return String.valueOf(i);
				}
		} catch(Exception ex) {
			return "";
		}
		return "";
	}

	/**
	 * Replaces %ulands_...% placeholders with values from data and returns str unchanged when data
	 * is null. On any exception it returns str with the replacements made so far, since str is
	 * reassigned step by step.
	 */
	public String parseLandInfo(String str, ChunksData data) {
		try {
		if(data!=null) {
			if(!str.isEmpty()) {
				str = str.replace("%ulands_id%", data.getId());
				str = str.replace("%ulands_owner%", data.getOwner());
				// Adds one to the size of the land's members list.
				str = str.replace("%ulands_members%", String.valueOf(data.getMembers().size() + 1));
				// Counts players physically in the land's chunks, visible ones only, via
				// getChunkOnlineMembers.
				str = str.replace("%ulands_online_members%", String.valueOf(getInstance().getChunkOnlineMembers(PacketManager.getInstance().getLocals().decodeChunk(data.getChunk())).size()));
				str = str.replace("%ulands_banned_members%", String.valueOf(data.getBannedMembers().size()));
				// Extensions plus the base chunk, so a single-chunk land reports 1.
				str = str.replace("%ulands_size%", String.valueOf(data.getExtensions().size() + 1));
				str = str.replace("%ulands_points%", PointsFormat.format(data.getPoints()));
				// %ulands_points% above does not clash with this key or the decim one, because
				// each pattern includes its closing %.
				str = str.replace("%ulands_points_formated%", PointsFormat.format(data.getPoints()));
				str = str.replace("%ulands_points_decim%", LandsUtil.getDecimalFormat().format(data.getPoints()));
				// Claim dates are stored in seconds and converted to milliseconds for the time
				// formatter, using Config.date-format.
				str = str.replace("%ulands_claim_date%", String.valueOf(PacketManager.getInstance().getTimes().unixToDate(Long.valueOf(data.getClaimDate()*1000L), ConfigFile.getMainConfig().getString("Config.date-format"))));
				str = str.replace("%ulands_world%", data.getWorld());
				{
					String chunkText = "";
					try {
						// An empty or undecodable chunk leaves %ulands_chunk% replaced with an
						// empty string; otherwise it shows the chunk coordinates as XZ: x/z.
						if(!data.getChunk().isEmpty() && data.getChunk()!=null) {
							Chunk chunk = PacketManager.getInstance().getLocals().decodeChunk(data.getChunk());
							chunkText = "XZ: " + String.valueOf(chunk.getX()) + "/" + String.valueOf(chunk.getZ());
						}
					} catch(Exception ex) {}
					str = str.replace("%ulands_chunk%", chunkText);
				}
				{
					String spawnText = "";
					try {
						if(!data.getSpawn().isEmpty() && data.getSpawn()!=null) {
							Location spawn = PacketManager.getInstance().getLocals().decodeLocation(data.getSpawn());
							spawnText = "XYZ: " + String.valueOf(spawn.getBlockX()) + "/" + String.valueOf(spawn.getBlockY()) + "/" + String.valueOf(spawn.getBlockZ());
						}
					} catch(Exception ex) {}
					str = str.replace("%ulands_spawn%", spawnText);
				}
			}
			return str;
		}
		} catch(Exception ex) {}
		return str; 
	}
	
	/**
	 * Adjusts the land's points when a block whose lowercased type name is a key under points has
	 * a positive value. A break on a land with under 1 point does nothing. A break that would
	 * leave under 1 sets 0, so 10 points minus 3 gives 7 while 4 minus 4 or 5 minus 8 gives 0. A
	 * place adds the value.
	 */
	public void checkPoint(Chunk chunk, Block block, EnumData.BreakPlaceEvent action) {
		if(ConfigFile.getMainConfig().getBoolean("Points.enabled") && chunkHasOwner(chunk)) {
			ChunksData data = getChunkData(chunk);
			if(data!=null) {
				String blockName = block.getType().name().toLowerCase();
					for(String key : ConfigFile.getPointsConfig().getConfigurationSection("points").getKeys(false)) {
						// Keys are lowercased before comparing with the lowercased material name,
						// so config keys match regardless of case.
						key = key.toLowerCase();
						if(key.equals(blockName)) {
							int value = ConfigFile.getPointsConfig().getInt("points." + key + ".value");
							if(value > 0) {
								switch(action) {
								case BREAK:
									int reduced = data.getPoints() - value;
									if(data.getPoints() < 1) {
										return;
									}
									if((data.getPoints() - value) < 1) {
										reduced = 0;
									}
									changeLandPoint(reduced, chunk);									
									break;
								case PLACE:
									changeLandPoint(data.getPoints() + value, chunk);
									break;
								}
							}
						}
					}					
			}
		}
	}
	
	/**
	 * Recalculates a land's points. It first resets the land to 0, then schedules a full block
	 * scan and a dynmap refresh for each of its chunks. Each scan adds to the points it reads when
	 * it runs, so the scans together sum the land. The closing message is scheduled after
	 * 20*(chunks+2) ticks, for example 100 ticks for a three-chunk land, and appears only when
	 * Points.calculate_existing_blocks_onclain is on.
	 */
	public boolean update(Chunk chunk, Player p) {
		try {
			if(p.isOnline()) {
				MessageSender.sendMessage(p, Message.UPDATE_CALCULATING_START.format(null));
			}
			// The reset has to come before the scans are scheduled, because each scan adds to
			// whatever points it finds when it runs.
			getInstance().changeLandPoint(0, chunk);
			List<Chunk> clist = getAllChunksAndExtensionsOfChunk(chunk);
			for(Chunk c : clist) {
				// getChunkOwner resolves each extension to its land, so the owner sent to dynmap
				// is the land's owner for every chunk.
				updatePoints(c, getChunkOwner(c), p, false);
				updateDyn(c, getChunkOwner(c), p);
			}
			Bukkit.getScheduler().runTaskLater(Clans.getCore(), new Runnable() {

				@Override
				public void run() {
					if(p.isOnline() && ConfigFile.getMainConfig().getBoolean("Points.calculate_existing_blocks_onclain")) {
						MessageSender.sendMessage(p, Message.POINT_END_BLOCK_CALCULATION.format(Arrays.asList("%points%;" + LandsUtil.getDecimalFormat().format(getInstance().getChunkPoints(chunk)))));
					}					
				}
				
			}, 20*(clist.size()+2));
			return true;
		} catch(Exception ex) {
		}
		return false;
	}
	
	/**
	 * Sends the chunk to dynmap only when the chunk is claimed, the hook is active, Dynmap.enabled
	 * is true and DynAPI reports dynmap present.
	 */
	public void updateDyn(Chunk chunk, String owner, Player p) {
		if(getInstance().chunkHasOwner(chunk) && Lands.getCore().isDynmapHooked() && ConfigFile.getMainConfig().getBoolean("Dynmap.enabled") && DynAPI.getInstance().hasDynMap()) {
			DynAPI.getInstance().dynmapSend(Arrays.asList(chunk), owner, p);
		}
	}
	
	/**
	 * After 20 ticks, on the main thread, scans all 16*16*256 = 65,536 blocks for y 0..255.
	 * Matched positive values are added to the points read at the start of the task. Skipped when
	 * the chunk is unclaimed or Points.calculate_existing_blocks_onclain is off.
	 */
	public void updatePoints(Chunk chunk, String owner, Player p, boolean message) {
		if(getInstance().chunkHasOwner(chunk) && ConfigFile.getMainConfig().getBoolean("Points.calculate_existing_blocks_onclain")) {
			Bukkit.getScheduler().runTaskLater(Clans.getCore(), new Runnable() {

				@Override
				public void run() {
					int before = getInstance().getChunkPoints(chunk);
					int points = 0;
					World world = chunk.getWorld();
					int originX = chunk.getX() << 4;
					int originZ = chunk.getZ() << 4;
					for(int x = originX; x < originX + 16; ++x) {
						for(int z = originZ; z < originZ + 16; ++z) {
							for(int y = 0; y < 256; ++y) {
								Block block = new Location(world, x, y, z).getBlock();
								// Air is skipped before the key loop, so only solid blocks pay for
								// the scan of the points keys.
								if (block.getType().equals(Material.AIR)) continue;
								String blockName = block.getType().name().toLowerCase();
								// Every points key is compared for each non-air block, so the work
								// grows with 65,536 times the number of keys.
								for(String key : ConfigFile.getPointsConfig().getConfigurationSection("points").getKeys(false)) {
									key = key.toLowerCase();
									if(key.equals(blockName)) {
										int value = ConfigFile.getPointsConfig().getInt("points." + key + ".value");
										if(value > 0) {
											points = points + value;
										}
									}
								}
							}
						}
					}
					getInstance().changeLandPoint(before + points, chunk);
				}
				
			}, 20);
		}
	}
	
	/**
	 * A player counts as vanished when any vanished metadata value reads true, or, when the vanish
	 * hook is active, when VanishAPI reports them invisible. Exceptions from the API give false.
	 */
	public boolean isVanished(Player player) {
		for (MetadataValue meta : player.getMetadata("vanished")) {
			if (meta.asBoolean()) return true;
		}
		try {
			// Without the hook, the metadata test above is the only source.
			if(Lands.getCore().isVanishHooked()==false) {
				return false;
			}
			return VanishAPI.isInvisible(player);
		} catch(Exception ex) {}
		return false;
	}

	/**
	 * Returns the live list, so callers share and can modify it.
	 */
	public List<Chunk> getListTopChunks() {
		return listTopChunks;
	}

	public void setListTopChunks(List<Chunk> listTopChunks) {
		this.listTopChunks = listTopChunks;
	}

}
