package me.ulrich.lands.compat.nbt;

import me.ulrich.lands.Lands;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Item tags for servers from 1.16 on, kept in the item meta's persistent data under this plugin's
 * namespace. The setters change the given item and return it.
 */
public class ModernItemNbt {

    public static ItemStack setString(ItemStack itemStack, String key, String value) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(Lands.getCore(), key), PersistentDataType.STRING, value);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    public static ItemStack setInt(ItemStack itemStack, String key, int value) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(Lands.getCore(), key), PersistentDataType.INTEGER, value);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Null when the item has no string tag under this key.
     */
    public static String getString(ItemStack itemStack, String key) {
        return itemStack.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(Lands.getCore(), key), PersistentDataType.STRING);
    }
}
