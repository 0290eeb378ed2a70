// Stand-in for the Bukkit API (host server): which provider of a service wins.
package org.bukkit.plugin;

public enum ServicePriority {
    Normal
}
