// Stand-in for SuperVanish's API: the set of vanished players, in memory.
package de.myzelyam.api.vanish;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class VanishAPI {

    private static final Set<UUID> invisible = new HashSet<>();

    private VanishAPI() {}

    /** The live set: SuperVanish empties it when it enables. */
    public static Set<UUID> getInvisiblePlayers() {
        return invisible;
    }

    public static boolean isInvisible(Player player) {
        return invisible.contains(player.getUniqueId());
    }

    public static void hidePlayer(Player player) {
        invisible.add(player.getUniqueId());
    }
}
