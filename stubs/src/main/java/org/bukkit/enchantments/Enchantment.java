// Stand-in for the Bukkit API (host server): enchantments, by their Bukkit names (getByName) and keys.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class Enchantment {
    private static final Map<String, Enchantment> byName = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", "protection");
    public static final Enchantment PROTECTION_FIRE = new Enchantment("PROTECTION_FIRE", "fire_protection");
    public static final Enchantment THORNS = new Enchantment("THORNS", "thorns");
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", "sharpness");
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", "knockback");
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", "fire_aspect");
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS", "looting");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", "efficiency");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", "silk_touch");
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", "unbreaking");
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", "fortune");
    public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE", "power");
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", "infinity");
    public static final Enchantment LUCK = new Enchantment("LUCK", "luck_of_the_sea");
    public static final Enchantment MENDING = new Enchantment("MENDING", "mending");

    private final String name;
    private final NamespacedKey key;

    protected Enchantment(String name, String key) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        byName.put(name, this);
    }

    public String getName() {
        return name;
    }

    public NamespacedKey getKey() {
        return key;
    }

    /** The enchantment of that Bukkit name (e.g. DURABILITY), or null. */
    public static Enchantment getByName(String name) {
        return name == null ? null : byName.get(name);
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + name + "]";
    }
}
