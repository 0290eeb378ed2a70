package me.ulrich.lands.message;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A per-player, per-key cooldown counted in seconds of wall-clock time. Starting a key again
 * restarts it.
 */
public class Cooldown {

    private static final Map<String, Long> ends = new ConcurrentHashMap<>();

    private final UUID uuid;
    private final String key;
    private final int seconds;

    public Cooldown(UUID uuid, String key, int seconds) {
        this.uuid = uuid;
        this.key = key;
        this.seconds = seconds;
    }

    public void start() {
        ends.put(id(uuid, key), System.currentTimeMillis() + seconds * 1000L);
    }

    public static boolean isOnCooldown(UUID uuid, String key) {
        return getRemaining(uuid, key) > 0;
    }

    /**
     * Whole seconds left, rounded up; 0 when the cooldown is over or was never started.
     */
    public static long getRemaining(UUID uuid, String key) {
        Long end = ends.get(id(uuid, key));
        if (end == null) {
            return 0;
        }
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
            ends.remove(id(uuid, key));
            return 0;
        }
        return (left + 999) / 1000;
    }

    private static String id(UUID uuid, String key) {
        return uuid + ":" + key;
    }
}
