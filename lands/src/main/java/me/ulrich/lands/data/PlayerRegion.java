package me.ulrich.lands.data;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * The clan region a player is in, with how and where the player got there.
 */
public class PlayerRegion {

    private final Player player;
    private final MovementWay movementWay;
    private final Location location;
    private final String name;

    public PlayerRegion(Player player, MovementWay movementWay, Location location, String name) {
        this.player = player;
        this.movementWay = movementWay;
        this.location = location;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
