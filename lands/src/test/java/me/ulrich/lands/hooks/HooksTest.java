/*
 * Checks each optional plugin hook on a test server: Vault billing, WorldGuard regions,
 * PlaceholderAPI placeholders, dynmap area markers and SuperVanish hiding. Tests arrange plugin
 * state through those plugins' test-side classes, such as Vault.setBalance or
 * WorldGuardPlugin.addRegion. They then run land commands as players and assert on the replies and
 * on the plugins' state. One test starts with a plugin list that leaves Vault out and reads the
 * startup log instead.
 */
package me.ulrich.lands.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import de.myzelyam.api.vanish.VanishAPI;
import me.clip.placeholderapi.PlaceholderAPI;
import me.ulrich.lands.ServerTestBase;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.AreaMarker;
import org.junit.jupiter.api.Test;

/** The five optional hooks, each on its stand-in. */
class HooksTest extends ServerTestBase {

	/** Writes config.yml with prices on: claim 5, info 3. */
	private void prices() throws IOException {
		// Turns prices on, with claim at 5 and info at 3; each test calls it before start().
		write("plugins/Lands/config.yml", resource("config.yml")
				.replace("Prices:\n  enabled: false", "Prices:\n  enabled: true")
				.replace("    claim: 0", "    claim: 5").replace("    info: 0", "    info: 3"));
	}

	@Test
	void vaultChargesPricesAndRefusesWhoCannotPay() throws IOException {
		prices();
		start();
		clan(1, "RED", "Alice");
		// A balance of 7 covers the claim of 5 and leaves 2, which is below the info price of 3.
		Vault.setBalance("Alice", 7);
		Player alice = player("Alice", 0, 0);
		List<String> lines = run(alice, "land claim");
		assertTrue(has(lines, "debited $5") && has(lines, "now belongs"), lines.toString());
		assertEquals(2, Vault.getBalance("Alice"));
		lines = run(alice, "land info");
		assertTrue(has(lines, "You need to $3"), lines.toString());
		// Block (200,200) is unclaimed. With only 2 left, the claim of 5 is refused, nothing is
		// claimed and the balance stays at 2.
		player("Alice", 200, 200);
		lines = run(alice, "land claim");
		assertTrue(has(lines, "You need to $5") && !has(lines, "now belongs"), lines.toString());
		assertEquals(2, Vault.getBalance("Alice"));
		assertEquals(1, LandsAPI.getInstance().getAllChunksOfOwner("RED").size());
		// A balance of exactly 3 is enough for info and ends at 0.
		Vault.setBalance("Alice", 3);
		assertTrue(has(run(alice, "land info"), "debited $3"));
		assertEquals(0, Vault.getBalance("Alice"));
	}

	@Test
	void withoutVaultBillingIsOffAndCommandsRunFree() throws IOException {
		prices();
		// The plugin list leaves out Vault, so the hook's startup message appears in the returned
		// log.
		String log = startLogged(List.of("UClans", "WorldGuard", "PlaceholderAPI", "dynmap", "SuperVanish"));
		assertTrue(log.contains("Vault not found, billing system off!"));
		clan(1, "RED", "Alice");
		Player alice = player("Alice", 0, 0);
		List<String> lines = run(alice, "land claim");
		// A reply with no '$' at all shows that no price was mentioned.
		assertTrue(has(lines, "now belongs") && !has(lines, "$"), lines.toString());
		assertFalse(has(run(alice, "land info"), "$"));
	}

	@Test
	void claimIsRefusedOnlyInsideADisabledRegion() {
		start();
		clan(1, "RED", "Alice");
		// spawn covers blocks 0 to 15, all of chunk (0,0); market covers blocks 64 to 79, chunk
		// (4,4).
		WorldGuardPlugin.addRegion("spawn", new Location(world(), 0, 0, 0), new Location(world(), 15, 255, 15));
		WorldGuardPlugin.addRegion("market", new Location(world(), 64, 0, 64), new Location(world(), 79, 255, 79));
		Player alice = player("Alice", 5, 5);
		assertTrue(has(run(alice, "land claim"), "cannot be claimed"));
		assertFalse(LandsAPI.getInstance().chunkHasOwner(alice.getLocation().getChunk()));
		player("Alice", 70, 70);
		// market is also a region, yet the claim there passes, so only certain regions refuse
		// claims.
		assertTrue(has(run(alice, "land claim"), "now belongs"));
		assertEquals(1, LandsAPI.getInstance().getAllChunksOfOwner("RED").size());
	}

	@Test
	void placeholdersAnswerForAPlayerWhoseClanHasLands() {
		start();
		clan(1, "RED", "Alice");
		Player alice = player("Alice", 0, 0);
		// With this permission the claim limit placeholder reads 2.
		alice.addPermission("ulands.limit.vip");
		run(alice, "land claim");
		// Chunk (1,0) joins the same base, giving one base and two chunks.
		run(player("Alice", 16, 0), "land claim");
		player("Alice", 0, 0);
		Chunk chunk = alice.getLocation().getChunk();
		ChunksData land = LandsAPI.getInstance().getChunkData(chunk);
		// The ChunksData is changed in place and the placeholders read it back: 1 member, 2 banned
		// and 7 points.
		land.getMembers().add("Bob");
		land.getBannedMembers().addAll(List.of("Eve", "Mal"));
		land.setPoints(7);
		String text = "%ulands_hasbases% %ulands_claimed_bases_size% %ulands_claimed_chunks_size% %ulands_claim_limit%"
				+ " %ulands_is_owner_current_chunk% %ulands_is_banned_current_chunk% %ulands_get_owner_current_chunk%"
				+ " %ulands_get_members_count_current_chunk% %ulands_get_banned_members_count_current_chunk%"
				+ " %ulands_get_points_current_chunk% %ulands_get_size_count_current_chunk%";
		assertEquals("true 1 2 2 true false RED 1 2 7 1", PlaceholderAPI.setPlaceholders(alice, text));
	}

	private static AreaMarker marker(int chunkX) {
		// Markers live in the 'Lands' set under the id 'world,chunkX,0'; a null result means there
		// is no marker.
		return ((DynmapAPI) Bukkit.getPluginManager().getPlugin("dynmap")).getMarkerAPI().getMarkerSet("Lands")
				.findAreaMarker("world," + chunkX + ",0");
	}

	private static void assertMarked(int chunkX) {
		AreaMarker m = marker(chunkX);
		String id = "world," + chunkX + ",0";
		assertEquals(id, m.getLabel());
		// Corners span the chunk's 16 blocks; chunk 1 gives x 16 to 32 and z 0 to 16.
		assertEquals(List.of(16.0 * chunkX, 16.0 * chunkX + 16, 0.0, 16.0),
				List.of(m.getCornerX(0), m.getCornerX(1), m.getCornerZ(0), m.getCornerZ(1)));
		// The marker reaches from y 0 up to 256.
		assertEquals(List.of(256.0, 0.0), List.of(m.getTopY(), m.getBottomY()));
		assertEquals("Owner: RED - Id: " + id + " - Size: 16.0x16.0", m.getDescription());
	}

	@Test
	void dynmapMarksLandsOnClaimAndLoadRedrawsOnUpdateAndUnmarksOnUnclaim() {
		start();
		clan(1, "RED", "Alice", "Bob");
		run(player("Alice", 0, 0), "land claim");
		run(player("Alice", 16, 0), "land claim");
		run(player("Alice", 32, 0), "land claim");
		assertMarked(0);
		assertMarked(1);
		// After the restart the markers must be present without any new claim, which tests drawing
		// on load.
		restart();
		clan(1, "RED", "Alice", "Bob");
		assertMarked(0);
		assertMarked(1);
		// The marker is deleted by hand so that only land update can bring it back.
		marker(0).deleteMarker();
		assertTrue(has(run(player("Alice", 0, 0), "land update"), "being updated"));
		assertMarked(0);
		// Unclaiming chunk (2,0) removes its own marker and leaves the others in place.
		assertTrue(has(run(player("Alice", 32, 0), "land unclaim"), "was unclaimed"));
		assertNull(marker(2));
		assertMarked(0);
		// the base goes and the land lives on from 1,0: only the base's marker goes
		assertTrue(has(run(player("Alice", 0, 0), "land unclaim"), "was unclaimed"));
		assertNull(marker(0));
		assertMarked(1);
		run(player("Alice", 16, 0), "land unclaim");
		assertNull(marker(1));
	}

	@Test
	void vanishedPlayersAreLeftOutOfOnlineMembers() {
		start();
		clan(1, "RED", "Alice", "Bob");
		Player alice = player("Alice", 0, 0);
		run(alice, "land claim");
		player("Bob", 3, 3);
		// Carol is hidden through VanishAPI while she stands inside the land.
		VanishAPI.hidePlayer(player("Carol", 5, 5));
		// Set.copyOf makes the check ignore the order of the list.
		assertEquals(Set.of("Alice", "Bob"), Set.copyOf(LandsAPI.getInstance().getChunkOnlineMembers(alice.getLocation().getChunk())));
	}
}
