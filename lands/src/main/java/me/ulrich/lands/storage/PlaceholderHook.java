/*
 * Registers a PlaceholderAPI expansion under "ulands" that passes each placeholder request to
 * LandsAPI.getPlaceholder for the given player, returning an empty string when there is no player.
 */
package me.ulrich.lands.storage;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.ulrich.lands.api.LandsAPI;

import org.bukkit.entity.Player;

public class PlaceholderHook extends PlaceholderExpansion {

    @Override
    public String getIdentifier() {
        return "ulands";
    }

    @Override
    public String getPlugin() {
        return null;
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return "ULands V1";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        if(player == null) {
            return "";
        }

        return LandsAPI.getInstance().getPlaceholder(player, identifier);
    }

    /**
     * Resolves the placeholder for placeholderPlayer, not for the first argument; a null
     * placeholderPlayer gives an empty string.
     */
    public String getPlaceholderForPlayer(Player player, Player placeholderPlayer, String identifier) {
        if(placeholderPlayer == null) {
            return "";
        }

        return LandsAPI.getInstance().getPlaceholder(placeholderPlayer, identifier);
    }
}
