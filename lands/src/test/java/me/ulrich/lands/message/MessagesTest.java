/*
 * Rewrites the plugin's bundled message files before start() to drop optional JSON keys, then
 * checks that the affected messages still reach the player. Two further tests cover placeholder
 * replacement and permission lookup through an alias.
 */
package me.ulrich.lands.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import me.ulrich.lands.ServerTestBase;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Configured messages reach the player when optional keys are left out. */
class MessagesTest extends ServerTestBase {

	@Test
	void jsonEntryWithoutHoverOrClickKeysIsStillSent() throws IOException {
		String json = resource("json.yml");
		int admin = json.indexOf("command_unknown_admin:");
		// Everything before command_unknown_admin loses its empty hover_text lines, and in that
		// entry the first empty hover and click trio becomes a lone hover_text 'help'. Without
		// that key, indexOf gives -1 and substring throws.
		write("plugins/Lands/json.yml", json.substring(0, admin).replace("      hover_text: ''\n", "")
				+ json.substring(admin).replaceFirst("hover_text: ''\n      click_type: ''\n      click_action: ''\n", "hover_text: 'help'\n"));
		start();
		Player alice = player("Alice", 0, 0);
		alice.addPermission("ulands.admin");
		assertTrue(has(run(alice, "land nothing"), "Unknown command, use /land help"));
		assertTrue(has(run(alice, "uland nothing"), "Unknown command, use /uland help"));
	}

	@Test
	void commandJsonSectionWithOnlyAClickOrOnlyAHoverIsStillSent() throws IOException {
		// The help entry gets a JSON section with only a click, and the gui entry gets one with
		// only a hover.
		write("plugins/Lands/commands.yml", resource("commands.yml")
				.replace("on_help: '&d/land help &7- Show this help'", "on_help: '&d/land help &7- Show this help'\n          on_help_json: {click_type: RUN_COMMAND, click_action: '/land help'}")
				.replace("on_help: '&d/land gui &7- Open the lands menu'", "on_help: '&d/land gui &7- Open the lands menu'\n          on_help_json: {hover_text: menu}"));
		start();
		List<String> help = run(player("Alice", 0, 0), "land help");
		assertTrue(has(help, "/land help - Show this help"), help.toString());
		assertTrue(has(help, "/land gui - Open the lands menu"), help.toString());
	}

	@Test
	void placeholderWithAnEmptyValueIsReplacedByNothing() {
		start();
		Player alice = player("Alice", 0, 0);
		// Each list entry is placeholder;value, here with an empty value. For example, "/land
		// help;" removes "/land help" from the text, leaving the double space seen in the expected
		// line.
		MessageSender.sendJsonMessage(alice, "command_unknown_player", List.of("/land help;"));
		MessageSender.sendCommandMessage(alice, "land", "gui", "help", List.of("/land gui;"));
		assertEquals(List.of("ULands >> Unknown command, use  to see the list of commands.", " - Open the lands menu"), alice.getReceived());
	}

	@Test
	void permissionOfACommandIsFoundByItsAlias() throws IOException {
		write("plugins/Lands/config.yml", resource("config.yml").replace("      claim: {permission: ''", "      claim: {alias: c, permission: lands.claim"));
		start();
		Player alice = player("Alice", 0, 0);
		// The alias c resolves to claim, so the lands.claim permission set on claim applies, and
		// Alice, who lacks it, is refused.
		assertEquals("claim", LandsUtil.resolveCommandAlias("c", "land"));
		assertFalse(LandsUtil.checkPermission(alice, "c", "land", false));
	}
}
