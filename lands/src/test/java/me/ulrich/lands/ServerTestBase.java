package me.ulrich.lands;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import me.ulrich.clans.Clans;

/**
 * Boots the stand-in server in a fresh folder, loads the stand-in plugins and the plugin from
 * target/classes as the server does, and enables them.
 */
public abstract class ServerTestBase {

	@TempDir
	protected File folder;
	protected CraftServer server;

	/** Writes a file under the server folder, e.g. "plugins/Lands/storage.yml", before start(). */
	protected void write(String path, String text) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static final List<String> STAND_INS = List.of("UClans", "Vault", "WorldGuard", "PlaceholderAPI", "dynmap", "SuperVanish");

	protected Lands start() {
		return start(STAND_INS);
	}

	/** Boots with only these stand-in plugins beside the plugin. */
	protected Lands start(List<String> standIns) {
		server = new CraftServer(folder);
		for (String standIn : standIns) {
			server.loadStandIn(standIn);
		}
		server.loadPlugin(new File("target/classes"));
		server.enablePlugins();
		return Lands.getCore();
	}

	/** Boots as start(standIns) does and returns what was printed meanwhile. */
	protected String startLogged(List<String> standIns) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			start(standIns);
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	/** The text of one of the plugin's default files, e.g. "config.yml". */
	protected static String resource(String name) throws IOException {
		return Files.readString(Path.of("src/main/resources", name));
	}

	/** Disables everything and boots a new server on the same folder. */
	protected Lands restart() {
		server.shutdown();
		return start();
	}

	@AfterEach
	void stop() {
		if (server != null) {
			server.shutdown();
		}
	}

	protected World world() {
		return server.getWorld("world");
	}

	/** A clan with the given tag, leader first, then its members. */
	protected void clan(int id, String tag, String leader, String... members) {
		Clans.createClan(id, tag, leader, new ArrayList<>(), new ArrayList<>(Arrays.asList(members)));
	}

	/** Joins (if needed) and puts the player on the ground at the given block x/z. */
	protected Player player(String name, int x, int z) {
		Player player = server.addPlayer(name);
		player.teleport(new Location(world(), x + 0.5, 5, z + 0.5));
		player.getReceived().clear();
		return player;
	}

	/** Runs the command line as the player and returns what the player was sent. */
	protected List<String> run(Player player, String line) {
		player.getReceived().clear();
		Bukkit.dispatchCommand(player, line);
		return new ArrayList<>(player.getReceived());
	}

	protected static boolean has(List<String> lines, String part) {
		return lines.stream().anyMatch(l -> l.contains(part));
	}
}
