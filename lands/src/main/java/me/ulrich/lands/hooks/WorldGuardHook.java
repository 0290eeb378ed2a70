/*
 * Queries WorldGuard regions and flags through reflection, so the same code runs against
 * WorldGuard 6 and WorldGuard 7+. The constructor picks the API generation by trying to load the
 * WorldGuard 7 entry class. bindWorldGuard then resolves, once and lazily on the first query, the
 * region container, query methods, flags and vector factory for that generation. Region lookups go
 * through getRegionManager and getApplicableRegions. Each public check falls back to a fixed
 * answer when WorldGuard is missing, binding failed or a reflective call throws.
 */
package me.ulrich.lands.hooks;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.Association;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.Associables;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldGuardHook {

	private final Plugin plugin;
	/**
	 * Non-null only when the WorldGuard 7 class loaded. bindWorldGuard uses it to choose between
	 * the 7+ path and the legacy reflection path.
	 */
	private Object wrappedWorldGuard = null;
	private WorldGuardPlugin worldGuardPlugin = null;

	/**
	 * Cleared to null whenever binding fails, and every query tests it before use, so after a
	 * failed bind the lookups return their defaults.
	 */
	private Object regionContainer = null;

	private Method getRegionMethod = null;
	private Method createQueryMethod = null;
	private Method testStateMethod = null;
	private Method adaptLocationMethod = null;
	private Method adaptWorldMethod = null;
	private Method applicableRegionsMethod = null;

	/**
	 * After a successful bind at least one of these is set. getApplicableRegions prefers
	 * blockVectorAtMethod whenever it is set.
	 */
	private Constructor<?> vectorConstructor = null;
	private Method blockVectorAtMethod = null;

	private StateFlag buildFlag, pvpFlag, exitFlag;

	/**
	 * Set before binding is attempted, so a failed bind is not retried on later calls.
	 */
	private boolean bound = false;

	/**
	 * Only checks that the plugin was a WorldGuardPlugin. It neither binds nor tests the
	 * reflective lookups.
	 */
	public boolean isReady() {
		if (worldGuardPlugin != null) {
			return true;
		}
		return false;
	}

	/**
	 * If the supplied plugin is not a WorldGuardPlugin, every reflective field stays null and
	 * isReady returns false. Loading com.sk89q.worldguard.WorldGuard succeeds only on WorldGuard
	 * 7+, so a failure here selects the legacy path rather than disabling the hook.
	 */
	public WorldGuardHook(Plugin wgPlugin, Plugin owner) {
		this.plugin = owner;

		if (wgPlugin instanceof WorldGuardPlugin) {

			this.worldGuardPlugin = (WorldGuardPlugin) wgPlugin;

			try {
				Class<?> worldGuardClass = Class.forName("com.sk89q.worldguard.WorldGuard");

				Method getInstanceMethod = worldGuardClass.getMethod("getInstance");
				this.wrappedWorldGuard = getInstanceMethod.invoke(null);

				owner.getLogger().info("Hook: WorldGuard 7+");
			} catch (Exception ex) {
				owner.getLogger().info("Hook: WorldGuard <7");
			}

		}
	}

	/**
	 * A null player is treated as a non-member of every region rather than being rejected.
	 */
	protected RegionAssociable toRegionAssociable(Player from) {
		RegionAssociable associable;

		if (from == null) {
			associable = Associables.constant(Association.NON_MEMBER);
		} else {
			associable = worldGuardPlugin.wrapPlayer(from);
		}

		return associable;
	}

	private void bindWorldGuard() {
		if (bound) {
			return;
		}

		bound = true;
		if (wrappedWorldGuard != null) {
			try {
				// WorldGuard 7+ path: the region container comes from the platform, worlds and
				// locations are converted with BukkitAdapter, and flags are read from the Flags
				// class.
				Object wgPlatform = wrappedWorldGuard.getClass().getMethod("getPlatform").invoke(wrappedWorldGuard);
				regionContainer = wgPlatform.getClass().getMethod("getRegionContainer").invoke(wgPlatform);

				createQueryMethod = regionContainer.getClass().getMethod("createQuery");

				Class<?> nativeLocationClass = Class.forName("com.sk89q.worldedit.util.Location");
				Class<?> nativeWorldClass = Class.forName("com.sk89q.worldedit.world.World");
				Class<?> bukkitAdapterClass = Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter");

				adaptWorldMethod = bukkitAdapterClass.getMethod("adapt", World.class);
				adaptLocationMethod = bukkitAdapterClass.getMethod("adapt", Location.class);

				getRegionMethod = regionContainer.getClass().getMethod("get", nativeWorldClass);

				Class<?> regionQueryClass = Class.forName("com.sk89q.worldguard.protection.regions.RegionQuery");
				testStateMethod = regionQueryClass.getMethod("testState", nativeLocationClass, RegionAssociable.class, StateFlag[].class);

				Class<?> flagsClass = Class.forName("com.sk89q.worldguard.protection.flags.Flags");
				buildFlag = (StateFlag) flagsClass.getField("BUILD").get(null);
				pvpFlag = (StateFlag) flagsClass.getField("PVP").get(null);
				exitFlag = (StateFlag) flagsClass.getField("EXIT").get(null);
			} catch (Exception e) {
				plugin.getLogger().log(Level.WARNING, "Failed to bind to WorldGuard, integration will not work!", e);
				regionContainer = null;
				return;
			}
		} else {
			// Legacy path: the container comes straight from the plugin and takes Bukkit worlds
			// and locations, so both adapt methods stay null.
			regionContainer = worldGuardPlugin.getRegionContainer();

			try {
				createQueryMethod = regionContainer.getClass().getMethod("createQuery");

				getRegionMethod = regionContainer.getClass().getMethod("get", World.class);

				Class<?> regionQueryClass = Class.forName("com.sk89q.worldguard.bukkit.RegionQuery");
				testStateMethod = regionQueryClass.getMethod("testState", Location.class, RegionAssociable.class, StateFlag[].class);

				Class<?> flagsClass = Class.forName("com.sk89q.worldguard.protection.flags.DefaultFlag");
				buildFlag = (StateFlag) flagsClass.getField("BUILD").get(null);
				pvpFlag = (StateFlag) flagsClass.getField("PVP").get(null);
				exitFlag = (StateFlag) flagsClass.getField("EXIT").get(null);
			} catch (Exception e) {
				plugin.getLogger().log(Level.WARNING, "Failed to bind to WorldGuard, integration will not work!", e);
				regionContainer = null;
				return;
			}
		}

		// The legacy Vector class is tried first. If it or the matching getApplicableRegions
		// overload is absent, BlockVector3.at is used instead, and failing both clears
		// regionContainer.
		try {
			Class<?> vectorClass = Class.forName("com.sk89q.worldedit.Vector");
			vectorConstructor = vectorClass.getConstructor(Double.TYPE, Double.TYPE, Double.TYPE);

			applicableRegionsMethod = RegionManager.class.getMethod("getApplicableRegions", vectorClass);
		} catch (Exception e) {
			try {
				Class<?> blockVector3Class = Class.forName("com.sk89q.worldedit.math.BlockVector3");
				blockVectorAtMethod = blockVector3Class.getMethod("at", Double.TYPE, Double.TYPE, Double.TYPE);

				applicableRegionsMethod = RegionManager.class.getMethod("getApplicableRegions", blockVector3Class);
			} catch (Exception ex) {
				plugin.getLogger().log(Level.WARNING, "Failed to bind to WorldGuard (no Vector class?), integration will not work!", ex);
				regionContainer = null;
				return;
			}
		}

		if (regionContainer == null) {
			plugin.getLogger().warning("Failed to find RegionContainer, WorldGuard integration will not function!");
		}
	}

	@Nullable
	private RegionManager getRegionManager(World world) {
		bindWorldGuard();
		if (regionContainer == null || getRegionMethod == null) {
			return null;
		}

		RegionManager manager = null;

		try {
			// adaptWorldMethod is set only on the 7+ path, so whether it is present decides if the
			// Bukkit world must be converted first.
			if (adaptWorldMethod != null) {
				Object nativeWorld = adaptWorldMethod.invoke(null, world);
				manager = (RegionManager) getRegionMethod.invoke(regionContainer, nativeWorld);
			} else {
				manager = (RegionManager) getRegionMethod.invoke(regionContainer, world);
			}
		} catch (Exception e) {
			// Reflective errors are logged and give null, which callers treat the same as having
			// no regions.
			plugin.getLogger().log(Level.WARNING, "An error occurred looking up a WorldGuard RegionManager", e);
		}

		return manager;
	}

	@Nullable
	private ApplicableRegionSet getApplicableRegions(Location location) {
		RegionManager manager = getRegionManager(location.getWorld());

		if (manager == null) {
			return null;
		}

		try {
			// Builds the position with whichever vector factory bindWorldGuard bound, passing the
			// raw double coordinates of the location.
			Object vector = blockVectorAtMethod == null
					? vectorConstructor.newInstance(location.getX(), location.getY(), location.getZ())
					: blockVectorAtMethod.invoke(null, location.getX(), location.getY(), location.getZ());

			return (ApplicableRegionSet) applicableRegionsMethod.invoke(manager, vector);
		} catch (Exception e) {
			plugin.getLogger().log(Level.WARNING, "An error occurred looking up a WorldGuard ApplicableRegionSet", e);
		}

		return null;
	}

	/**
	 * Fails open: with no plugin, no location or no region set, the result is true. Only an
	 * explicit DENY returns false, and a flag with no value counts as allowed.
	 */
	public boolean isPvpAllowed(Player player, Location loc) {
		if (worldGuardPlugin == null || loc == null) {
			return true;
		}

		ApplicableRegionSet set = getApplicableRegions(loc);

		if (set == null) {
			return true;
		}

		StateFlag.State state = set.queryState(toRegionAssociable(player), pvpFlag);
		return state != StateFlag.State.DENY;
	}

	/**
	 * Same rules as isPvpAllowed, applied to the EXIT flag.
	 */
	public boolean isExitAllowed(Player player, Location loc) {
		if (worldGuardPlugin == null || loc == null) {
			return true;
		}

		ApplicableRegionSet set = getApplicableRegions(loc);

		if (set == null) {
			return true;
		}

		StateFlag.State state = set.queryState(toRegionAssociable(player), exitFlag);
		return state != StateFlag.State.DENY;
	}

	/**
	 * Compares the given name with exact, case-sensitive equals against the ID of every region at
	 * the player's current location.
	 */
	public boolean isInRegion(Player player, String region) {
		if (worldGuardPlugin == null || player == null) {
			return false;
		}

		ApplicableRegionSet set = getApplicableRegions(player.getLocation());
		if (set == null) {
			return false;
		}

		for (ProtectedRegion protectedRegion : set.getRegions()) {
			if (protectedRegion.getId().equals(region)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null without a plugin or player, but an empty list when the region lookup fails, so
	 * callers must handle both.
	 */
	public List<String> getRegionIds(Player player) {
		if (worldGuardPlugin == null || player == null) {
			return null;
		}

		List<String> names = new ArrayList<>();

		ApplicableRegionSet set = getApplicableRegions(player.getLocation());
		if (set == null) {
			return names;
		}

		for (ProtectedRegion protectedRegion : set.getRegions()) {
			names.add(protectedRegion.getId());
		}

		return names;
	}

	/**
	 * Uses a region query rather than a RegionManager to test the BUILD flag at the block. It
	 * returns true when the block is null, binding failed or the query throws, so an error never
	 * blocks building.
	 */
	public boolean canBuild(Player player, Block block) {
		bindWorldGuard();
		if (block == null || createQueryMethod == null || regionContainer == null) {
			return true;
		}
		try {
			Object query = createQueryMethod.invoke(regionContainer);
			boolean canBuild;
			if (adaptLocationMethod != null) {
				Object nativeLocation = adaptLocationMethod.invoke(null, block.getLocation());
				// testState is declared with varargs, so the reflective call must wrap the flag in
				// an explicit StateFlag array.
				canBuild = (Boolean) testStateMethod.invoke(query, nativeLocation, toRegionAssociable(player), new StateFlag[]{buildFlag});
			} else {
				canBuild = (Boolean) testStateMethod.invoke(query, block.getLocation(), toRegionAssociable(player), new StateFlag[]{buildFlag});
			}
			return canBuild;
		} catch (Exception e) {
			plugin.getLogger().log(Level.WARNING, "An error occurred querying WorldGuard", e);
		}
		return true;
	}

}
