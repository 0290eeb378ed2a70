// Stand-in for the Bukkit API (host server): a player known by name/UUID, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    boolean isOnline();

    void setOp(boolean value);
}
