/*
 * Holds one paged GUI's settings in final fields set by the constructor, with getters for the
 * title, rows, opening sound, per-page entry count and item list used when drawing each page.
 */
package me.ulrich.lands.data;

import java.util.List;

import me.ulrich.clans.data.GuiItemStack;

/**
 * One paged GUI read from the pagination GUI config; maxItems is the number of entries per page.
 */
public class PaginationGui {

    private final String name;
    private final String invName;
    private final int invRows;
    private final String soundOpen;
    private final int maxItems;
    private final List<GuiItemStack> items;

    /**
     * Stores the items list by reference rather than copying it; maxItems is taken as given and
     * not compared with the row count.
     */
    public PaginationGui(String name, String invName, int invRows, String soundOpen, int maxItems, List<GuiItemStack> items) {
        this.name = name;
        this.invName = invName;
        this.invRows = invRows;
        this.soundOpen = soundOpen;
        this.maxItems = maxItems;
        this.items = items;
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

    public int getMaxItems() {
        return maxItems;
    }

    public List<GuiItemStack> getItems() {
        return items;
    }
}
