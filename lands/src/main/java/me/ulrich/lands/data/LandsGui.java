/*
 * Holds one land GUI's settings in final fields set once by the constructor; the getters hand back
 * the title, row count, opening sound and item list used to build the inventory.
 */
package me.ulrich.lands.data;

import java.util.List;

import me.ulrich.clans.data.GuiItemStack;

/**
 * One GUI read from the land GUI config. pagination is null when the GUI has none.
 */
public class LandsGui {

    private final String name;
    private final String invName;
    private final int invRows;
    private final String soundOpen;
    private final List<GuiItemStack> items;
    private final ClanGuiPagination pagination;

    /**
     * Keeps the items list it is given without copying it, so later changes to that list show
     * through getItems.
     */
    public LandsGui(String name, String invName, int invRows, String soundOpen, List<GuiItemStack> items, ClanGuiPagination pagination) {
        this.name = name;
        this.invName = invName;
        this.invRows = invRows;
        this.soundOpen = soundOpen;
        this.items = items;
        this.pagination = pagination;
    }

    public String getInvName() {
        return invName;
    }

    public int getInvRows() {
        return invRows;
    }

    public String getSoundOpen() {
        return soundOpen;
    }

    public List<GuiItemStack> getItems() {
        return items;
    }
}
