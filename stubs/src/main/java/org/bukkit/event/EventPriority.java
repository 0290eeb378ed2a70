// Stand-in for the Bukkit API (host server): handler order, LOWEST first, HIGHEST last.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, NORMAL, HIGHEST
}
