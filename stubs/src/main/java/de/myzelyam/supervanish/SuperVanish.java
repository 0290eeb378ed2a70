// Stand-in for SuperVanish: the plugin; nobody is vanished when it enables.
package de.myzelyam.supervanish;

import de.myzelyam.api.vanish.VanishAPI;

import org.bukkit.plugin.java.JavaPlugin;

public class SuperVanish extends JavaPlugin {

    @Override
    public void onEnable() {
        VanishAPI.getInvisiblePlayers().clear();
    }
}
