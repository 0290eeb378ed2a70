/*
 * Boots the plugin with all six hooked plugins or with none, then checks four things: that it
 * enables and hooks each of them, that it writes each default file, that it disables itself when
 * the clans plugin is absent, and that the land commands answer.
 */
package me.ulrich.lands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.ulrich.lands.api.LandsAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The start: the plugin enables in the stand-in server, writes its default files and answers. */
class StartTest extends ServerTestBase {

	@Test
	void enablesAndAnswersLandHelp() {
		Lands lands = start();
		assertTrue(lands.isEnabled());
		// The six hook flags are checked in one expression, so a failure here does not say which
		// hook is off; start() loads all six plugins they hook.
		assertTrue(lands.isUClansHooked() && lands.isVaultHooked() && lands.isPlaceholderHooked()
				&& lands.isDynmapHooked() && lands.isWorldGuardHooked() && lands.isVanishHooked());
		List<String> lines = run(player("Steve", 0, 0), "land help");
		assertTrue(has(lines, "/land claim"), lines.toString());
		assertTrue(has(lines, "/land flag"), lines.toString());
	}

	@Test
	void firstStartWritesTheDefaultFiles() {
		start();
		File data = new File(folder, "plugins/Lands");
		// File.length() is 0 for a file that was never written, so one check per name covers both
		// a missing file and an empty one.
		for (String name : new String[] {"config.yml", "lang.yml", "landgui.yml", "paginationgui.yml", "storage.yml",
				"json.yml", "commands.yml", "points.yml", "yaml-storage/bases.yml"}) {
			File file = new File(data, name);
			assertTrue(file.length() > 0, name);
		}
	}

	@Test
	void withoutTheClansPluginTheAddonDisablesItself() {
		// An empty list loads no plugin beside this one, so the clans plugin it depends on is
		// absent.
		start(List.of());
		assertFalse(Bukkit.getPluginManager().isPluginEnabled("Lands"));
	}

	@Test
	void landCommandRunsDefaultUnknownAndSubcommands() {
		start();
		clan(1, "RED", "Alice");
		Player alice = player("Alice", 0, 0);
		run(alice, "land");
		// With no argument the command opens a menu rather than answering in chat.
		assertTrue(alice.getOpenInventory().getTitle().endsWith("Lands"));
		assertTrue(has(run(alice, "land nonsense"), "Unknown command, use /land help"));
		run(alice, "land claim");
		LandsAPI api = LandsAPI.getInstance();
		assertEquals(1, api.getAllChunksOfOwner("RED").size());
		run(alice, "land flag 1 PVP:TRUE");
		assertTrue(api.getChunkFlags(api.getAllChunksOfOwner("RED").get(0)).isPvp());
		// lands answers with the same help as land, so it is accepted as an alias.
		assertTrue(has(run(Bukkit.getPlayer("Alice"), "lands help"), "/land claim"));
	}
}
