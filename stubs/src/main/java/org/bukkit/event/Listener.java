// Stand-in for the Bukkit API (host server): marks a class whose @EventHandler methods get registered.
package org.bukkit.event;

public interface Listener {
}
