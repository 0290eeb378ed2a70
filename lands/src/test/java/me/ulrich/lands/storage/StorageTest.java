/*
 * Runs the same claim, member, ban, flag, spawn and build steps on each storage backend, snapshots
 * every field of the land by reflection, restarts, and compares the snapshot with what was loaded.
 * Other tests cover a bad storage type, an unreachable MySQL server and the timed autosave.
 * storage() only writes files, so it must precede start().
 */
package me.ulrich.lands.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import me.ulrich.lands.Lands;
import me.ulrich.lands.ServerTestBase;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunkFlagsData;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.storage.sql.AbstractSqlDatabase;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Lands kept in YAML, SQLite and MySQL survive a restart; connect() error paths; the autosave. */
class StorageTest extends ServerTestBase {

	/** storage.yml from the default, with tables st_bases/st_flags (so reruns and other tests do not meet). */
	private void storage(String type, String host, int port) throws Exception {
		// Every occurrence of lands_ in the file becomes st_, not only the table names.
		write("plugins/Lands/storage.yml", resource("storage.yml")
				.replace("type: yaml", "type: " + type).replace("host: localhost", "host: " + host)
				.replace("port: 3306", "port: " + port).replace("lands_", "st_"));
		write("plugins/UClans/clans.yml", "clans:\n  1: {tag: RED, leader: Alice, members: [Bob]}\n");
	}

	/** Every field of the land, flags included. */
	private static String dump(Object o) throws IllegalAccessException {
		StringBuilder text = new StringBuilder();
		// Only fields declared on the object's own class are read. A ChunkFlagsData value is
		// dumped the same way, so flags compare by content; other values compare by their string
		// form.
		for (Field f : o.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				Object v = f.get(o);
				text.append(f.getName()).append('=').append(v instanceof ChunkFlagsData ? dump(v) : v).append(';');
			}
		}
		return text.toString();
	}

	private ChunksData land(int chunkX) {
		return LandsAPI.getInstance().getChunkData(world().getChunkAt(chunkX, 0));
	}

	private void roundTrip(String type) throws Exception {
		storage(type, "localhost", 3306);
		start();
		Player bob = player("Bob", 200, 200);
		player("Carl", 200, 200);
		run(player("Alice", 8, 8), "land claim");
		Player alice = player("Alice", 24, 8);
		run(alice, "land claim");
		run(alice, "land addmember Bob");
		run(alice, "land ban Carl");
		run(alice, "land flag 1 USE_CHEST:FALSE");
		run(alice, "land flag 1 USE_CRAFTINGTABLE:FALSE");
		run(alice, "land setspawn");
		// x 20 lies in chunk 1,0, the extension claimed from 24,8, yet the points show on the land
		// read through chunk 0,0.
		server.placeBlock(bob, world().getBlockAt(20, 5, 4), Material.DIAMOND_BLOCK); // a clan member builds: +10 points
		ChunksData land = land(0);
		ChunkFlagsData flags = land.getChunkFlags();
		assertEquals("[world,1,0] [Bob] [Carl] 10 false false true", land.getExtensions() + " " + land.getMembers() + " "
				+ land.getBannedMembers() + " " + land.getPoints() + " " + flags.isUseChest() + " "
				+ flags.isUseCraftingTable() + " " + flags.isUseEnchantingTable());
		assertTrue(land.getSpawn().startsWith("world,24.5,5.0,8.5"), land.getSpawn());
		String before = dump(land);
		server.tick(1); // MySQL writes run as async tasks
		restart();
		// The snapshot taken through chunk 0 is compared with the data found through chunk 1, so
		// the extension must still lead to the same land after loading.
		assertEquals(before, dump(land(1)));

		// Unclaiming the extension empties the extension list. Unclaiming the base then leaves no
		// land at all after the restart.
		run(player("Alice", 24, 8), "land unclaim");
		assertEquals("[]", land(0).getExtensions().toString());
		run(player("Alice", 8, 8), "land unclaim");
		server.tick(1);
		restart();
		assertTrue(LandsAPI.getInstance().getBaseData().isEmpty());
	}

	@Test
	void yamlKeepsALandOverARestart() throws Exception {
		roundTrip("yaml");
	}

	@Test
	void sqliteKeepsALandOverARestartAndClosesItsFilesOnDisable() throws Exception {
		roundTrip("sqlite");
		List<AbstractSqlDatabase> open = List.copyOf(DatabaseManager.getInstance().getDatabases().values());
		assertTrue(open.get(0).isConnected());
		server.shutdown();
		server = null;
		assertTrue(open.stream().noneMatch(AbstractSqlDatabase::isConnected));
	}

	@Test
	void mysqlKeepsALandOverARestart() throws Exception {
		// Needs a MySQL server on localhost:3306 with a lands database and user. Old st_ tables
		// are dropped so the round trip starts empty.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/lands", "lands", "lands")) {
			c.createStatement().executeUpdate("DROP TABLE IF EXISTS st_bases, st_flags");
		}
		roundTrip("mysql");
	}

	@Test
	void wrongTypeAndUnreachableMysqlEndConnectWithTheirMessageAndDisableThePlugin() throws Exception {
		storage("nosuch", "localhost", 3306);
		String log = startLogged(STAND_INS);
		assertTrue(log.contains(">CAUTION< ERROR, Change in config.yml the type of storage to mysql, sqlite or yaml!"), log);
		assertFalse(log.contains("Loading bases data"), log);
		assertFalse(Lands.getCore().isEnabled());

		server.shutdown();
		storage("mysql", "127.0.0.1", 1);
		log = startLogged(STAND_INS);
		assertTrue(log.contains(">CAUTION< Connection not found, edit rows in Storage>mysql"), log);
		assertFalse(log.contains("Loading bases data"), log);
		assertFalse(Lands.getCore().isEnabled());
	}

	@Test
	void autosaveSavesEveryLandAndFillsTheTopList() throws Exception {
		storage("yaml", "localhost", 3306);
		start();
		run(player("Alice", 8, 8), "land claim");
		run(player("Alice", 72, 8), "land claim");
		// After 99 ticks the autosave has not run, so points set now exist only in memory and the
		// top list is still empty. One more tick runs it.
		server.tick(99);
		land(0).setPoints(5); // changed in memory only
		land(4).setPoints(42);
		assertTrue(LandsAPI.getInstance().getListTopChunks().isEmpty());
		server.tick(1);
		// The top list is ordered by points, highest first: chunk 4 with 42 comes before chunk 0
		// with 5. The restart shows the autosave wrote the 42.
		assertEquals(List.of(world().getChunkAt(4, 0), world().getChunkAt(0, 0)), LandsAPI.getInstance().getListTopChunks());
		restart();
		assertEquals(42, land(4).getPoints());
	}
}
