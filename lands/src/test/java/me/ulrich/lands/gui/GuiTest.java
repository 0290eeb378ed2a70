/*
 * Drives the land menus end to end on a test server. Each test builds a clan with claimed chunks,
 * opens a menu by command or through GuiAPI, then reads the open inventory's title, item names and
 * lore with colour codes stripped, and clicks slots to follow where they lead. Several tests first
 * rewrite a YAML file from the bundled resource to add placeholders, show one item per page, or
 * add a custom action menu. That write always comes before twoLands, which starts the server. The
 * helpers below read Alice's current open inventory, so they only make sense after a menu was
 * opened.
 */
package me.ulrich.lands.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.ulrich.lands.ServerTestBase;
import me.ulrich.lands.api.GuiAPI;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.EnumData.ChunkFlags;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The land menus open with their entries, and their items act on click. */
class GuiTest extends ServerTestBase {

	/**
	 * Rebound whenever player(name, x, z) places Alice again; every inventory helper reads from
	 * this field.
	 */
	private Player alice;

	/** Starts the server; clan RED (Alice, Bob) claims chunks (0,0) and (2,0); Alice stays in (2,0). */
	private void twoLands() {
		start();
		clan(1, "RED", "Alice", "Bob");
		alice = player("Alice", 0, 0);
		run(alice, "land claim");
		// Block x 40 lies in chunk 2 (40 / 16 = 2, rest 8), so this second land leaves chunk 1
		// unclaimed between it and the first.
		alice = player("Alice", 40, 0);
		run(alice, "land claim");
		// Two entries confirm that both claims succeeded before any menu is opened.
		assertEquals(2, LandsAPI.getInstance().getAllChunksOfOwner("RED").size());
	}

	/** The 1-based number of the clan's land whose base is chunk (x, 0). */
	private static int land(int x) {
		// The list order is not assumed: if the first chunk is at x the answer is 1, otherwise 2.
		// This only holds while exactly two lands exist, as after twoLands; with [(0,0),(2,0)],
		// land(2) gives 2.
		List<Chunk> lands = LandsAPI.getInstance().getAllChunksOfOwner("RED");
		return lands.get(0).getX() == x ? 1 : 2;
	}

	private String title() {
		// Stripping colour codes lets titles compare as plain text.
		return ChatColor.stripColor(alice.getOpenInventory().getTitle());
	}

	private ItemStack item(int slot) {
		return alice.getOpenInventory().getTopInventory().getItem(slot);
	}

	private String name(int slot) {
		return ChatColor.stripColor(item(slot).getItemMeta().getDisplayName());
	}

	private String lore(int slot) {
		// Lore lines are joined with '|' so a whole lore compares as one string, such as 'Chunk:
		// 2, 0|Size: 1 chunks'.
		return ChatColor.stripColor(String.join("|", item(slot).getItemMeta().getLore()));
	}

	/** The last lore line of the flags item in info_land. */
	private String states() {
		// Takes the text after the last '|'. With the TNT line replaced by the all-flags template,
		// this is the line holding every FLAG=STATE pair.
		return lore(13).substring(lore(13).lastIndexOf('|') + 1);
	}

	private String click(int slot, boolean right) {
		// Returns the title after the click, so a caller can assert where the click led;
		// 'Crafting' means no menu is open any more.
		server.clickInventory(alice, slot, right);
		return title();
	}

	@Test
	void indexLandItemsRunTheirActions() {
		twoLands();
		run(alice, "land gui");
		assertEquals("Lands", title());
		// Slot 10 opens the own lands list, 12 the member lands and 14, here on right click, the
		// top lands.
		assertEquals("Your lands 1/1", click(10, false));
		run(alice, "land gui");
		assertEquals("Top lands 1/1", click(14, true));
		run(alice, "land gui");
		assertEquals("Member lands 1/1", click(12, false));
		// In an unclaimed chunk, slot 13 claims it and closes the menu, so the clan's count rises
		// to 3.
		alice = player("Alice", 100, 100);
		run(alice, "land gui");
		assertEquals("Crafting", click(13, false));
		assertEquals(3, LandsAPI.getInstance().getAllChunksOfOwner("RED").size());
		run(alice, "land gui");
		assertEquals("Crafting", click(16, true));
	}

	@Test
	void infoLandShowsLandInfoAndAllFlagStates() throws IOException {
		// Builds 'FLAG=%flag_state% ' for every flag; each pair ends with a space so a whole pair
		// can be matched and swapped below.
		StringBuilder states = new StringBuilder();
		for (ChunkFlags f : ChunkFlags.values()) {
			states.append(f).append("=%").append(f.name().toLowerCase()).append("_state% ");
		}
		// The owner placeholder in the title proves that it resolves, giving 'RED land n'; the TNT
		// lore line is swapped for the template.
		write("plugins/Lands/landgui.yml", resource("landgui.yml").replace("'&8Land %land%'", "'&8%ulands_owner% land %land%'")
				.replace("'&7TNT: %tnt_state%'", "'" + states + "'"));
		twoLands();
		// Alice stands in chunk (2,0), so land info shows that land, numbered n.
		int n = land(2);
		run(alice, "land info");
		assertEquals("RED land " + n, title());
		assertTrue(lore(4).contains("Owner: RED|Chunk: XZ: 2/0|Size: 1 chunks|Members: 1|Points: 0"), lore(4));
		for (ChunkFlags f : ChunkFlags.values()) {
			String before = states();
			// Each flag is set to the opposite of what the menu shows, then the menu is reopened,
			// and exactly that one pair must change. For example, 'TNT=FALSE ' becomes 'TNT=TRUE '
			// while every other pair stays as it was.
			boolean on = before.contains(f + "=TRUE ");
			assertTrue(on || before.contains(f + "=FALSE "), before);
			run(alice, "land flag " + n + " " + f + ":" + !on);
			run(alice, "land info");
			assertEquals(before.replace(f + "=" + String.valueOf(on).toUpperCase() + " ", f + "=" + String.valueOf(!on).toUpperCase() + " "), states(), f.name());
		}
	}

	@Test
	void landMenuListsTheClanLandsAndOpensTheirInfo() {
		twoLands();
		run(alice, "land list");
		assertEquals("Your lands 1/1", title());
		int n = land(2);
		// Lands fill slots from 0 in list order, so land n sits in slot n - 1 and the other land
		// in slot 2 - n; n = 2 gives slots 1 and 0.
		assertEquals("Land " + n, name(n - 1));
		assertTrue(lore(n - 1).startsWith("Chunk: 2, 0|Size: 1 chunks|Points: 0"), lore(n - 1));
		assertTrue(lore(2 - n).startsWith("Chunk: 0, 0"), lore(2 - n));
		assertEquals("Land " + n, click(n - 1, false));
		run(alice, "land list");
		// Slot 22 leads back to the index menu.
		assertEquals("Lands", click(22, false));
	}

	@Test
	void topListsLandsByPointsOnceTheAutosaveRan() {
		twoLands();
		// Diamond goes into chunk (2,0) and gold into (0,0); the lore below credits them 10 and 5
		// points.
		server.placeBlock(alice, world().getBlockAt(40, 5, 2), Material.DIAMOND_BLOCK);
		alice = player("Alice", 1, 1);
		server.placeBlock(alice, world().getBlockAt(2, 5, 2), Material.GOLD_BLOCK);
		run(alice, "land top");
		assertEquals("Top lands 1/1", title());
		// Before the autosave has run, slot 0 holds no ranked entry.
		assertFalse(name(0).startsWith("Top"));
		// 101 ticks let the autosave run, after which the top list is filled.
		server.tick(101);
		run(alice, "land top");
		assertEquals("Top 1", name(0));
		// Higher points rank first, so 10 comes before 5.
		assertEquals("Owner: RED|Points: 10|Chunk: 2, 0", lore(0));
		assertEquals("Owner: RED|Points: 5|Chunk: 0, 0", lore(1));
	}

	@Test
	void landaddMenuListsTheLandsOfThePlayersClan() {
		twoLands();
		run(alice, "land gui");
		assertEquals("Member lands 1/1", click(12, false));
		assertEquals("Land of RED", name(0));
		assertEquals("Land of RED", name(1));
		// Both entries carry the same name, so the check accepts the (2,0) land in either slot.
		assertTrue((lore(0) + lore(1)).contains("Chunk: 2, 0|Owner: RED"), lore(0) + lore(1));
	}

	/** Carol (outside the clan) becomes a member of land (2,0), Dave and Eve are banned from it, Bob stands in it. */
	private int membersOnlineAndBanned() {
		player("Carol", 100, 100);
		player("Dave", 200, 200);
		player("Eve", 300, 300);
		// Bob at block (41,1) is inside chunk (2,0), so he is online in that land; Carol, Dave and
		// Eve stand far away.
		player("Bob", 41, 1);
		run(alice, "land addmember Carol");
		run(alice, "land ban Dave");
		run(alice, "land ban Eve");
		return land(2);
	}

	@Test
	void memberMenusListTheLandMembersOnlineAndBanned() {
		twoLands();
		int n = membersOnlineAndBanned();
		GuiAPI.getInstance().openGui(alice, "info_land:" + n);
		// In info_land, slot 11 opens members, 12 online and 14 (right click) banned; slot 22 of a
		// list returns to the land info.
		assertEquals("Members of land " + n, click(11, false));
		// Four slots are read with no order assumed; only the three named players are required.
		List<String> names = List.of(name(0), name(1), name(2), name(3));
		assertTrue(names.containsAll(List.of("Carol", "Alice", "Bob")), names.toString());
		assertEquals("Land " + n, click(22, false));
		assertEquals("Online in land " + n, click(12, false));
		// Only Alice and Bob stand in the land, so slot 2's name is empty, which leaves two
		// trailing spaces.
		assertEquals("Alice Bob  ", name(0) + " " + name(1) + " " + name(2));
		GuiAPI.getInstance().openGui(alice, "info_land:" + n);
		assertEquals("Banned from land " + n, click(14, true));
		assertEquals("Dave Eve", name(0) + " " + name(1));
	}

	@Test
	void pagedMenusWalkTheirPagesWithPrevAndNext() throws IOException {
		// With one item per page, every list below spans at least two pages.
		write("plugins/Lands/paginationgui.yml", resource("paginationgui.yml").replace("max_items: 18", "max_items: 1"));
		twoLands();
		int n = membersOnlineAndBanned();
		// The autosave has to run so the top list has entries to page through.
		server.tick(101);
		GuiAPI gui = GuiAPI.getInstance();
		// Each opener pairs with the title at the same index; '%' marks the page number filled in
		// at each step.
		Runnable[] open = {() -> run(alice, "land list"), () -> run(alice, "land top"), () -> gui.openGuiLandAdd(alice, "1"),
				() -> gui.openGuiMembers(alice, n + ":1"), () -> gui.openGuiOnline(alice, n + ":1"), () -> gui.openGuiBannedMembers(alice, n + ":1")};
		String[] titles = {"Your lands %/2", "Top lands %/2", "Member lands %/2", "Members of land " + n, "Online in land " + n, "Banned from land " + n};
		for (int i = 0; i < open.length; i++) {
			open[i].run();
			assertEquals(titles[i].replace("%", "1"), title());
			String first = name(0) + lore(0);
			// Page one shows no Previous item in slot 18.
			assertFalse(name(18).contains("Previous"), titles[i]);
			// Slot 26 moves to page two, whose first entry differs; right clicking slot 18 returns
			// to the same first entry.
			assertEquals(titles[i].replace("%", "2"), click(26, false));
			assertFalse(first.equals(name(0) + lore(0)), titles[i]);
			assertEquals(titles[i].replace("%", "1"), click(18, true));
			assertEquals(first, name(0) + lore(0));
		}
	}

	@Test
	void pagedMenusOpenPageOneForAPageThatIsNoNumber() {
		twoLands();
		int n = membersOnlineAndBanned();
		server.tick(101);
		GuiAPI gui = GuiAPI.getInstance();
		// Page arguments that are empty or not a number ('', 'first', 'x') must all fall back to
		// page one.
		Runnable[] open = {() -> gui.openGuiTop(alice, ""), () -> gui.openGuiLand(alice, "first"), () -> gui.openGuiLandAdd(alice, ""),
				() -> gui.openGuiMembers(alice, n + ":x"), () -> gui.openGuiOnline(alice, n + ":x"), () -> gui.openGuiBannedMembers(alice, n + ":x")};
		String[] titles = {"Top lands 1/1", "Your lands 1/1", "Member lands 1/1", "Members of land " + n, "Online in land " + n, "Banned from land " + n};
		for (int i = 0; i < open.length; i++) {
			// Opening the index first means each title check reflects the opener just run, not the
			// menu left from the step before.
			run(alice, "land gui");
			open[i].run();
			assertEquals(titles[i], title());
		}
	}

	@Test
	void fillerTakesEveryEmptySlotAndDoesNothing() throws IOException {
		// Swapping the filler material ties the check below to the configured pane.
		write("plugins/Lands/config.yml", resource("config.yml").replace("GRAY_STAINED_GLASS_PANE", "BLACK_STAINED_GLASS_PANE"));
		twoLands();
		run(alice, "land gui");
		// The five slots of the index that hold real items.
		List<Integer> items = List.of(10, 12, 13, 14, 16);
		for (int slot = 0; slot < 27; slot++) {
			// Every one of the 27 slots shows the pane, except exactly those five.
			assertEquals(!items.contains(slot), item(slot).getType() == Material.BLACK_STAINED_GLASS_PANE, "slot " + slot);
		}
		// Clearing first means the isEmpty check sees only what the two filler clicks send.
		alice.getReceived().clear();
		assertFalse(server.clickInventory(alice, 0, false));
		assertFalse(server.clickInventory(alice, 26, true));
		assertEquals("Lands", title());
		assertTrue(alice.getReceived().isEmpty());
	}

	@Test
	void clickActionsOfEachKindRunWithTheItemsExtraFilledIn() throws IOException {
		// YAML for one item; the %s fields are the key suffix, the slot, the left action and the
		// right action.
		String item = "      a%s:\n        itemstack: STONE\n        name: x\n        slot: %s\n        left-action: ['%s']\n        right-action: ['%s']\n";
		String[] actions = {"[message] &aHi {player} on %land%", "[console] /uland help", "[player] /land help", "[closegui]",
				"[opengui] info_land:%land%", "[opengui_land] 1", "[opengui_top] 1", "[opengui_landadd] 1",
				"[opengui_members] %land%:1", "[opengui_online] %land%:1", "[opengui_bannedmembers] %land%:1", "[OPENGUI] index_land"};
		StringBuilder menu = new StringBuilder(resource("landgui.yml")).append("  acts:\n    inventory_name: Acts %land%\n    inventory_rows: 1\n    items:\n");
		// Actions go in pairs: action i is the left click and i + 1 the right click of the item in
		// slot i / 2, so the 12 actions fill slots 0 to 5.
		for (int i = 0; i < actions.length; i += 2) {
			menu.append(String.format(item, i, i / 2, actions[i], actions[i + 1]));
		}
		write("plugins/Lands/landgui.yml", menu.toString());
		twoLands();
		String[] titles = {"Acts 2", "Acts 2", "Acts 2", "Crafting", "Land 2", "Your lands 1/1", "Top lands 1/1", "Member lands 1/1",
				"Members of land 2", "Online in land 2", "Banned from land 2", "Lands"};
		for (int i = 0; i < titles.length; i++) {
			// %land% in the actions is filled from the extra after 'acts:', which yields 'Acts 2'
			// and 'Members of land 2'.
			GuiAPI.getInstance().openGui(alice, "acts:2");
			// i % 2 == 1 picks the right click, matching the pairing above; i = 5 is the right
			// click of slot 2, '[opengui_land] 1'. The final '[OPENGUI]' entry shows that the
			// tag's case does not matter.
			assertEquals(titles[i], click(i / 2, i % 2 == 1), actions[i]);
		}
		GuiAPI.getInstance().openGui(alice, "acts:2");
		click(0, false);
		// Both {player} and %land% were filled into the message.
		assertTrue(has(alice.getReceived(), "Hi Alice on 2"), alice.getReceived().toString());
		click(0, true);
		assertTrue(has(server.getConsoleSender().getReceived(), "/uland reload"), server.getConsoleSender().getReceived().toString());
		click(1, false);
		assertTrue(has(alice.getReceived(), "/land claim"), alice.getReceived().toString());
	}
}
