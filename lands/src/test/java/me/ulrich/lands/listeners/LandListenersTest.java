/*
 * Moves players across land and region borders, claims a chunk, and renames or deletes clans. The
 * tests then check the title, action-bar and chat lines sent, the plugin events recorded in seen,
 * and what the land tables hold, in one case across restart(). Region tests advance server ticks
 * before reading events.
 */
package me.ulrich.lands.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.ulrich.clans.Clans;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.MovementWay;
import me.ulrich.lands.data.PlayerRegion;
import me.ulrich.lands.events.RegionEnterEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** ChunkEnterListener, LandClaimListener, ClanDeleteListener, ClanTagChangeListener, PlayerRegionListener. */
class LandListenersTest extends ListenerTestBase {

	@Test
	void crossingIntoAnotherOwnersLandSendsTheNoticesFiresTheEventsAndStopsTheBanned() {
		land();
		clan(2, "BLUE", "Dave");
		Player dave = player("Dave", 40, 42);
		LandsAPI.getInstance().addChunk("BLUE", chunk(1, 0), dave);
		LandsAPI.getInstance().addChunk("BLUE", chunk(2, 0), dave);
		// Bob walks from chunk 0 (RED) to x 20 in chunk 1 (BLUE). He is told he left one land and
		// entered the other, and the leave event fires before the enter event.
		assertTrue(server.movePlayer(bob, at(20, 8)));
		List<String> lines = sent(bob);
		assertTrue(has(lines, "You left the land of RED."), lines.toString());
		assertTrue(has(lines, "You entered the land of BLUE."), lines.toString());
		assertEquals(List.of("LandLeaveEvent", "LandEnterEvent"), seen);
		// Cooldowns are cleared first, so the silence after moving to x 40 in chunk 2 comes from
		// both chunks belonging to BLUE, not from a message cooldown.
		cool();
		assertTrue(server.movePlayer(bob, at(40, 9)));
		assertTrue(sent(bob).isEmpty());
		assertEquals(2, seen.size());

		config("Config.Title.chunks_enter.enabled", true);
		config("Config.Actionbar.chunks_enter.enabled", true);
		config("Config.Chat.chunks_enter.enabled", false);
		// A teleport counts as entering too. With title and action bar on and chat off, Eve gets
		// no chat line, and a second LandEnterEvent is counted.
		assertTrue(eve.teleport(at(5, 5)));
		lines = sent(eve);
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("[title] RED |")), lines.toString());
		assertTrue(has(lines, "[actionbar] Land of RED"), lines.toString());
		assertFalse(has(lines, "You entered"), lines.toString());
		assertEquals(2, seen("LandEnterEvent"));

		Player carl = player("Carl", 15, 8);
		LandsAPI.getInstance().addBannedMemberChunk(carl, chunk(1, 0));
		// x 16 is the first block of chunk 1, which is BLUE's and bans Carl. The move is refused,
		// he stays at x 15, and a teleport deeper in is refused as well.
		assertFalse(server.movePlayer(carl, at(16, 8)));
		assertEquals(15, carl.getLocation().getBlockX());
		assertTrue(has(sent(carl), "You are banned from the land of BLUE."));
		assertFalse(carl.teleport(at(20, 8)));
	}

	@Test
	void aClaimCountsTheExistingBlocksOfTheChunkIntoTheLandsPoints() {
		land();
		// Both blocks lie in chunk 5,5 (blocks 80-95), which Alice claims from 85,85. The count is
		// given 50 ticks before the 12 points are read.
		block(83, 10, 83).setType(Material.DIAMOND_BLOCK);
		block(84, 20, 84).setType(Material.OBSIDIAN);
		alice.teleport(at(85, 85));
		run(alice, "land claim");
		server.tick(50);
		List<String> lines = sent(alice);
		assertEquals(12, LandsAPI.getInstance().getChunkPoints(chunk(5, 5)));
		assertTrue(has(lines, "calculating blocks"));
		assertTrue(has(lines, "Inherited points: 12"));

		// With counting off, a chunk claimed through the API that holds a diamond block at -83
		// gets no points; chunk -6 spans -96 to -81.
		config("Points.calculate_existing_blocks_onclain", false);
		block(-83, 10, -83).setType(Material.DIAMOND_BLOCK);
		LandsAPI.getInstance().addChunk("RED", chunk(-6, -6), alice);
		server.tick(50);
		assertEquals(0, LandsAPI.getInstance().getChunkPoints(chunk(-6, -6)));
	}

	@Test
	void landsFollowTheirClansNewTagAndGoWhenTheClanIsDeleted() {
		land();
		clan(2, "GREEN", "Gina");
		LandsAPI.getInstance().addChunk("GREEN", chunk(5, 5), player("Gina", 85, 85));
		// Clan 1 is RED. Its new tag arrives with a colour code, and its land is filed under the
		// plain BLUE.
		Clans.changeTag(1, "&bBLUE");
		assertTrue(LandsAPI.getInstance().getAllChunksOfOwner("RED").isEmpty());
		assertEquals(List.of(chunk(0, 0)), LandsAPI.getInstance().getAllChunksOfOwner("BLUE"));
		Clans.deleteClan(2, "Gina");
		assertFalse(LandsAPI.getInstance().chunkHasOwner(chunk(5, 5)));
		// Deleting clan 2 unclaims chunk 5,5, so the outsider Eve may break a block there. The
		// restart shows both changes were stored.
		assertTrue(server.breakBlock(eve, block(83, 4, 83)));

		restart();
		assertEquals("BLUE", LandsAPI.getInstance().getChunkOwner(chunk(0, 0)));
		assertFalse(LandsAPI.getInstance().chunkHasOwner(chunk(5, 5)));
	}

	@Test
	void walkingIntoAndOutOfAClansRegionFiresRegionEnterAndLeave() {
		land();
		Clans.addRegion("market", new Location(world(), 100, 0, 100), new Location(world(), 131, 255, 131));
		// The tests wait 21 ticks after adding the region and after each move, so the assertions
		// hold whether entry is noticed during the move or on a later tick.
		server.tick(21);
		assertTrue(server.movePlayer(eve, at(110, 110)));
		server.tick(21);
		assertEquals(List.of("RegionEnterEvent"), seen);
		assertEquals("market", LandsAPI.getInstance().getPlayerRegion().get(eve).getName());
		assertTrue(server.movePlayer(eve, at(140, 140)));
		server.tick(21);
		assertEquals(List.of("RegionEnterEvent", "RegionLeaveEvent"), seen);
		assertNull(LandsAPI.getInstance().getPlayerRegion().get(eve));
	}

	@Test
	void walkingFromOneRegionIntoTheNextEntersTheNextByWalking() throws ReflectiveOperationException {
		land();
		Clans.addRegion("market", new Location(world(), 100, 0, 100), new Location(world(), 131, 255, 131));
		Clans.addRegion("harbour", new Location(world(), 132, 0, 100), new Location(world(), 163, 255, 131));
		List<Event> events = new ArrayList<>();
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void enter(RegionEnterEvent e) {
				events.add(e);
			}
		}, Lands.getCore());
		server.tick(21);
		assertTrue(server.movePlayer(eve, at(110, 110)));
		server.tick(21);
		// x 140 is inside harbour (132-163), the neighbour of market. Eve crosses straight from
		// one region into the next, and both entries are still recorded as MOVE.
		assertTrue(server.movePlayer(eve, at(140, 110)));
		server.tick(21);
		List<String> regions = new ArrayList<>();
		List<Object> ways = new ArrayList<>();
		for (Event e : events) {
			regions.add(((PlayerRegion) field(e, "region")).getName());
			ways.add(field(e, "movementWay"));
		}
		assertEquals(List.of("market", "harbour"), regions);
		assertEquals(List.of(MovementWay.MOVE, MovementWay.MOVE), ways);
	}

	/**
	 * getDeclaredField sees only fields declared on the event's own class, so a field inherited
	 * from a superclass would throw NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
