// Stand-in for the Bukkit API (host server): enchantments by their Bukkit names (getByName). The add-on's files
// name none, so none are defined here and the registry is empty.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> byName = new LinkedHashMap<>();

    /** The enchantment of that Bukkit name, or null. */
    public static Enchantment getByName(String name) {
        return name == null ? null : byName.get(name);
    }
}
