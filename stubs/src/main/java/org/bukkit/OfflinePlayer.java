// Stand-in for the Bukkit API (host server): a player known by name/UUID, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /** The online player, or null. */
    Player getPlayer();

    boolean isOp();

    void setOp(boolean value);

    boolean hasPlayedBefore();
}
