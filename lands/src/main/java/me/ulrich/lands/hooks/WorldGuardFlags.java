/*
 * Gates access to a WorldGuardHook. setupWorldGuard creates the hook only for WorldGuard 6 or
 * later, setEnabled switches the wrapper on, and the region queries answer only when both are in
 * place.
 */
package me.ulrich.lands.hooks;

import java.util.List;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class WorldGuardFlags  {

	private boolean           enabled    = false;
	private WorldGuardHook    worldGuardHook  = null;

	public WorldGuardFlags() {}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * True only when setEnabled(true) was called, a hook was created and that hook reports itself
	 * ready.
	 */
	public boolean isReady() {
		if (enabled && worldGuardHook != null && worldGuardHook.isReady()) {
			return true;
		}
        return false;
	}

	public void setupWorldGuard(Plugin main) {
		try {
			Plugin worldGuardPlugin = main.getServer().getPluginManager().getPlugin("WorldGuard");

			if (worldGuardPlugin != null) {
				// The major version is the part before the first dot, so "7.0.9" gives 7. A
				// non-numeric part throws and ends in the Throwable handler, which also catches
				// class-loading errors.
				int major = Integer.parseInt(StringUtils.split(worldGuardPlugin.getDescription().getVersion(), '.')[0]);

				if (major >= 6) {
					this.worldGuardHook = new WorldGuardHook(worldGuardPlugin, main);
				} else {
					main.getLogger().warning("Only WorldGuard 6 and above are supported- please update! (WG version: " + worldGuardPlugin.getDescription().getVersion() + ")");
				}
			}
		} catch (Throwable t) {
			main.getLogger().log(Level.WARNING, "Error setting up custom WorldGuard flags", t);
		}
	}

	public boolean isInRegion(Player player, String region) {
		if (enabled && worldGuardHook != null) {
			return worldGuardHook.isInRegion(player, region);
		}
		
		return false;
	}

	/**
	 * Returns null when disabled or without a hook, whereas the hook itself can return an empty
	 * list.
	 */
	public List<String> getRegionIds(Player player) {
		if (enabled && worldGuardHook != null) {
			return worldGuardHook.getRegionIds(player);
		}
		
		return null;
	}
}
