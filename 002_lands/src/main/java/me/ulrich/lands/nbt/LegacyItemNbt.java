package me.ulrich.lands.nbt;

import me.ulrich.lands.Lands;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Item tags through a wrapper object, for servers before 1.16. The tags live in the item meta's
 * persistent data, like ModernItemNbt's, so both read each other's tags. Each setter writes the
 * meta back to the wrapped item, which toItemStack returns.
 */
public class LegacyItemNbt {

    private final ItemStack itemStack;

    public LegacyItemNbt(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public void setString(String key, String value) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.getPersistentDataContainer().set(key(key), PersistentDataType.STRING, value);
        itemStack.setItemMeta(meta);
    }

    public void setInt(String key, int value) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.getPersistentDataContainer().set(key(key), PersistentDataType.INTEGER, value);
        itemStack.setItemMeta(meta);
    }

    /**
     * Null when the item has no string tag under this key.
     */
    public String getString(String key) {
        return itemStack.getItemMeta().getPersistentDataContainer().get(key(key), PersistentDataType.STRING);
    }

    public boolean hasKey(String key) {
        PersistentDataContainer container = itemStack.getItemMeta().getPersistentDataContainer();
        return container.has(key(key), PersistentDataType.STRING) || container.has(key(key), PersistentDataType.INTEGER);
    }

    public ItemStack toItemStack() {
        return itemStack;
    }

    private NamespacedKey key(String key) {
        return new NamespacedKey(Lands.getCore(), key);
    }
}
