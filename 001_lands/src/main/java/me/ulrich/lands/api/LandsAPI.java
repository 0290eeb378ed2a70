package me.ulrich.lands.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.ulrich.clans.data.RegionData;
import me.ulrich.lands.data.ChunkFlagsData;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.EnumData;
import me.ulrich.lands.data.PlayerRegion;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Chunk-claim query and change entry point. Every method body here returns a fixed false, 0 or
 * null or does nothing; only the three field accessor pairs touch state.
 */
public class LandsAPI {
    /**
     * Starts empty and non-null, so getBaseData never returns null unless setBaseData is passed
     * null.
     */
    private HashMap<String,ChunksData> baseData = new HashMap<>();
    /**
     * Keyed by the Player object itself, so lookups depend on Player's equals and hashCode rather
     * than on a name string.
     */
    private HashMap<Player, PlayerRegion> playerRegion = new HashMap<>();
    /**
     * Held by reference; getListTopChunks hands out this same list, not a copy.
     */
    private List<Chunk> listTopChunks = new ArrayList<>();
    private final static Random random = new Random();
    static Random rnd = new Random();

    /**
     * Returns null, so callers that chain off getInstance() get a NullPointerException.
     */
    public static LandsAPI getInstance() {return null;}

    public boolean canBuild(Player player, Chunk chunk){return false;}
    
    public boolean canBuild(Player player, Location location){return false;}
    
    public boolean ownerHasBases(String owner){return false;}
    
    public int countBasesOwner(String owner){return 0;}
    
    public boolean chunkHasOwner(Chunk chunk){return false;}
    
    public boolean isOwnerOfChunk(String playerName, Chunk chunk){return false;}
    
    public int getChunkPoints(Chunk chunk){return 0;}
    
    public String getChunkOwner(Chunk chunk){return null;}
    
    public ChunksData getChunkData(Chunk chunk){return null;}
    
    public ChunkFlagsData getChunkFlags(Chunk chunk){return null;}
    
    public boolean isMemberOfChunk(Chunk chunk, Player player){return false;}
    
    public boolean isBannedOfChunk(Chunk chunk, Player player){return false;}
    
    public ChunksData isExtensionChunk(Chunk chunk){return null;}
    
    /**
     * Returns null rather than an empty list, so iterating the result without a null check throws.
     */
    public List<String> getChunkMembers(Chunk chunk){return null;}
    public List<String> getChunkOnlineMembers(Chunk chunk){return null;}
    
    public List<String> getChunkBannedMembers(Chunk chunk){return null;}
    
    public boolean addChunk(String owner, Chunk chunk,Player playerAction){return false;}
    
    public boolean addExtensionChunk(Chunk chunk_to, Chunk chunk_from){return false;}
    
    public void showOutlineParticleChunk(Player p,Chunk chunk, int times, String particle, int amount, int altura){}

    public void showFloorParticleChunk(Player p,Chunk chunk, int times, String particle, int amount, int altura){}

    public boolean removeChunk(String playerexecute, Chunk chunk){return false;}
    
    public int removeAllChunks(String playerexecute, String owner){return 0;}
    
    public boolean changeLandPoint(int newPoint, Chunk chunk){return false;}
    
    public boolean addMemberChunk(Player player,Chunk chunk){return false;}
    
    public boolean removeMemberChunk(Player player,Chunk chunk){return false;}
    
    public boolean removeMemberChunk(String player,Chunk chunk){return false;}
    
    public boolean addBannedMemberChunk(Player player,Chunk chunk){return false;}
    
    public boolean removeBannedMemberChunk(Player player,Chunk chunk){return false;}
    
    public boolean removeBannedMemberChunk(String player,Chunk chunk){return false;}
    
    public boolean changeFlag(Chunk chunk, EnumData.ChunkFlags flag, EnumData.ChunkFlagsAccept flagvalue){return false;}
    
    public boolean setSpawn(Chunk chunk, Location loc){return false;}

    public List<Chunk> getAllChunksAndExtensionsOfChunk(Chunk chunk){return null;}

    public void sort(List<ChunksData> chunks) {}

    public List<Chunk> getAllExtensionsOfChunk(Chunk chunk){return null;}

    public List<Chunk> getAllChunksAndExtensionsOfOwner(String owner){return null;}

    public List<Chunk> getAllChunksOfOwner(String owner){return null;}

    public List<Chunk> getAllChunksOfMember(String owner){return null;}

    public boolean changeOwner(String oldtag, String newTag){return false;}

    public List<String> formatChunksToString(List<Chunk> list){return null;}

    public void claimEffect(List<Chunk> chunk, Player player) {}

    public void unclaimAllEffect(List<Chunk> chunk, Player player) {}

    public Collection<Chunk> chunksAround(Chunk origin, int radius){return null;}

    /**
     * Returns the live map, so callers that put or remove entries change the data this instance
     * holds.
     */
    public HashMap<String,ChunksData> getBaseData() {return baseData;}

    /**
     * Stores the caller's map reference as is. Later edits to that map through either reference
     * are visible to both.
     */
    public void setBaseData(HashMap<String,ChunksData> baseData) {this.baseData = baseData;}

    public Location getRandomLocation(){return null;}

    public boolean enabledWorld(Player p){return false;}

    public void sendMessagesChunkChange(Player player, EnumData.ChunkChangeEvent join, ChunksData chunkdata){}

    private String msgReplacer(String msg, ChunksData chunkdata){return null;}

    public boolean setKickSpawn(Location loc){return false;}

    public int chunksLimit(Player player){return 0;}

    public List<Location> placeFence(Chunk chunk,double height){return null;}

    public void fence(Player player){}
 
    public static List<Block> getNearbyBlocks(Location location, int radius){return null;}

    public List<Location> placeFenceAll(Chunk chunk,double height){return null;}

    public Map.Entry<String, RegionData> playerInRegion(Player player){return null;}

    public PlayerRegion playerHasRegion(Player p){return null;}

    /**
     * Returns the live map; removals by callers take effect here directly.
     */
    public HashMap<Player, PlayerRegion> getPlayerRegion() {return playerRegion;}

    /**
     * Replaces the map reference. Entries in the previous map are no longer reachable through this
     * instance.
     */
    public void setPlayerRegion(HashMap<Player, PlayerRegion> playerRegion) {this.playerRegion = playerRegion;}

    public void teleportDelay(Player player, Location new_location, boolean checkcooldown){}

    public String getPlaceholder(Player player, String placeholder) {return null;}

    public String parseLandInfo(String str, ChunksData ch) {return null;}

    public void checkPoint(Chunk chunk, Block location, EnumData.BreakPlaceEvent breakevent) {}

    public boolean update(Chunk chunk, Player player) {return false;}

    public void updateDyn(Chunk chunk, String owner, Player player) {}

    public void updatePoints(Chunk chunk,String owner,Player player, boolean canDyn) {}

    public boolean isVanished(Player p) {return false;}

    public List<Chunk> getListTopChunks() {return listTopChunks;}

    /**
     * The passed list becomes the one returned by getListTopChunks, so a later caller-side clear
     * empties it here too.
     */
    public void setListTopChunks(List<Chunk> listTopChunks) {this.listTopChunks = listTopChunks;}
}
