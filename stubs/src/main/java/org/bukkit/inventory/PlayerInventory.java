// Stand-in for the Bukkit API (host server): a player's own inventory (41 slots) and the item in the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(41, "container.inventory");
    }

    /** The item in the main hand (the held slot is always slot 0 here); an AIR stack when empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
