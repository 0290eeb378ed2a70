package me.ulrich.lands.nbt;

import me.ulrich.lands.Lands;
import me.ulrich.lands.compat.nbt.ModernItemNbt;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Item tags through a wrapper object, for servers before 1.16. The tags are ModernItemNbt's, so
 * both read each other's tags; the setters change the wrapped item, which toItemStack returns.
 */
public class LegacyItemNbt {

    private final ItemStack itemStack;

    public LegacyItemNbt(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public void setString(String key, String value) {
        ModernItemNbt.setString(itemStack, key, value);
    }

    public void setInt(String key, int value) {
        ModernItemNbt.setInt(itemStack, key, value);
    }

    /**
     * Null when the item has no string tag under this key.
     */
    public String getString(String key) {
        return ModernItemNbt.getString(itemStack, key);
    }

    public boolean hasKey(String key) {
        NamespacedKey namespacedKey = new NamespacedKey(Lands.getCore(), key);
        PersistentDataContainer container = itemStack.getItemMeta().getPersistentDataContainer();
        return container.has(namespacedKey, PersistentDataType.STRING) || container.has(namespacedKey, PersistentDataType.INTEGER);
    }

    public ItemStack toItemStack() {
        return itemStack;
    }
}
