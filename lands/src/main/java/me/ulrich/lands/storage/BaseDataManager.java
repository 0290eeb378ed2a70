/*
 * Loads, saves and deletes land bases (ChunksData records) in one of three backends picked by the
 * Storage.type setting: mysql, sqlite or yaml, compared without regard to case. The in-memory
 * cache is the map returned by LandsAPI.getInstance().getBaseData(), keyed by base id. loadBases
 * fills that map and passes each base chunk and its extensions to updateDyn; saveBases writes
 * every cached entry through saveBase, and clearCaches empties the map. In the SQL backends a
 * record is split across a bases table (core fields, with lists joined by ';') and a flags table
 * (24 booleans), both keyed by the same id, while YAML keeps both parts under bases.<id>. If
 * Storage.type matches none of the three values, the load, save and delete methods write nothing,
 * and loadBases still logs its two messages.
 */
package me.ulrich.lands.storage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunkFlagsData;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.EnumData;

/**
 * Holds no fields of its own, so every method reads its settings from ConfigFile and its cache
 * from LandsAPI on each call; changing the storage settings takes effect on the next call.
 */
public class BaseDataManager {
	
	/**
	 * Returns the manager held by the core plugin object rather than creating one, so every caller
	 * shares one instance and, with it, the lock used by the synchronized methods.
	 */
	public static BaseDataManager getInstance() {
		return Lands.getCore().getLandsManager();
	}
	
	/**
	 * Adds every stored base to the cache with put, so an id that is already cached is replaced
	 * and ids that are no longer in storage stay in memory; call clearCaches first for a clean
	 * reload. Storage.type must be set, because each branch calls equalsIgnoreCase on it.
	 */
	public void loadBases() {
		System.out.println(Lands.getCore().getLogPrefix() + "Loading bases data...");
		// MySQL goes through the single database object from getDatabase(), while the SQLite
		// branch below opens a connection from the database that getDatabases() registers under
		// each table name.
		if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("mysql")) {
			// MySQL
			String bases = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
			// Table names come from the storage config and are spliced into the SQL inside
			// backticks, because JDBC can bind only values, not identifiers, as parameters.
			String flags = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// Reads every row of the bases table; for each row a second query below fetches
				// that base's flags by the same id.
				ps = DatabaseManager.getInstance().getDatabase().prepare("SELECT * FROM `" + bases + "`");
				rs = ps.executeQuery();
				while(rs.next()) {
					// Default flags for a base that has no flags row: all 24 values are true. A
					// stored flags row replaces the whole object, so there is no per-column
					// fallback to true.
					ChunkFlagsData chunkFlags = new ChunkFlagsData(true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true);
					// The id is bound as a parameter. LIMIT 1 lets the loop below run at most once
					// per base.
					String query = "SELECT * FROM `" + flags + "` WHERE `id` LIKE ? LIMIT 1";
					PreparedStatement ps1 = DatabaseManager.getInstance().getDatabase().prepare(query);
					ps1.setString(1, rs.getString("id"));
					ResultSet rsSet1 = ps1.executeQuery();
					// Columns are read by name and passed in the constructor's order:
					// usecraftingtable comes before useenchantingtable here, while saveBase writes
					// them in the other order. Reading by name keeps the two consistent. A SQL
					// NULL in any flag column reads as false through JDBC getBoolean.
					while(rsSet1.next()) {
						chunkFlags = new ChunkFlagsData(rsSet1.getBoolean("pvp"), rsSet1.getBoolean("useenderchest"), rsSet1.getBoolean("usechest"), rsSet1.getBoolean("useanvil"), rsSet1.getBoolean("usecraftingtable"), rsSet1.getBoolean("useenchantingtable"), rsSet1.getBoolean("usehopper"), rsSet1.getBoolean("usebeacon"), rsSet1.getBoolean("usedoor"), rsSet1.getBoolean("memberbuild"), rsSet1.getBoolean("memberbreak"), rsSet1.getBoolean("naturalmobspawn"), rsSet1.getBoolean("spawnermobspawn"), rsSet1.getBoolean("eggmobspawn"), rsSet1.getBoolean("useenderpearl"), rsSet1.getBoolean("leafdecay"), rsSet1.getBoolean("firespread"), rsSet1.getBoolean("lavaflow"), rsSet1.getBoolean("waterflow"), rsSet1.getBoolean("piston"), rsSet1.getBoolean("tnt"), rsSet1.getBoolean("mobgrief"), rsSet1.getBoolean("mobdamage"), rsSet1.getBoolean("useextrastorage"));
					}
					// Closes the per-row flags query before moving on, so one open statement is
					// not left behind for each base. An exception thrown before this point skips
					// the close and jumps to the outer catch.
					DatabaseManager.getInstance().closeResources(rsSet1, ps1);
					// New lists for each row, so no entries carry over from one base to the next.
					List<String> extensions = new ArrayList<>();
					List<String> members = new ArrayList<>();
					List<String> bannedMembers = new ArrayList<>();
					/*
					 * EXTENSIONS
					 */
					String storedExtensions = rs.getString("extensions");
					// A null or empty column gives an empty list. split(";") drops trailing empty
					// strings, so the "a;b;" form that saveBase writes comes back as [a, b]. A
					// doubled separator such as "a;;b" yields an empty middle entry, which is
					// kept.
					if(storedExtensions != null && !storedExtensions.isEmpty()) {
						for(String entry : storedExtensions.split(";")) {
							try {
								if(entry == null) continue;
								extensions.add(entry);
							}catch (Exception ex) {}
						}
					}
					/*
					 * MEMBERS
					 */
					String storedMembers = rs.getString("members");
					// Members use the same ';'-separated format as extensions; for example
					// "u1;u2;" becomes [u1, u2].
					if(storedMembers != null && !storedMembers.isEmpty()) {
						for(String entry : storedMembers.split(";")) {
							try {
								if(entry == null) continue;
								members.add(entry);
							}catch (Exception ex) {}
						}
					}
					/*
					 * BANS
					 */
					String storedBannedMembers = rs.getString("banned_members");
					// Banned members use the same format; a null or empty column leaves the list
					// empty.
					if(storedBannedMembers != null && !storedBannedMembers.isEmpty()) {
						for(String entry : storedBannedMembers.split(";")) {
							try {
								if(entry == null) continue;
								bannedMembers.add(entry);
							}catch (Exception ex) {}
						}
					}
					// valueOf throws on a null or unknown type. That exception leaves the row loop
					// and goes to the outer catch, so no later rows are loaded; the finally below
					// still closes the statement.
					ChunksData chunksData = new ChunksData(rs.getString("id"), rs.getString("chunk"), rs.getString("world"), rs.getString("owner"), EnumData.ChunkType.valueOf(rs.getString("type")), extensions, members, bannedMembers,
							chunkFlags, rs.getString("spawn"), rs.getLong("claim_date"), rs.getInt("points"));
					// The map entry is stored before the updateDyn calls, so the base stays cached
					// even if those calls fail.
					LandsAPI.getInstance().getBaseData().put(rs.getString("id"), chunksData);
					// Decodes the base chunk string and passes it to updateDyn with the owner,
					// then does the same for each extension. Any exception is swallowed; if the
					// base chunk fails, none of the extensions are processed for that row, but the
					// next row still loads.
					try {
					LandsAPI.getInstance().updateDyn(PacketManager.getInstance().getLocals().decodeChunk(chunksData.getChunk()), chunksData.getOwner(), null);
					extensions.iterator().forEachRemaining(extension ->  LandsAPI.getInstance().updateDyn(PacketManager.getInstance().getLocals().decodeChunk(extension), chunksData.getOwner(), null));
					}catch (Exception e) {}
				}
			}catch (Exception e) {
				// Reached when any row fails outside the inner try, for example through valueOf or
				// a failed flags query. Rows read before the failure stay in the cache.
				e.printStackTrace();
			} finally {
				// Runs on success and on failure. rs and ps may still be null if prepare itself
				// threw.
				DatabaseManager.getInstance().closeResources(rs, ps);
			}
		}else if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("sqlite")) {
				// SQLite
				String bases = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
				// The SQLite branch follows the same steps as the MySQL branch; only the way each
				// statement is obtained differs.
				String flags = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
				PreparedStatement ps = null;
				ResultSet rs = null;
				try {
					// Opens the statement on the connection from the database registered under the
					// bases table name; the flags query below uses the one registered under the
					// flags table name.
					ps = DatabaseManager.getInstance().getDatabases().get(bases).connect().prepareStatement("SELECT * FROM `" + bases + "`");
					rs = ps.executeQuery();
					while(rs.next()) {
						// Flags Object
						ChunkFlagsData chunkFlags = new ChunkFlagsData(true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true);
						String query = "SELECT * FROM `" + flags + "` WHERE `id` LIKE ? LIMIT 1";
						// A separate statement on the flags database for each base row, closed
						// again before the row is finished.
						PreparedStatement ps1 = DatabaseManager.getInstance().getDatabases().get(flags).connect().prepareStatement(query);
						ps1.setString(1, rs.getString("id"));
						ResultSet rsSet1 = ps1.executeQuery();
						// Runs at most once because of LIMIT 1, and fills the flags object in the
						// same column order as the MySQL branch.
						while(rsSet1.next()) {
							// Fill Flags Object
							chunkFlags = new ChunkFlagsData(rsSet1.getBoolean("pvp"), rsSet1.getBoolean("useenderchest"), rsSet1.getBoolean("usechest"), rsSet1.getBoolean("useanvil"), rsSet1.getBoolean("usecraftingtable"), rsSet1.getBoolean("useenchantingtable"), rsSet1.getBoolean("usehopper"), rsSet1.getBoolean("usebeacon"), rsSet1.getBoolean("usedoor"), rsSet1.getBoolean("memberbuild"), rsSet1.getBoolean("memberbreak"), rsSet1.getBoolean("naturalmobspawn"), rsSet1.getBoolean("spawnermobspawn"), rsSet1.getBoolean("eggmobspawn"), rsSet1.getBoolean("useenderpearl"), rsSet1.getBoolean("leafdecay"), rsSet1.getBoolean("firespread"), rsSet1.getBoolean("lavaflow"), rsSet1.getBoolean("waterflow"), rsSet1.getBoolean("piston"), rsSet1.getBoolean("tnt"), rsSet1.getBoolean("mobgrief"), rsSet1.getBoolean("mobdamage"), rsSet1.getBoolean("useextrastorage"));
						}
						// Closed before the next base row for the same reason as in the MySQL
						// branch.
						DatabaseManager.getInstance().closeResources(rsSet1, ps1);
						List<String> extensions = new ArrayList<>();
						List<String> members = new ArrayList<>();
						List<String> bannedMembers = new ArrayList<>();
						/*
						 * EXTENSIONS
						 */
						String storedExtensions = rs.getString("extensions");
						// Parses the stored text in the ';'-terminated format written by saveBase;
						// a null or empty value gives an empty list.
						if(storedExtensions != null && !storedExtensions.isEmpty()) {
							for(String entry : storedExtensions.split(";")) {
								try {
									if(entry == null) continue;
									extensions.add(entry);
								}catch (Exception ex) {}
							}
						}
						/*
						 * MEMBERS
						 */
						String storedMembers = rs.getString("members");
						// Parses members the same way; trailing empty strings from the final ';'
						// are dropped by split.
						if(storedMembers != null && !storedMembers.isEmpty()) {
							for(String entry : storedMembers.split(";")) {
								try {
									if(entry == null) continue;
									members.add(entry);
								}catch (Exception ex) {}
							}
						}
						/*
						 * BANS
						 */
						String storedBannedMembers = rs.getString("banned_members");
						// Parses bans the same way, so "x;" yields [x].
						if(storedBannedMembers != null && !storedBannedMembers.isEmpty()) {
							for(String entry : storedBannedMembers.split(";")) {
								try {
									if(entry == null) continue;
									bannedMembers.add(entry);
								}catch (Exception ex) {}
							}
						}
						// valueOf needs the stored type to match an EnumData.ChunkType constant
						// exactly, including case; otherwise the exception ends this branch's row
						// loop in the outer catch.
						ChunksData chunksData = new ChunksData(rs.getString("id"), rs.getString("chunk"), rs.getString("world"), rs.getString("owner"), EnumData.ChunkType.valueOf(rs.getString("type")), extensions, members, bannedMembers,
								chunkFlags, rs.getString("spawn"), rs.getLong("claim_date"), rs.getInt("points"));
						// Replaces any cached entry with the same id.
						LandsAPI.getInstance().getBaseData().put(rs.getString("id"), chunksData);
						try {
						// Same updateDyn pass as in the MySQL branch, with exceptions swallowed
						// per row.
						LandsAPI.getInstance().updateDyn(PacketManager.getInstance().getLocals().decodeChunk(chunksData.getChunk()), chunksData.getOwner(), null);
						extensions.iterator().forEachRemaining(extension ->  LandsAPI.getInstance().updateDyn(PacketManager.getInstance().getLocals().decodeChunk(extension), chunksData.getOwner(), null));
						}catch (Exception e) {}
					}
				}catch (Exception e) {
					// Rows loaded before a failure stay in the cache; later rows are not read.
					e.printStackTrace();
				} finally {
					// Closes the outer statement and result set; the nested flags resources have
					// already been closed for each completed row.
					DatabaseManager.getInstance().closeResources(rs, ps);
				}
		}else if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("yaml")) {
			// YAML
			for(String id : ConfigFile.getBasesConfig().getConfigurationSection("bases").getKeys(false)) {
				// A try around each id, so a broken entry is logged and skipped while the other
				// ids still load.
				try {
					// Bukkit getBoolean returns false for a missing key, so a YAML base without
					// flags gets all-false flags, unlike the all-true default in the SQL branches.
					ChunkFlagsData chunkFlags = new ChunkFlagsData(ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.pvp"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.useenderchest"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.usechest"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.useanvil"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.usecraftingtable"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.useenchantingtable"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.usehopper"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.usebeacon"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.usedoor"), 
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.memberbuild"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.memberbreak"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.naturalmobspawn"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.spawnermobspawn"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.eggmobspawn"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.useenderpearl"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.leafdecay"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.firespread"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.lavaflow"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.waterflow"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.piston"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.tnt"),
							ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.mobgrief"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.mobdamage"), ConfigFile.getBasesConfig().getBoolean("bases." + id + ".flags.useextrastorage"));
					// getStringList returns an empty list for a missing key, so absent list keys
					// need no special handling. An unknown or missing type makes valueOf throw,
					// which is caught below and skips only this id.
					ChunksData chunksData = new ChunksData(id, ConfigFile.getBasesConfig().getString("bases." + id + ".chunk"), ConfigFile.getBasesConfig().getString("bases." + id + ".world"), ConfigFile.getBasesConfig().getString("bases." + id + ".owner"), EnumData.ChunkType.valueOf(ConfigFile.getBasesConfig().getString("bases." + id + ".type")), ConfigFile.getBasesConfig().getStringList("bases." + id + ".extensions"), ConfigFile.getBasesConfig().getStringList("bases." + id + ".members"), ConfigFile.getBasesConfig().getStringList("bases." + id + ".banned_members"),
							chunkFlags, ConfigFile.getBasesConfig().getString("bases." + id + ".spawn"), ConfigFile.getBasesConfig().getLong("bases." + id + ".claim_date"), ConfigFile.getBasesConfig().getInt("bases." + id + ".points"));
					// Entries of type PLAYER are built but then skipped: they are not cached and
					// not passed to updateDyn. This check exists only in the YAML branch.
					if(EnumData.ChunkType.valueOf(ConfigFile.getBasesConfig().getString("bases." + id + ".type")).equals(EnumData.ChunkType.PLAYER)) continue;
					// Stores the base under its section key, replacing any cached entry with that
					// id.
					LandsAPI.getInstance().getBaseData().put(id, chunksData);
					try {
						LandsAPI.getInstance().updateDyn(PacketManager.getInstance().getLocals().decodeChunk(chunksData.getChunk()), chunksData.getOwner(), null);
						// Reads the extension list from the config again rather than from
						// chunksData; both come from the same key.
						ConfigFile.getBasesConfig().getStringList("bases." + id + ".extensions").iterator().forEachRemaining(extension ->  LandsAPI.getInstance().updateDyn(PacketManager.getInstance().getLocals().decodeChunk(extension), chunksData.getOwner(), null));
					}catch (Exception e) {}
				}catch (Exception e) {
					// Skip Object because of an error and continue with others
					e.printStackTrace();
				}
			}
		}
		// The count is the size of the whole map after loading, which includes any entries that
		// were cached before this call.
		System.out.println(Lands.getCore().getLogPrefix() + "Loaded " + LandsAPI.getInstance().getBaseData().size() + " bases data...");
	}
	
	/**
	 * Synchronized on the shared instance, so two saves, or a save and a deleteBase, never run
	 * their bodies at the same time. Writes the core fields and the flags as two separate
	 * statements, so a failure in one does not stop the other.
	 */
	public synchronized void saveBase(ChunksData chunksData) {
		if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("mysql")) {
			// MySQL
			String bases = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
			// Both table names are read before the statements are built; they are spliced into the
			// SQL text.
			String flags = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
			try {
				// Builds an upsert with 11 columns and 11 placeholders; the ON DUPLICATE KEY
				// UPDATE part repeats the same 11 columns as placeholders 12 to 22, so a row with
				// a clashing key is overwritten with the new values.
				StringBuilder statement = new StringBuilder();
				statement.append("INSERT INTO `" + bases + "`");
				statement.append(" (`" + "id" + "`");
				statement.append(", `" + "type" + "`");
				statement.append(", `" + "owner" + "`");
				statement.append(", `" + "chunk" + "`");
				statement.append(", `" + "world" + "`");
				statement.append(", `" + "spawn" + "`");
				statement.append(", `" + "extensions" + "`");
				statement.append(", `" + "members" + "`");
				statement.append(", `" + "banned_members" + "`");
				statement.append(", `" + "claim_date" + "`");
				statement.append(", `" + "points" + "`");
				statement.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

				// Setting id to itself in the update list keeps the placeholder count at 22, in
				// step with the bindings below.
				statement.append(" ON DUPLICATE KEY UPDATE ");
				statement.append("`" + "id" + "`=?");
				statement.append(",`" + "type" + "`=?");
				statement.append(",`" + "owner" + "`=?");
				statement.append(",`" + "chunk" + "`=?");
				statement.append(",`" + "world" + "`=?");
				statement.append(",`" + "spawn" + "`=?");
				statement.append(",`" + "extensions" + "`=?");
				statement.append(",`" + "members" + "`=?");
				statement.append(",`" + "banned_members" + "`=?");
				statement.append(",`" + "claim_date" + "`=?");
				statement.append(",`" + "points" + "`=?");
				// Ownership of this statement passes to executeUpdateAsync further down; this
				// method neither executes nor closes it itself.
				PreparedStatement ps = DatabaseManager.getInstance().getDatabase().prepare(statement.toString());
				/*
				 * LISTS OBJECTS
				 */
				String extensions = "";
				String members = "";
				String bannedMembers = "";
				/*
				 * EXTENSIONS
				 */
				try {
					// If the list is null, the exception is swallowed and the column is written as
					// an empty string; an exception partway through keeps the entries added so
					// far.
					for(int i = 0; i < chunksData.getExtensions().size(); i++) {
						extensions = extensions + chunksData.getExtensions().get(i) + ";";
					}
				}catch (Exception e) {}
				/*
				 * MEMBERS
				 */
				try {
					// Same encoding for members: [u1] becomes "u1;".
					for(int i = 0; i < chunksData.getMembers().size(); i++) {
						members = members + chunksData.getMembers().get(i) + ";";
					}
				}catch (Exception e) {}
				/*
				 * BANS
				 */
				try {
					// Same encoding for banned members; an empty list stores "".
					for(int i = 0; i < chunksData.getBannedMembers().size(); i++) {
						bannedMembers = bannedMembers + chunksData.getBannedMembers().get(i) + ";";
					}
				}catch (Exception e) {}
				/*
				 * SET DATA
				 */
				ps.setString(1, chunksData.getId());
				ps.setString(2, chunksData.getType().name());
				ps.setString(3, chunksData.getOwner());
				ps.setString(4, chunksData.getChunk());
				ps.setString(5, chunksData.getWorld());
				ps.setString(6, chunksData.getSpawn());
				ps.setString(7, extensions);
				ps.setString(8, members);
				ps.setString(9, bannedMembers);
				ps.setLong(10, chunksData.getClaimDate());
				ps.setInt(11, chunksData.getPoints());
				ps.setString(12, chunksData.getId());
				ps.setString(13, chunksData.getType().name());
				ps.setString(14, chunksData.getOwner());
				ps.setString(15, chunksData.getChunk());
				ps.setString(16, chunksData.getWorld());
				ps.setString(17, chunksData.getSpawn());
				ps.setString(18, extensions);
				ps.setString(19, members);
				ps.setString(20, bannedMembers);
				ps.setLong(21, chunksData.getClaimDate());
				ps.setInt(22, chunksData.getPoints());
				// The bases write is handed off here; the flags write below is built whether or
				// not this one succeeds.
				DatabaseManager.getInstance().getDatabase().executeUpdateAsync(ps);
			}catch (SQLException ex) {
				ex.printStackTrace();
			}
			/*
			 * FLAGS SECTION
			 */
			try {
				// 25 columns: the id plus the 24 flags. In this statement useenchantingtable comes
				// before usecraftingtable, and bindings 6 and 7 follow that same order.
				StringBuilder statement = new StringBuilder();
				statement.append("INSERT INTO `" + flags + "`");
				statement.append(" (`" + "id" + "`");
				statement.append(", `" + "pvp" + "`");
				statement.append(", `" + "useenderchest" + "`");
				statement.append(", `" + "usechest" + "`");
				statement.append(", `" + "useanvil" + "`");
				statement.append(", `" + "useenchantingtable" + "`");
				statement.append(", `" + "usecraftingtable" + "`");
				statement.append(", `" + "usehopper" + "`");
				statement.append(", `" + "usebeacon" + "`");
				statement.append(", `" + "usedoor" + "`");
				statement.append(", `" + "memberbuild" + "`");
				statement.append(", `" + "memberbreak" + "`");
				statement.append(", `" + "naturalmobspawn" + "`");
				statement.append(", `" + "spawnermobspawn" + "`");
				statement.append(", `" + "eggmobspawn" + "`");
				statement.append(", `" + "useenderpearl" + "`");
				statement.append(", `" + "leafdecay" + "`");
				statement.append(", `" + "firespread" + "`");
				statement.append(", `" + "lavaflow" + "`");
				statement.append(", `" + "waterflow" + "`");
				statement.append(", `" + "piston" + "`");
				statement.append(", `" + "tnt" + "`");
				statement.append(", `" + "mobgrief" + "`");
				statement.append(", `" + "mobdamage" + "`");
				statement.append(", `" + "useextrastorage" + "`");
				statement.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

				// The update list mirrors the 25 insert columns as placeholders 26 to 50.
				statement.append(" ON DUPLICATE KEY UPDATE ");
				statement.append("`" + "id" + "`=?");
				statement.append(",`" + "pvp" + "`=?");
				statement.append(",`" + "useenderchest" + "`=?");
				statement.append(",`" + "usechest" + "`=?");
				statement.append(",`" + "useanvil" + "`=?");
				statement.append(",`" + "useenchantingtable" + "`=?");
				statement.append(",`" + "usecraftingtable" + "`=?");
				statement.append(",`" + "usehopper" + "`=?");
				statement.append(",`" + "usebeacon" + "`=?");
				statement.append(",`" + "usedoor" + "`=?");
				statement.append(",`" + "memberbuild" + "`=?");
				statement.append(",`" + "memberbreak" + "`=?");
				statement.append(",`" + "naturalmobspawn" + "`=?");
				statement.append(",`" + "spawnermobspawn" + "`=?");
				statement.append(",`" + "eggmobspawn" + "`=?");
				statement.append(",`" + "useenderpearl" + "`=?");
				statement.append(",`" + "leafdecay" + "`=?");
				statement.append(",`" + "firespread" + "`=?");
				statement.append(",`" + "lavaflow" + "`=?");
				statement.append(",`" + "waterflow" + "`=?");
				statement.append(",`" + "piston" + "`=?");
				statement.append(",`" + "tnt" + "`=?");
				statement.append(",`" + "mobgrief" + "`=?");
				statement.append(",`" + "mobdamage" + "`=?");
				statement.append(",`" + "useextrastorage" + "`=?");
				PreparedStatement ps = DatabaseManager.getInstance().getDatabase().prepare(statement.toString());
				/*
				 * SET DATA
				 */
				ps.setString(1, chunksData.getId());
				ps.setBoolean(2, chunksData.getChunkFlags().isPvp());
				ps.setBoolean(3, chunksData.getChunkFlags().isUseEnderChest());
				ps.setBoolean(4, chunksData.getChunkFlags().isUseChest());
				ps.setBoolean(5, chunksData.getChunkFlags().isUseAnvil());
				ps.setBoolean(6, chunksData.getChunkFlags().isUseEnchantingTable());
				ps.setBoolean(7, chunksData.getChunkFlags().isUseCraftingTable());
				ps.setBoolean(8, chunksData.getChunkFlags().isUsehopper());
				ps.setBoolean(9, chunksData.getChunkFlags().isUseBeacon());
				ps.setBoolean(10, chunksData.getChunkFlags().isUseDoor());
				ps.setBoolean(11, chunksData.getChunkFlags().isMemberBuild());
				ps.setBoolean(12, chunksData.getChunkFlags().isMemberbreak());
				ps.setBoolean(13, chunksData.getChunkFlags().isNatualMobSpawn());
				ps.setBoolean(14, chunksData.getChunkFlags().isSpawnerMobSpawn());
				ps.setBoolean(15, chunksData.getChunkFlags().isEggMobSpawn());
				ps.setBoolean(16, chunksData.getChunkFlags().isUseEnderPearl());
				ps.setBoolean(17, chunksData.getChunkFlags().isLeafDecay());
				ps.setBoolean(18, chunksData.getChunkFlags().isFireSpread());
				ps.setBoolean(19, chunksData.getChunkFlags().isLavaFlow());
				ps.setBoolean(20, chunksData.getChunkFlags().isWaterFlow());
				ps.setBoolean(21, chunksData.getChunkFlags().isPiston());
				ps.setBoolean(22, chunksData.getChunkFlags().isTnt());
				ps.setBoolean(23, chunksData.getChunkFlags().isMobGrief());
				ps.setBoolean(24, chunksData.getChunkFlags().isMobDamage());
				ps.setBoolean(25, chunksData.getChunkFlags().isUseExtraStorage());
				ps.setString(26, chunksData.getId());
				ps.setBoolean(27, chunksData.getChunkFlags().isPvp());
				ps.setBoolean(28, chunksData.getChunkFlags().isUseEnderChest());
				ps.setBoolean(29, chunksData.getChunkFlags().isUseChest());
				ps.setBoolean(30, chunksData.getChunkFlags().isUseAnvil());
				ps.setBoolean(31, chunksData.getChunkFlags().isUseEnchantingTable());
				ps.setBoolean(32, chunksData.getChunkFlags().isUseCraftingTable());
				ps.setBoolean(33, chunksData.getChunkFlags().isUsehopper());
				ps.setBoolean(34, chunksData.getChunkFlags().isUseBeacon());
				ps.setBoolean(35, chunksData.getChunkFlags().isUseDoor());
				ps.setBoolean(36, chunksData.getChunkFlags().isMemberBuild());
				ps.setBoolean(37, chunksData.getChunkFlags().isMemberbreak());
				ps.setBoolean(38, chunksData.getChunkFlags().isNatualMobSpawn());
				ps.setBoolean(39, chunksData.getChunkFlags().isSpawnerMobSpawn());
				ps.setBoolean(40, chunksData.getChunkFlags().isEggMobSpawn());
				ps.setBoolean(41, chunksData.getChunkFlags().isUseEnderPearl());
				ps.setBoolean(42, chunksData.getChunkFlags().isLeafDecay());
				ps.setBoolean(43, chunksData.getChunkFlags().isFireSpread());
				ps.setBoolean(44, chunksData.getChunkFlags().isLavaFlow());
				ps.setBoolean(45, chunksData.getChunkFlags().isWaterFlow());
				ps.setBoolean(46, chunksData.getChunkFlags().isPiston());
				ps.setBoolean(47, chunksData.getChunkFlags().isTnt());
				ps.setBoolean(48, chunksData.getChunkFlags().isMobGrief());
				ps.setBoolean(49, chunksData.getChunkFlags().isMobDamage());
				ps.setBoolean(50, chunksData.getChunkFlags().isUseExtraStorage());
				// Handed to executeUpdateAsync just like the bases statement.
				DatabaseManager.getInstance().getDatabase().executeUpdateAsync(ps);
				}catch (SQLException ex) {
					ex.printStackTrace();
				}
		}else if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("sqlite")) {
			// SQLite
			String bases = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
			// Unlike the MySQL branch, the list strings are built once before both statements,
			// with the same "entry;" encoding.
			String flags = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
			/*
			 * LISTS OBJECTS
			 */
			String extensions = "";
			String members = "";
			String bannedMembers = "";
			/*
			 * EXTENSIONS
			 */
			try {
				// A null extensions list is swallowed and leaves extensions as "".
				for(int i = 0; i < chunksData.getExtensions().size(); i++) {
					extensions = extensions + chunksData.getExtensions().get(i) + ";";
				}
			}catch (Exception e) {}
			/*
			 * MEMBERS
			 */
			try {
				// A null members list leaves members as "".
				for(int i = 0; i < chunksData.getMembers().size(); i++) {
					members = members + chunksData.getMembers().get(i) + ";";
				}
			}catch (Exception e) {}
			/*
			 * BANS
			 */
			try {
				// A null banned list leaves bannedMembers as "".
				for(int i = 0; i < chunksData.getBannedMembers().size(); i++) {
					bannedMembers = bannedMembers + chunksData.getBannedMembers().get(i) + ";";
				}
			}catch (Exception e) {}
			// Declared outside the try so that finally can close it even when prepareStatement or
			// a bind fails.
			PreparedStatement ps = null;
			try {
				// INSERT OR REPLACE makes SQLite remove any row that clashes on a unique key and
				// insert this one, so only 11 placeholders are needed, with no repeated update
				// list.
				String sql = "INSERT OR REPLACE INTO " + "`" + bases + "`" + " (`id`, `type`, `owner`, `chunk`, `world`, `spawn`, `extensions`, `members`, `banned_members`, `claim_date`, `points`) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				ps = DatabaseManager.getInstance().getDatabases().get(bases).connect().prepareStatement(sql);
				ps.setString(1, chunksData.getId());
				ps.setString(2, chunksData.getType().name());
				ps.setString(3, chunksData.getOwner());
				ps.setString(4, chunksData.getChunk());
				ps.setString(5, chunksData.getWorld());
				ps.setString(6, chunksData.getSpawn());
				ps.setString(7, extensions);
				ps.setString(8, members);
				ps.setString(9, bannedMembers);
				ps.setLong(10, chunksData.getClaimDate());
				ps.setInt(11, chunksData.getPoints());
				// Runs on the current thread, unlike the MySQL branch, which hands its statement
				// off.
				ps.executeUpdate();
			}catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Only a statement to close here, so null is passed for the result set; ps is null
				// if prepareStatement failed.
				DatabaseManager.getInstance().closeResources(null, ps);
			}
			// The flags write runs even if the bases write above failed, since each write has its
			// own try.
			PreparedStatement ps1 = null;
			try {
				// The 25 columns match the MySQL flags statement, including the
				// useenchantingtable-then-usecraftingtable order used by bindings 6 and 7.
				String flagsSql = "INSERT OR REPLACE INTO " + "`" + flags + "`" + " (`id`, `pvp`, `useenderchest`, `usechest`, `useanvil`, `useenchantingtable`, `usecraftingtable`, `usehopper`, `usebeacon`, `usedoor`, `memberbuild`, `memberbreak`, `naturalmobspawn`, `spawnermobspawn`, `eggmobspawn`, `useenderpearl`, `leafdecay`, `firespread`, `lavaflow`, `waterflow`, `piston`, `tnt`, `mobgrief`, `mobdamage`, `useextrastorage`)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
				// Booleans are bound as 0 or 1 through boolToInt, for example pvp true is stored
				// as 1.
				ps1 = DatabaseManager.getInstance().getDatabases().get(flags).connect().prepareStatement(flagsSql);
				ps1.setString(1, chunksData.getId());
				ps1.setInt(2, boolToInt(chunksData.getChunkFlags().isPvp()));
				ps1.setInt(3, boolToInt(chunksData.getChunkFlags().isUseEnderChest()));
				ps1.setInt(4, boolToInt(chunksData.getChunkFlags().isUseChest()));
				ps1.setInt(5, boolToInt(chunksData.getChunkFlags().isUseAnvil()));
				ps1.setInt(6, boolToInt(chunksData.getChunkFlags().isUseEnchantingTable()));
				ps1.setInt(7, boolToInt(chunksData.getChunkFlags().isUseCraftingTable()));
				ps1.setInt(8, boolToInt(chunksData.getChunkFlags().isUsehopper()));
				ps1.setInt(9, boolToInt(chunksData.getChunkFlags().isUseBeacon()));
				ps1.setInt(10, boolToInt(chunksData.getChunkFlags().isUseDoor()));
				ps1.setInt(11, boolToInt(chunksData.getChunkFlags().isMemberBuild()));
				ps1.setInt(12, boolToInt(chunksData.getChunkFlags().isMemberbreak()));
				ps1.setInt(13, boolToInt(chunksData.getChunkFlags().isNatualMobSpawn()));
				ps1.setInt(14, boolToInt(chunksData.getChunkFlags().isSpawnerMobSpawn()));
				ps1.setInt(15, boolToInt(chunksData.getChunkFlags().isEggMobSpawn()));
				ps1.setInt(16, boolToInt(chunksData.getChunkFlags().isUseEnderPearl()));
				ps1.setInt(17, boolToInt(chunksData.getChunkFlags().isLeafDecay()));
				ps1.setInt(18, boolToInt(chunksData.getChunkFlags().isFireSpread()));
				ps1.setInt(19, boolToInt(chunksData.getChunkFlags().isLavaFlow()));
				ps1.setInt(20, boolToInt(chunksData.getChunkFlags().isWaterFlow()));
				ps1.setInt(21, boolToInt(chunksData.getChunkFlags().isPiston()));
				ps1.setInt(22, boolToInt(chunksData.getChunkFlags().isTnt()));
				ps1.setInt(23, boolToInt(chunksData.getChunkFlags().isMobGrief()));
				ps1.setInt(24, boolToInt(chunksData.getChunkFlags().isMobDamage()));
				ps1.setInt(25, boolToInt(chunksData.getChunkFlags().isUseExtraStorage()));
				// Synchronous write; the statement is closed in finally.
				ps1.executeUpdate();
			}catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				DatabaseManager.getInstance().closeResources(null, ps1);
			}
		}else if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("yaml")) {
			// YAML
			try {
				// Every field is written under bases.<id>; the id itself is the section key and is
				// not written as a value. Lists are stored as YAML lists rather than ';' text.
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".type", chunksData.getType().name());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".owner", chunksData.getOwner());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".chunk", chunksData.getChunk());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".world", chunksData.getWorld());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".spawn", chunksData.getSpawn());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".extensions", chunksData.getExtensions());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".members", chunksData.getMembers());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".banned_members", chunksData.getBannedMembers());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".claim_date", chunksData.getClaimDate());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".points", chunksData.getPoints());
				// Flags go under bases.<id>.flags with the lowercase key names that loadBases
				// reads back.
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.pvp", chunksData.getChunkFlags().isPvp());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.useenderchest", chunksData.getChunkFlags().isUseEnderChest());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.usechest", chunksData.getChunkFlags().isUseChest());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.useanvil", chunksData.getChunkFlags().isUseAnvil());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.useenchantingtable", chunksData.getChunkFlags().isUseEnchantingTable());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.usecraftingtable", chunksData.getChunkFlags().isUseCraftingTable());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.usehopper", chunksData.getChunkFlags().isUsehopper());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.usebeacon", chunksData.getChunkFlags().isUseBeacon());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.usedoor", chunksData.getChunkFlags().isUseDoor());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.memberbuild", chunksData.getChunkFlags().isMemberBuild());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.memberbreak", chunksData.getChunkFlags().isMemberbreak());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.naturalmobspawn", chunksData.getChunkFlags().isNatualMobSpawn());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.spawnermobspawn", chunksData.getChunkFlags().isSpawnerMobSpawn());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.eggmobspawn", chunksData.getChunkFlags().isEggMobSpawn());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.useenderpearl", chunksData.getChunkFlags().isUseEnderPearl());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.leafdecay", chunksData.getChunkFlags().isLeafDecay());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.firespread", chunksData.getChunkFlags().isFireSpread());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.lavaflow", chunksData.getChunkFlags().isLavaFlow());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.waterflow", chunksData.getChunkFlags().isWaterFlow());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.piston", chunksData.getChunkFlags().isPiston());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.tnt", chunksData.getChunkFlags().isTnt());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.mobgrief", chunksData.getChunkFlags().isMobGrief());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.mobdamage", chunksData.getChunkFlags().isMobDamage());
				ConfigFile.getBasesConfig().set("bases." + chunksData.getId() + ".flags.useextrastorage", chunksData.getChunkFlags().isUseExtraStorage());
				// Persists the config after each single base, so saveBases writes the file once
				// per cached entry.
				ConfigFile.getFiles().get("bases").save();
			}catch (Exception e) {
				// Any failure while setting values or saving is logged and not rethrown; values
				// already set stay in the in-memory config.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps true to 1 and false to 0 for the SQLite flag columns.
	 */
	private int boolToInt(boolean source) {
		return source ? 1 : 0;
	}
	
	/**
	 * Removes the base from storage only; the entry in the cached map is left untouched, so the
	 * caller must remove it there too or a later saveBases will write it back.
	 */
	public synchronized void deleteBase(ChunksData chunksData) {
		if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("mysql")) {
			// MySQL
			String bases = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
			String flags = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
			try {
				// Deletes from the bases table by exact id; the flags delete below has its own
				// try, so it is still attempted if this one fails.
				PreparedStatement ps = DatabaseManager.getInstance().getDatabase().prepare("DELETE FROM `" + bases + "` WHERE `id` = ?");
				ps.setString(1, chunksData.getId());
				DatabaseManager.getInstance().getDatabase().executeUpdateAsync(ps);
			}catch (SQLException exception) {
				exception.printStackTrace();
			}
			try {
				// Deletes the flags row with the same id, handed off in the same way as the bases
				// delete.
				PreparedStatement ps1 = DatabaseManager.getInstance().getDatabase().prepare("DELETE FROM `" + flags + "` WHERE `id` = ?");
				ps1.setString(1, chunksData.getId());
				DatabaseManager.getInstance().getDatabase().executeUpdateAsync(ps1);
			}catch (SQLException exception) {
				exception.printStackTrace();
			}
		}else if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("sqlite")) {
			// SQLite
			String bases = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
			String flags = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
			try {
				// Runs and closes on the current thread. close is reached only on success; an
				// exception skips it and goes to the catch.
				PreparedStatement ps = DatabaseManager.getInstance().getDatabases().get(bases).connect().prepareStatement("DELETE FROM `" + bases + "` WHERE `id` = ?");
				ps.setString(1, chunksData.getId());
				ps.executeUpdate();
				ps.close();
			}catch (Exception exception) {
				exception.printStackTrace();
			}
			try {
				// The flags delete is a separate statement on the flags database and is attempted
				// even if the bases delete failed.
				PreparedStatement ps1 = DatabaseManager.getInstance().getDatabases().get(flags).connect().prepareStatement("DELETE FROM `" + flags + "` WHERE `id` = ?");
				ps1.setString(1, chunksData.getId());
				ps1.executeUpdate();
				ps1.close();
			}catch (Exception exception) {
				exception.printStackTrace();
			}
		}else if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("yaml")) {
			// YAML
			ConfigFile.getBasesConfig().set("bases." + chunksData.getId(), null);
			// Persists the removal at once; an exception here is not caught in this method.
			ConfigFile.getFiles().get("bases").save();
		}
	}
	
	/**
	 * Saves every cached base by calling saveBase once per entry, so each entry takes the lock and
	 * runs its own writes; an empty cache writes nothing after the log line.
	 */
	public void saveBases() {
		System.out.println(Lands.getCore().getLogPrefix() + "Saving Bases data...");
		LandsAPI.getInstance().getBaseData().entrySet().forEach(entry -> {
			saveBase(entry.getValue());
		});
	}
	
	/**
	 * Empties only the in-memory map; stored data is untouched. Anything changed since the last
	 * save is lost unless saveBases runs first.
	 */
	public void clearCaches() {
		System.out.println(Lands.getCore().getLogPrefix() + "Clear bases caches...");
		LandsAPI.getInstance().getBaseData().clear();
	}
	
}
