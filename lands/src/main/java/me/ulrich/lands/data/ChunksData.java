/*
 * Holds one chunk's record: string identifiers, world and owner, three string lists, a ChunkType,
 * a ChunkFlagsData of switches, a spawn string, a claim date and a point count. The constructor
 * fills every field through its setter, and each accessor reads or writes its field directly with
 * no checks, so nulls are kept as given.
 */
package me.ulrich.lands.data;

import java.util.List;

import me.ulrich.lands.data.EnumData.ChunkType;

public class ChunksData {

	private String chunk;
	private String owner;
	private List<String> members;
	private List<String> extensions;
	private List<String> bannedMembers;
	private ChunkFlagsData chunkFlags;
	private ChunkType type;
	private String id;
	private String world;
	private String spawn;
	private long claimDate;
	private int points;
	

	/**
	 * extensions comes before members here, though the fields list members first. Both are
	 * List<String>, as is bannedMembers, so swapped arguments still compile.
	 */
	public ChunksData(String id,String chunk,String world,String owner,ChunkType type,List<String> extensions,List<String> members,List<String> bannedMembers,ChunkFlagsData chunkFlags
			,String spawn,long claimDate,int points) {
		super();
		setId(id);
		setChunk(chunk);
		setWorld(world);
		setOwner(owner);
		setType(type);
		setExtensions(extensions);
		setMembers(members);
		setBannedMembers(bannedMembers);
		setChunkFlags(chunkFlags);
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

	public List<String> getMembers() {
		return members;
	}

	/**
	 * The list is stored by reference, not copied, so later changes made by the caller, or through
	 * the list that getMembers returns, alter this record's members. The same holds for
	 * extensions, bannedMembers and chunkFlags.
	 */
	public void setMembers(List<String> members) {
		this.members = members;
	}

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

	public ChunkType getType() {
		return type;
	}

	public void setType(ChunkType type) {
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
