/*
 * Covers each /land subcommand as players of two clans type it. It checks what the command changes
 * in the LandsAPI data, the blocks and particles it places, the money it takes and the delayed
 * teleports it schedules. Most tests build their players with setUp() and their lands with
 * claim(). Some rewrite config.yml from the default resource before boot, so the plugin starts
 * with the changed price or setting. server.tick advances scheduled tasks, so teleports and
 * effects are checked after a set number of ticks.
 */
package me.ulrich.lands.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import me.ulrich.lands.ServerTestBase;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Each /land subcommand as a player types it, then the mistakes each one checks. */
class LandCommandTest extends ServerTestBase {

	/**
	 * Filled in by setUp(); lands() and land() read it, so tests that use them call setUp() first.
	 */
	private LandsAPI api;

	/** Clan RED (leader Alice, member Carol), clan BLUE (leader Dave); Alice stands in chunk 0,0. */
	private Player setUp() {
		start();
		api = LandsAPI.getInstance();
		clan(1, "RED", "Alice", "Carol");
		clan(2, "BLUE", "Dave");
		return player("Alice", 0, 0);
	}

	/** Alice claims the chunk with that chunk x/z. */
	private Player claim(int cx, int cz) {
		// Chunk coordinates times 16 give the chunk's corner block; for example, chunk 3,0 puts
		// the leader at block 48,0.
		Player alice = player("Alice", cx * 16, cz * 16);
		// The test fails here unless the claim succeeds, so a helper claim cannot go wrong
		// unnoticed.
		assertTrue(has(run(alice, "land claim"), "now belongs to your clan"));
		return alice;
	}

	private List<Chunk> lands() {
		return api.getAllChunksOfOwner("RED");
	}

	/**
	 * n counts from 1, as the /land commands do, so land(1) is the first chunk that
	 * getAllChunksOfOwner returns for RED.
	 */
	private ChunksData land(int n) {
		return api.getChunkData(lands().get(n - 1));
	}

	/**
	 * Only lines received since the last run() or player() call are counted, because both clear
	 * the received list.
	 */
	private static long count(Player p, String prefix) {
		return p.getReceived().stream().filter(l -> l.startsWith(prefix)).count();
	}

	private static String title(Player p) {
		// Colour codes are stripped so that titles compare as plain text.
		return ChatColor.stripColor(p.getOpenInventory().getTitle());
	}

	@Test
	void baseChargesOnlyForATeleportThatGoesAheadAndTellsAClanWithoutLand() throws Exception {
		write("plugins/Lands/config.yml", resource("config.yml")
				.replace("Prices:\n  enabled: false", "Prices:\n  enabled: true").replace("    base: 0", "    base: 4"));
		setUp();
		// BLUE has no land yet, so its leader is told so and nothing is charged.
		List<String> lines = run(player("Dave", 0, 0), "land base");
		assertTrue(has(lines, "does not have land"), lines.toString());
		claim(0, 0);
		net.milkbowl.vault.Vault.setBalance("Alice", 10);
		// Water at y 6 and 7 above block 0,0, where the land was claimed, makes the base teleport
		// blocked.
		world().setType(0, 6, 0, Material.WATER);
		world().setType(0, 7, 0, Material.WATER);
		Player alice = player("Alice", 40, 40);
		assertTrue(has(run(alice, "land base"), "is blocked for teleport"));
		// The blocked teleport charged nothing, so the balance is still 10.
		assertEquals(10, net.milkbowl.vault.Vault.getBalance("Alice"));
		// a stored land whose spawn is null, as a store row without one loads
		world().setType(0, 7, 0, Material.AIR);
		world().setType(0, 6, 0, Material.AIR);
		land(1).setSpawn(null);
		lines = run(alice, "land base");
		// With the water gone and no stored spawn, base still goes ahead and charges the price of
		// 4.
		assertTrue(has(lines, "debited $4"), lines.toString());
		// 60 ticks cover the 3-second delay at 20 ticks a second.
		server.tick(60);
		assertEquals(world().getChunkAt(0, 0), alice.getLocation().getChunk());
		// 10 minus the price of 4 leaves 6.
		assertEquals(6, net.milkbowl.vault.Vault.getBalance("Alice"));
	}

	@Test
	void claimChargesOnlyWithPricesOnAndAnEmptyBypassSettingLetsNobodyPastTheLimit() throws Exception {
		// The claim costs 5, but Prices stays disabled, and the bypass permission is set to an
		// empty string.
		write("plugins/Lands/config.yml", resource("config.yml").replace("    claim: 0", "    claim: 5")
				.replace("bypass_lands_permission: ulands.bypass", "bypass_lands_permission: ''"));
		setUp();
		net.milkbowl.vault.Vault.setBalance("Alice", 10);
		claim(0, 0);
		// Prices are off, so the claim cost nothing despite its price of 5.
		assertEquals(10, net.milkbowl.vault.Vault.getBalance("Alice"));
		// BLUE has one member: 2 chunks at most
		run(player("Dave", 160, 0), "land claim");
		run(player("Dave", 320, 0), "land claim");
		assertTrue(has(run(player("Dave", 480, 0), "land claim"), "claimed as many 2 terrains"));
		assertEquals(2, api.getAllChunksOfOwner("BLUE").size());
	}

	@Test
	void claimTakesTheChunkExtendsTheLandNextToItAndFencesTheCorners() {
		setUp();
		claim(0, 0);
		// Each corner block of chunk 0,0 at y 5 must hold a fence.
		for (int[] c : new int[][] {{0, 0}, {15, 0}, {15, 15}, {0, 15}}) {
			assertEquals(Material.OAK_FENCE, world().getType(c[0], 5, c[1]));
		}
		// A block midway along an edge stays air, so only the corners are fenced.
		assertEquals(Material.AIR, world().getType(7, 5, 0));
		// Claiming the neighbouring chunk 1,0 makes no second land. It is added to the first as an
		// extension, stored as world,x,z.
		claim(1, 0);
		assertEquals(1, lands().size());
		assertEquals(List.of("world,1,0"), land(1).getExtensions());
	}

	@Test
	void claimOverAVoidCornerMarksItWithoutHanging() {
		start();
		clan(1, "RED", "Alice");
		// Clearing y 0 to 4 at block 64,0 leaves that corner of chunk 4,0 over nothing, with no
		// ground below for a fence.
		for (int y = 0; y <= 4; y++) {
			world().setType(64, y, 0, Material.AIR);
		}
		Player alice = player("Alice", 72, 8);
		// The claim runs under a preemptive 10-second timeout, so a claim that never returns fails
		// the test instead of hanging the run.
		List<String> lines = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run(alice, "land claim"));
		assertTrue(has(lines, "now belongs"), lines.toString());
	}

	@Test
	void unclaimOfAnExtensionDeletesTheWholeLandAndShowsItsChunks() throws Exception {
		// With delete_extensions_on_unclaim on, unclaiming any chunk of a land removes the whole
		// land.
		write("plugins/Lands/config.yml", resource("config.yml")
				.replace("delete_extensions_on_unclaim: false", "delete_extensions_on_unclaim: true"));
		setUp();
		claim(0, 0);
		// 120 ticks pass after each claim so that its particle effect has run before the particle
		// lines are counted.
		server.tick(120);
		Player alice = claim(1, 0);
		server.tick(120);
		// the claim effect outlines chunk 1,0 once; its east edge is x=32
		long once = count(alice, "[particle] REDSTONE 32.0 ");
		assertTrue(once > 0);
		// The leader still stands in chunk 1,0, the extension, so this unclaims an extension.
		assertTrue(has(run(alice, "land unclaim"), "This chunk was unclaimed."));
		assertTrue(lands().isEmpty());
		// The main chunk 0,0 is free as well, so the whole land is gone.
		assertFalse(api.chunkHasOwner(world().getChunkAt(0, 0)));
		server.tick(120);
		// shown twice: by the command and by removeChunk, both with the land's chunks
		assertEquals(2 * once, count(alice, "[particle] REDSTONE 32.0 "));
	}

	@Test
	void unclaimallRemovesEveryLandOfTheClan() {
		setUp();
		claim(0, 0);
		Player alice = claim(3, 0);
		assertEquals(2, lands().size());
		assertTrue(has(run(alice, "land unclaimall"), "All lands of your clan were unclaimed."));
		assertTrue(lands().isEmpty());
	}

	@Test
	void unclaimRefusesAnUnclaimedChunkAnotherClansLandAndAClanWithoutLand() {
		setUp();
		claim(0, 0);
		// Block 100,100 is in chunk 6,6, which nobody claimed.
		assertTrue(has(run(player("Alice", 100, 100), "land unclaim"), "This land has no owner."));
		Player dave = player("Dave", 5, 5);
		// BLUE's leader stands at block 5,5, inside RED's chunk 0,0.
		assertTrue(has(run(dave, "land unclaim"), "You are not the owner of this land."));
		assertTrue(has(run(dave, "land unclaimall"), "Your clan has no land."));
		assertEquals(1, lands().size());
	}

	@Test
	void infoShowsTheOwnerInChatOrOpensTheLandMenuForItsLeader() {
		setUp();
		claim(0, 0);
		List<String> lines = run(player("Bob", 5, 5), "land info");
		assertTrue(has(lines, "Land Information:"), lines.toString());
		// The land is listed by its chunk coordinates, here x:0 z:0.
		assertTrue(has(lines, "Owner: RED - Lands: x:0 z:0"), lines.toString());
		Player alice = player("Alice", 5, 5);
		run(alice, "land info");
		// The owning clan's leader gets a menu titled with the land's number instead of chat
		// lines.
		assertEquals("Land 1", title(alice));
	}

	@Test
	void listTopAndGuiOpenTheirMenus() {
		Player alice = setUp();
		run(alice, "land list");
		assertTrue(title(alice).startsWith("Your lands"), title(alice));
		run(alice, "land top");
		assertTrue(title(alice).startsWith("Top lands"), title(alice));
		run(alice, "land gui");
		assertEquals("Lands", title(alice));
	}

	@Test
	void baseTeleportsAfterTheDelayAndAnotherClansLandNeedsTheVisitPermission() {
		setUp();
		claim(0, 0);
		// BLUE claims chunk 5,5 (block 80,80), which serves as another clan's land for the visit
		// check.
		assertTrue(has(run(player("Dave", 80, 80), "land claim"), "now belongs to your clan"));
		Player alice = player("Alice", 40, 40);
		assertTrue(has(run(alice, "land base"), "do not move by 3 sec."));
		server.tick(59);
		// After 59 ticks the player is still at block x 40, and the 60th tick makes the teleport.
		assertEquals(40, alice.getLocation().getBlockX());
		server.tick(1);
		assertEquals(world().getChunkAt(0, 0), alice.getLocation().getChunk());
		assertTrue(has(alice.getReceived(), "You were teleported!"));

		// base with a number and a clan targets that clan's nth land, and it is refused without
		// ulands.visit.
		assertTrue(has(run(alice, "land base 1 BLUE"), "not allowed to visit"));
		alice.addPermission("ulands.visit");
		run(alice, "land base 1 BLUE");
		server.tick(60);
		assertEquals(world().getChunkAt(5, 5), alice.getLocation().getChunk());
	}

	@Test
	void addmemberRemovememberBanAndUnbanChangeTheListsAndTellTheTarget() {
		setUp();
		claim(0, 0);
		claim(3, 0);
		Chunk first = lands().get(0);
		// The leader stands in the first land, so ban and unban without a number act on it, while
		// addmember and removemember with 2 act on the second.
		Player alice = player("Alice", first.getX() * 16, first.getZ() * 16);
		// The target must be online to be told of each change.
		Player bob = player("Bob", 100, 100);

		assertTrue(has(run(alice, "land addmember Bob 2"), "Bob is now a member of this land."));
		assertEquals(List.of("Bob"), land(2).getMembers());
		assertTrue(land(1).getMembers().isEmpty());
		assertTrue(has(bob.getReceived(), "You have been added as a member of the RED terrain."));

		assertTrue(has(run(alice, "land removemember Bob 2"), "Bob is no longer a member of this land."));
		assertTrue(land(2).getMembers().isEmpty());
		assertTrue(has(bob.getReceived(), "You have been removed as a member of the RED terrain."));

		assertTrue(has(run(alice, "land ban Bob"), "Bob is banned from this land."));
		assertEquals(List.of("Bob"), land(1).getBannedMembers());
		assertTrue(has(bob.getReceived(), "You have been banned of the RED terrain."));

		assertTrue(has(run(alice, "land unban Bob"), "Bob is no longer banned from this land."));
		assertTrue(land(1).getBannedMembers().isEmpty());
		assertTrue(has(bob.getReceived(), "You have been unbanned of the RED terrain."));
	}

	@Test
	void memberCommandsRefuseTheirMistakes() {
		Player alice = setUp();
		claim(0, 0);
		player("Bob", 100, 100);
		assertTrue(has(run(alice, "land addmember Nobody"), "This player appears to be offline"));
		// A player cannot add themselves.
		assertTrue(has(run(alice, "land addmember Alice"), "This player is you"));
		run(alice, "land addmember Bob");
		assertTrue(has(run(alice, "land addmember Bob"), "already added to the member list"));
		// A name that never joined gets a different refusal from an online check.
		assertTrue(has(run(alice, "land removemember Zed"), "This player never entered"));
		assertTrue(has(run(alice, "land unban Bob"), "This player is not banned from this land."));
		run(alice, "land ban Bob");
		assertTrue(has(run(alice, "land ban Bob"), "This player is already banned from this land"));
		// A banned player cannot then be added as a member.
		assertTrue(has(run(alice, "land addmember Bob"), "This player is banned from his land."));
		// RED's plain member is neither leader nor co-leader, so it cannot ban.
		assertTrue(has(run(player("Carol", 0, 0), "land ban Bob"), "not the leader or co-leader"));
		// standing outside the land: not its owner; n above the land count picks no land
		Player outside = player("Alice", 100, 100);
		assertTrue(has(run(outside, "land addmember Bob"), "You are not the owner of this land."));
		assertTrue(has(run(outside, "land ban Bob 2"), "This land has no owner."));
		// None of the refused commands changed the list; only the first ban stands.
		assertEquals(List.of("Bob"), land(1).getBannedMembers());
	}

	@Test
	void setspawnStoresTheSpotAndBaseGoesThere() {
		setUp();
		claim(0, 0);
		Player alice = player("Alice", 5, 7);
		// Block 5,7 in chunk 0,0 becomes the spawn, so base lands at 5.5, 5, 7.5: the block centre
		// at the height player() uses.
		assertTrue(has(run(alice, "land setspawn"), "The spawn of this land was set."));
		player("Alice", 100, 100);
		run(alice, "land base");
		server.tick(60);
		assertEquals(new Location(world(), 5.5, 5, 7.5), alice.getLocation());
	}

	@Test
	void flagChangesOneFlagOfTheNthLand() {
		setUp();
		claim(0, 0);
		Player alice = claim(3, 0);
		// The lower-case tnt:toggle is accepted and switches TNT on for land 2 only.
		assertTrue(has(run(alice, "land flag 2 tnt:toggle"), "Flag changed: TNT:TOGGLED"));
		assertTrue(land(2).getChunkFlags().isTnt());
		assertFalse(land(1).getChunkFlags().isTnt());
	}

	@Test
	void flagRefusesABadFlagABadValueAndAnOutOfRangeLand() {
		setUp();
		Player alice = claim(0, 0);
		List<String> lines = run(alice, "land flag 1 NOPE:TRUE");
		// A bad flag name gets both the error and the list of valid flags.
		assertTrue(has(lines, "The flag you used is incorrect.") && has(lines, "Flags list:"), lines.toString());
		assertTrue(has(run(alice, "land flag 1 PVP:MAYBE"), "Incorrect value"));
		// 0 and 2 are both out of range for a clan with one land, and each gets its own message.
		assertTrue(has(run(alice, "land flag 0 PVP:TRUE"), "Use values greater than Zero"));
		assertTrue(has(run(alice, "land flag 2 PVP:TRUE"), "claimed as many 1 terrains"));
		// None of the refused commands changed PVP.
		assertFalse(land(1).getChunkFlags().isPvp());
	}

	@Test
	void showDrawsParticlesOverTheLandAndItsExtension() {
		setUp();
		claim(0, 0);
		claim(1, 0);
		Player alice = player("Alice", 5, 5);
		server.tick(120);
		assertTrue(has(run(alice, "land show"), "The borders of this land are shown."));
		server.tick(60);
		// The third word of each particle line is its x; in "[particle] REDSTONE 32.0 ..." that is
		// 32.0.
		List<Double> xs = alice.getReceived().stream().filter(l -> l.startsWith("[particle] "))
				.map(l -> Double.parseDouble(l.split(" ")[2])).toList();
		// An x below 16 lies over chunk 0,0, and an x from 16 to 31 lies over the extension chunk
		// 1,0, so both chunks were outlined.
		assertTrue(xs.stream().anyMatch(x -> x < 16), xs.toString());
		assertTrue(xs.stream().anyMatch(x -> x >= 16 && x < 32), xs.toString());
	}

	@Test
	void updateRecountsThePointsOfEveryChunkOfTheLand() {
		setUp();
		claim(0, 0);
		Player alice = claim(1, 0);
		server.tick(120);
		// The gold block is in chunk 0,0 and the diamond block in chunk 1,0. Reaching the 15
		// points asserted below needs the recount to cover both chunks of the land.
		world().setType(3, 10, 3, Material.GOLD_BLOCK);
		world().setType(20, 10, 3, Material.DIAMOND_BLOCK);
		List<String> lines = run(alice, "land update");
		assertTrue(has(lines, "Starting update") && has(lines, "The land is being updated."), lines.toString());
		// The update runs over later ticks, and 100 ticks let it finish.
		server.tick(100);
		assertEquals(15, land(1).getPoints());
		assertTrue(has(alice.getReceived(), "Inherited points: 15"));
	}

	@Test
	void rtpTeleportsAfterTheDelayThenCoolsDown() {
		start();
		Player rover = player("Rover", 0, 0);
		assertTrue(has(run(rover, "land rtp"), "do not move by 3 sec."));
		server.tick(60);
		double x = rover.getLocation().getX();
		// The same 100 to 1001 range as /uland rtp.
		assertTrue(x >= 100 && x <= 1001, String.valueOf(x));
		assertTrue(has(rover.getReceived(), "You were teleported!"));
		// A second rtp straight after is refused while the cooldown runs.
		assertTrue(has(run(rover, "land rtp"), "to use again."));
	}

	@Test
	void rtpByPlayerCountPicksOnlyAnEnabledWorld() throws Exception {
		// Only the world other is enabled, and the world is chosen by player count.
		write("plugins/Lands/config.yml", resource("config.yml").replace("enabled_worlds: [world]", "enabled_worlds: [other]")
				.replace("toworld: RANDON", "toworld: MOREPLAYERS"));
		start();
		// other is created after boot and holds no players, while world holds the one player.
		// Either rule must still pick other, as it is the only enabled world.
		server.createWorld("other");
		player("Alice", 0, 0);
		assertEquals("other", LandsAPI.getInstance().getRandomLocation().getWorld().getName());
		// The setting is changed only in the loaded config, and the one enabled world must still
		// be picked.
		ConfigFile.getMainConfig().set("Rtp.toworld", "LESSPLAYERS");
		assertEquals("other", LandsAPI.getInstance().getRandomLocation().getWorld().getName());
	}

	@Test
	void claimRefusesItsMistakes() {
		setUp();
		server.createWorld("nether");
		Player alice = player("Alice", 0, 0);
		alice.teleport(new Location(server.getWorld("nether"), 0.5, 5, 0.5));
		// Only world is enabled for land, so a claim in nether is refused.
		assertTrue(has(run(alice, "land claim"), "You are not in a world of terrain."));
		assertTrue(has(run(player("Bob", 0, 0), "land claim"), "You dont have a Clan."));
		assertTrue(has(run(player("Carol", 0, 0), "land claim"), "not the leader or co-leader"));
		claim(0, 0);
		assertTrue(has(run(alice, "land claim"), "This land already has owner."));
		Player dave = player("Dave", 16, 16);
		// Block 16,16 is in chunk 1,1, diagonal to RED's chunk 0,0, so BLUE's claim is refused as
		// too close.
		assertTrue(has(run(dave, "land claim"), "very close to another protected area"));
		// BLUE has one member: 2 chunks at most
		run(player("Dave", 160, 0), "land claim");
		run(player("Dave", 320, 0), "land claim");
		assertTrue(has(run(player("Dave", 480, 0), "land claim"), "claimed as many 2 terrains"));
		assertEquals(2, api.getAllChunksOfOwner("BLUE").size());
		assertEquals(1, lands().size());
	}

	@Test
	void banAndRemovememberRefuseALandOfAnotherClan() {
		setUp();
		claim(0, 0);
		Player dave = player("Dave", 160, 0);
		assertTrue(has(run(dave, "land claim"), "now belongs to your clan"));
		player("Bob", 100, 100);
		run(dave, "land addmember Bob");
		// Chunk 10,0 holds block 160,0, where BLUE claimed.
		ChunksData blue = api.getChunkData(world().getChunkAt(10, 0));
		// Block 165,5 is inside BLUE's chunk 10,0.
		Player alice = player("Alice", 165, 5);
		assertTrue(has(run(alice, "land ban Bob"), "You are not the owner of this land."));
		assertTrue(has(run(alice, "land removemember Bob"), "You are not the owner of this land."));
		assertTrue(blue.getBannedMembers().isEmpty());
		assertEquals(List.of("Bob"), blue.getMembers());
	}

	@Test
	void addmemberTakesNoFeeWhenNoMemberIsAdded() throws Exception {
		write("plugins/Lands/config.yml", resource("config.yml")
				.replace("Prices:\n  enabled: false", "Prices:\n  enabled: true").replace("    addmember: 0", "    addmember: 5"));
		setUp();
		Player alice = claim(0, 0);
		net.milkbowl.vault.Vault.setBalance("Alice", 10);
		player("Bob", 100, 100);
		assertTrue(has(run(alice, "land addmember Nobody"), "This player appears to be offline"));
		// An offline target adds nobody, so nothing is charged and the balance stays at 10.
		assertEquals(10, net.milkbowl.vault.Vault.getBalance("Alice"));
		assertTrue(has(run(alice, "land addmember Bob"), "debited $5"));
		assertTrue(has(run(alice, "land addmember Bob"), "already added to the member list"));
		// The repeated add is refused without a charge: 10 minus one fee of 5 leaves 5.
		assertEquals(5, net.milkbowl.vault.Vault.getBalance("Alice"));
	}
}
