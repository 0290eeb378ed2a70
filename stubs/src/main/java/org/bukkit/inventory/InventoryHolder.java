// Stand-in for the Bukkit API (host server): whatever owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
