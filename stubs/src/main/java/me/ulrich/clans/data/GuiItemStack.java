// Stand-in for the clans plugin (UClans): one configured GUI menu item (plain data holder).
package me.ulrich.clans.data;

import java.util.List;

public class GuiItemStack {

    private final String id, itemstack, skullOwner, texture, name, banner;
    private final int data, amount, slot;
    private final List<String> lore, enchants, flags, leftAction, rightAction;

    /** soundClick, nbt and extra are accepted but not kept: nothing reads them. */
    public GuiItemStack(String id, String itemstack, String skullOwner, String texture, int data, int amount, int slot,
            String name, List<String> lore, List<String> enchants, List<String> flags, List<String> leftAction,
            List<String> rightAction, String soundClick, String banner, NbtData nbt, String extra) {
        this.id = id;
        this.itemstack = itemstack;
        this.skullOwner = skullOwner;
        this.texture = texture;
        this.data = data;
        this.amount = amount;
        this.slot = slot;
        this.name = name;
        this.lore = lore;
        this.enchants = enchants;
        this.flags = flags;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.banner = banner;
    }

    public String getId() { return id; }
    public String getItemstack() { return itemstack; }
    public String getSkullOwner() { return skullOwner; }
    public String getTexture() { return texture; }
    public int getData() { return data; }
    public int getAmount() { return amount; }
    public int getSlot() { return slot; }
    public String getName() { return name; }
    public List<String> getLore() { return lore; }
    public List<String> getEnchants() { return enchants; }
    public List<String> getFlags() { return flags; }
    public List<String> getLeftAction() { return leftAction; }
    public List<String> getRightAction() { return rightAction; }
    public String getBanner() { return banner; }
}
