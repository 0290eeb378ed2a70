// Stand-in for the Bukkit API (host server): a minecart or boat.
package org.bukkit.entity;

public interface Vehicle extends Entity {
}
