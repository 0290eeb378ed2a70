// Stand-in for the Bukkit API (host server): the block and item types (1.16 names) that the add-on's code, default
// files and tests, the clans stand-in and this server name; blocks marked B, items I, food E.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR('B'), STONE('B'), GRASS_BLOCK('B'), DIRT('B'), OAK_PLANKS('B'), BEDROCK('B'), WATER('B'), LAVA('B'), OAK_LOG('B'),
    PISTON('B'), GOLD_BLOCK('B'), IRON_BLOCK('B'), TNT('B'), OBSIDIAN('B'), SPAWNER('B'), CHEST('B'), DIAMOND_BLOCK('B'),
    CRAFTING_TABLE('B'), FURNACE('B'), OAK_SIGN('B'), OAK_DOOR('B'), IRON_DOOR('B'), LEVER('B'), STONE_BUTTON('B'),
    OAK_FENCE('B'), ENCHANTING_TABLE('B'), ENDER_CHEST('B'), BEACON('B'), ANVIL('B'), TRAPPED_CHEST('B'), HOPPER('B'),
    BARRIER('B'), SHULKER_BOX('B'), BARREL('B'), PLAYER_HEAD('B'), GRAY_STAINED_GLASS_PANE('B'),
    BLACK_STAINED_GLASS_PANE('B'), WATER_BUCKET('I'), ENDER_PEARL('I'), ENDER_EYE('I'), BOOK('I'), WRITABLE_BOOK('I'),
    ARROW('I'), COMPASS('I'), CLOCK('I'), MAP('I'), EMERALD('I'), DIAMOND('I'), REDSTONE('I'), EXPERIENCE_BOTTLE('I'),
    POTION('I'), SPLASH_POTION('I'), ARMOR_STAND('I'), ITEM_FRAME('I');

    private final char kind;

    Material(char kind) {
        this.kind = kind;
    }

    public boolean isEdible() {
        return kind == 'E';
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** Lets light through: of the types here, air, levers and buttons. */
    @Deprecated
    public boolean isTransparent() {
        return this == AIR || this == LEVER || this == STONE_BUTTON;
    }

    /** The material of that name (any case, spaces for underscores, optional "minecraft:"), or null. */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", "_");
        if (n.startsWith("MINECRAFT:")) {
            n = n.substring("MINECRAFT:".length());
        }
        return getMaterial(n);
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
