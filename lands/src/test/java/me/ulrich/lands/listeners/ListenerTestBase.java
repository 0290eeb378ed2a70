package me.ulrich.lands.listeners;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.ulrich.lands.Lands;
import me.ulrich.lands.ServerTestBase;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunkFlagsData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.events.LandEnterEvent;
import me.ulrich.lands.events.LandLeaveEvent;
import me.ulrich.lands.events.RegionEnterEvent;
import me.ulrich.lands.events.RegionLeaveEvent;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * A claimed land to guard: chunk 0,0 (blocks x/z 0-15) of clan RED, whose leader is Alice and
 * plain member Bob; Eve is an outsider standing outside at 40,40. It records the plugin's own
 * events (EventLandCall, LandEnter/Leave, RegionEnter/Leave) by class name.
 */
abstract class ListenerTestBase extends ServerTestBase {

	protected Player alice;
	protected Player bob;
	protected Player eve;
	protected final List<String> seen = Collections.synchronizedList(new ArrayList<>());

	protected void land() {
		start();
		clan(1, "RED", "Alice", "Bob");
		alice = player("Alice", 8, 8);
		bob = player("Bob", 9, 9);
		eve = player("Eve", 40, 40);
		LandsAPI.getInstance().addChunk("RED", chunk(0, 0), alice);
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void call(EventLandCall e) {
				seen.add("EventLandCall");
			}

			@EventHandler
			void enter(LandEnterEvent e) {
				seen.add("LandEnterEvent");
			}

			@EventHandler
			void leave(LandLeaveEvent e) {
				seen.add("LandLeaveEvent");
			}

			@EventHandler
			void regionEnter(RegionEnterEvent e) {
				seen.add("RegionEnterEvent");
			}

			@EventHandler
			void regionLeave(RegionLeaveEvent e) {
				seen.add("RegionLeaveEvent");
			}
		}, Lands.getCore());
		cool();
		for (Player p : new Player[] {alice, bob, eve}) {
			p.getReceived().clear();
		}
	}

	protected Chunk chunk(int x, int z) {
		return world().getChunkAt(x, z);
	}

	/** The flags of RED's land at chunk 0,0. */
	protected ChunkFlagsData flags() {
		return LandsAPI.getInstance().getChunkFlags(chunk(0, 0));
	}

	protected Block block(int x, int y, int z) {
		return world().getBlockAt(x, y, z);
	}

	protected Location at(int x, int z) {
		return new Location(world(), x + 0.5, 5, z + 0.5);
	}

	protected Entity spawn(int x, int z, EntityType type) {
		return world().spawnEntity(at(x, z), type);
	}

	protected static void config(String path, Object value) {
		ConfigFile.getMainConfig().set(path, value);
	}

	/** Fires the event as the server would and tells whether a handler cancelled it. */
	protected static boolean cancelled(Cancellable event) {
		Bukkit.getPluginManager().callEvent((Event) event);
		return event.isCancelled();
	}

	/** What the player was sent since the last call. */
	protected static List<String> sent(Player p) {
		List<String> lines = new ArrayList<>(p.getReceived());
		p.getReceived().clear();
		return lines;
	}

	protected int seen(String event) {
		return Collections.frequency(seen, event);
	}

	/** Ends every message cooldown (they count wall-clock seconds and outlive a test). */
	protected static void cool() {
		try {
			Field ends = Cooldown.class.getDeclaredField("ends");
			ends.setAccessible(true);
			((Map<?, ?>) ends.get(null)).clear();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
