// Stand-in for the Bukkit API (host server): what an item's tooltip hides (the add-on's files name no flag).
package org.bukkit.inventory;

public enum ItemFlag {
}
