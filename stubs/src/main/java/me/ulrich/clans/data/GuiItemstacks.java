// Stand-in for the clans plugin (UClans): the filler (cosmetic) item of GUI menus (plain data holder).
package me.ulrich.clans.data;

import java.util.List;

public class GuiItemstacks {

    private final String material, texture, banner, name;
    private final int amount, data;
    private final List<String> lore, enchants, flags;

    /** Only the fields the menus read are kept; the id, slot, commands, sound, price and permission are not. */
    public GuiItemstacks(String id, int slot, String material, String texture, String banner, int amount, int data,
            String name, List<String> lore, List<String> enchants, List<String> flags, int clickCooldown,
            List<String> leftCommands, List<String> rightCommands, String sound, int price, String permission,
            String permissionMessage, String extra) {
        this.material = material;
        this.texture = texture;
        this.banner = banner;
        this.amount = amount;
        this.data = data;
        this.name = name;
        this.lore = lore;
        this.enchants = enchants;
        this.flags = flags;
    }

    public String getMaterial() { return material; }
    public String getTexture() { return texture; }
    public String getBanner() { return banner; }
    public int getAmount() { return amount; }
    public int getData() { return data; }
    public String getName() { return name; }
    public List<String> getLore() { return lore; }
    public List<String> getEnchants() { return enchants; }
    public List<String> getFlags() { return flags; }
}
