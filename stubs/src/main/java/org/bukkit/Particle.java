// Stand-in for the Bukkit API (host server): a few particle names.
package org.bukkit;

public enum Particle {
    CLOUD, FLAME, HEART, NOTE, PORTAL, REDSTONE, SMOKE_NORMAL, VILLAGER_HAPPY
}
