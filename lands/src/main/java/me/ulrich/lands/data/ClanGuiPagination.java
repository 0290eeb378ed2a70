package me.ulrich.lands.data;

import me.ulrich.clans.data.GuiItemStack;

/**
 * The pagination block of a land GUI: whether it is used, what it shows, how many entries fit a
 * page and the item drawn for each entry.
 */
public class ClanGuiPagination {

    private final boolean use;
    private final String show;
    private final int maxPerPage;
    private final GuiItemStack item;

    public ClanGuiPagination(boolean use, String show, int maxPerPage, GuiItemStack item) {
        this.use = use;
        this.show = show;
        this.maxPerPage = maxPerPage;
        this.item = item;
    }
}
