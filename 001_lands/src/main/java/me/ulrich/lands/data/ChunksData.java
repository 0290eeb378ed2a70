package me.ulrich.lands.data;

import java.util.List;

/**
 * Stored record for one claimed chunk. Its list fields are kept by reference, so the record and
 * whoever supplied the lists share them.
 */
public class ChunksData {
    private String chunk;
    private String owner;
    private List<String> members;
    private List<String> extensions;
    private List<String> bannedMembers;
    private ChunkFlagsData chunkFlags;
    private EnumData.ChunkType type;
    private String id;
    private String world;
    private String spawn;
    private long claimDate;
    private int points;

    /**
     * Eight of the leading arguments are Strings or String lists, so swapping chunk/world/spawn,
     * or extensions/members/bannedMembers, still compiles and silently mixes the data.
     */
    public ChunksData(String id,String chunk, String world, String owner, EnumData.ChunkType type, List<String> extensions, List<String> members, List<String> bannedMembers,
                      ChunkFlagsData chunkflags, String spawn, long claimDate, int points) {
        setId(id);
        setChunk(chunk);
        setWorld(world);
        setOwner(owner);
        setType(type);
        setExtensions(extensions);
        setMembers(members);
        setBannedMembers(bannedMembers);
        setChunkFlags(chunkflags);
        setSpawn(spawn);
        setClaimDate(claimDate);
        setPoints(points);
    }

    public String getChunk() {
        return chunk;
    }

    public void setChunk(String chunk) {
        this.chunk = chunk;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Returns the stored list itself; adding or removing names here changes this record without
     * any setter call.
     */
    public List<String> getMembers() {
        return members;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    /**
     * Same shared-list rule as getMembers; edits to the returned list change this record.
     */
    public List<String> getExtensions() {
        return extensions;
    }

    public void setExtensions(List<String> extensions) {
        this.extensions = extensions;
    }

    public List<String> getBannedMembers() {
        return bannedMembers;
    }

    public void setBannedMembers(List<String> bannedMembers) {
        this.bannedMembers = bannedMembers;
    }

    public ChunkFlagsData getChunkFlags() {
        return chunkFlags;
    }

    public void setChunkFlags(ChunkFlagsData chunkFlags) {
        this.chunkFlags = chunkFlags;
    }

    public EnumData.ChunkType getType() {
        return type;
    }

    public void setType(EnumData.ChunkType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorld() {
        return world;
    }

    public void setWorld(String world) {
        this.world = world;
    }

    public String getSpawn() {
        return spawn;
    }

    public void setSpawn(String spawn) {
        this.spawn = spawn;
    }

    public long getClaimDate() {
        return claimDate;
    }

    public void setClaimDate(long claimDate) {
        this.claimDate = claimDate;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
