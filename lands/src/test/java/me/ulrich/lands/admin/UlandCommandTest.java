/*
 * Drives each /uland subcommand from the console, an admin, an operator or a plain player. It
 * checks the replies, the saved config, where players are moved and the files a reload opens.
 * Several tests rewrite a default file first, either before start() or before reload, so the
 * changed setting is what the plugin reads.
 */
package me.ulrich.lands.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.ulrich.lands.ServerTestBase;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The /uland admin jobs, typed as the server would. */
class UlandCommandTest extends ServerTestBase {

	/** A player holding the permission config.yml names for /uland. */
	private Player admin(String name, int x, int z) {
		Player p = player(name, x, z);
		p.addPermission("ulands.admin");
		return p;
	}

	/**
	 * Unlike run(), this returns the received list itself rather than a copy, so callers read it
	 * before the next console() call clears it.
	 */
	private List<String> console(String line) {
		List<String> got = server.getConsoleSender().getReceived();
		got.clear();
		Bukkit.dispatchCommand(server.getConsoleSender(), line);
		return got;
	}

	@Test
	void noArgumentRunsHelpAndAnUnknownWordIsRefused() {
		start();
		// Each console() call dispatches again, so each assertion checks a fresh reply.
		assertTrue(has(console("uland"), "Admin Help with Lands"));
		assertTrue(has(console("uland"), "/uland reload"));
		// ul is dispatched as an alias of uland.
		List<String> lines = run(admin("Ann", 0, 0), "ul nonsense");
		assertTrue(has(lines, "Unknown command, use /uland help"), lines.toString());
	}

	@Test
	void helpShowsTheAdminHeaderAndEveryLineButNotToAPlainPlayer() {
		start();
		List<String> lines = run(admin("Ann", 0, 0), "uland help");
		assertTrue(has(lines, "Admin Help with Lands"), lines.toString());
		for (String sub : new String[] {"help", "rtp <player>", "setkickspawn", "listlands", "deleteclaim", "reload"}) {
			assertTrue(has(lines, "/uland " + sub + " - "), sub + " in " + lines);
		}
		lines = run(player("Pete", 0, 0), "uland help");
		assertTrue(has(lines, "You dont have permission"), lines.toString());
		// The refused player must not see a single help line.
		assertFalse(has(lines, "/uland"), lines.toString());
	}

	@Test
	void rtpTeleportsThePlayerAtOnceToTheSurface() {
		start();
		Player bob = player("Bob", 0, 0);
		Player op = player("Olga", 0, 0);
		// The operator was given no permission; operator status alone must pass the admin check.
		op.setOp(true);
		assertTrue(has(run(op, "uland rtp Bob"), "The player was teleported."));
		Location at = bob.getLocation();
		assertEquals("world", at.getWorld().getName());
		// x and z must both fall between 100 and 1001, and y must be no lower than the highest
		// block there and no higher than 5, the height player() stands players at.
		assertTrue(at.getX() >= 100 && at.getX() <= 1001 && at.getZ() >= 100 && at.getZ() <= 1001, at.toString());
		assertTrue(at.getY() >= at.getWorld().getHighestBlockYAt(at) && at.getY() <= 5, "not on the surface: " + at);
	}

	@Test
	void rtpRefusesAMissingOrOfflinePlayerOrNoWorld() throws Exception {
		String config = Files.readString(Path.of("target/classes/config.yml"));
		// The only enabled world is renamed to one that does not exist, so rtp can find no
		// location.
		write("plugins/Lands/config.yml", config.replace("enabled_worlds: [world]", "enabled_worlds: [nowhere]"));
		start();
		Player ann = admin("Ann", 0, 0);
		Player bob = player("Bob", 0, 0);
		assertTrue(has(run(ann, "uland rtp"), "Usage: /uland rtp <player>"));
		assertTrue(has(run(ann, "uland rtp Nobody"), "This player appears to be offline"));
		assertTrue(has(run(ann, "uland rtp Bob"), "No random location was found."));
		// 0.5 is where player() put the target at block x 0, so a refused rtp has not moved it.
		assertEquals(0.5, bob.getLocation().getX());
	}

	@Test
	void setKickSpawnIsSavedAndBannedPlayersAreSentThere() throws Exception {
		start();
		// A spawn needs the sender's location, so the console is refused.
		assertTrue(has(console("uland setkickspawn"), "must be used by a player"));
		assertTrue(has(run(admin("Ann", 40, 40), "uland setkickspawn"), "The kick spawn was set here."));
		File config = new File(folder, "plugins/Lands/config.yml");
		// The admin stood at block 40,40, and player() adds half a block, so the saved x and z are
		// 40.5 and y is 5.0.
		assertTrue(YamlConfiguration.loadConfiguration(config).getString("Local.spawnkick").startsWith("world,40.5,5.0,40.5"));

		clan(1, "RED", "Alice");
		Player alice = player("Alice", 0, 0);
		run(alice, "land claim");
		// The target stands at block 3,3, inside the claimed chunk 0,0, so the ban must move it to
		// the kick spawn set above.
		Player bob = player("Bob", 3, 3);
		assertTrue(has(run(alice, "land ban Bob"), "Bob"));
		assertEquals(40.5, bob.getLocation().getX());
		assertEquals(40.5, bob.getLocation().getZ());
	}

	@Test
	void reloadReadsTheFilesAgainReconnectsAndTimesItself() throws Exception {
		start();
		clan(1, "RED", "Alice");
		Path data = folder.toPath().resolve("plugins/Lands");
		// Four files change before the reload: the lang prefix, the reload message, the storage
		// type and the land menu title. The reload must pick up every one of them.
		edit(data.resolve("lang.yml"), "&6&lU&b&lLands &8>>", "NEWTAG");
		edit(data.resolve("commands.yml"), "&eReloaded settings. &8(%timeleft%)", "DONE in %timeleft%");
		edit(data.resolve("storage.yml"), "type: yaml", "type: sqlite");
		edit(data.resolve("landgui.yml"), "'&8Lands'", "'&8Fields'");
		List<String> lines = run(admin("Ann", 0, 0), "uland reload");
		// The reply is the new prefix, a space and the new message, with %timeleft% filled by a
		// number and one of ns, μs, ms or s.
		assertTrue(lines.stream().anyMatch(l -> l.matches("NEWTAG DONE in [0-9.]+ (ns|\u03bcs|ms|s)")), lines.toString());
		// SqliteDatabase names its file after its table, so switching storage to sqlite makes the
		// reload create lands_bases.db in the data folder.
		assertTrue(data.resolve("lands_bases.db").toFile().exists());
		Player alice = player("Alice", 0, 0);
		run(alice, "land");
		assertTrue(alice.getOpenInventory().getTitle().endsWith("Fields"));
	}

	@Test
	void listLandsAndDeleteClaimAreComingSoon() {
		start();
		Player ann = admin("Ann", 0, 0);
		assertTrue(has(run(ann, "uland listlands"), "Coming soon..."));
		assertTrue(has(run(ann, "uland deleteclaim 1"), "Coming soon..."));
	}

	private static void edit(Path file, String from, String to) throws Exception {
		String text = Files.readString(file);
		// Without this check a missing text would make replace change nothing, and the test would
		// go on checking the defaults.
		assertTrue(text.contains(from), from);
		Files.writeString(file, text.replace(from, to));
	}
}
