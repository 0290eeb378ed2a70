// Stand-in for the Bukkit API (host server): an item frame, painting or leash hitch.
package org.bukkit.entity;

public interface Hanging extends Entity {
}
