// Stand-in for PlaceholderAPI: the plugin; it starts with no expansions registered.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        PlaceholderAPI.expansions.clear();
    }
}
