/*
 * Builds in-memory GUI definitions from configuration: one cosmetic item from the main config, a
 * map of pagination GUIs and a map of land GUIs, each map keyed by its section name under Gui.
 * Each load method empties its target first and then rereads every key, so calling it again acts
 * as a reload. The maps are changed in place rather than replaced. Each item becomes a
 * GuiItemStack with an NbtData built from two empty lists, and the items go into the GUI
 * constructor with its inventory name, rows and open sound. Other code reaches the shared instance
 * through the plugin core and reads the results through the getters.
 */
package me.ulrich.lands.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.ulrich.clans.data.GuiItemStack;
import me.ulrich.clans.data.GuiItemstacks;
import me.ulrich.clans.data.NbtData;
import me.ulrich.lands.Lands;
import me.ulrich.lands.data.ClanGuiPagination;
import me.ulrich.lands.data.LandsGui;
import me.ulrich.lands.data.PaginationGui;

public class GuiManager {

    /**
     * Stays null until loadCosmeticItem succeeds; each call to loadCosmeticItem resets it to null
     * first.
     */
    private GuiItemstacks cosmeticItem = null;
    /**
     * Keyed by the GUI's section name under Gui in the pagination config; the same name is passed
     * as the PaginationGui id.
     */
    private HashMap<String, PaginationGui> paginationGuis = new HashMap<>();
    /**
     * Keyed the same way as paginationGuis, but filled from the land GUI config.
     */
    private HashMap<String, LandsGui> landsGuis = new HashMap<>();

    /**
     * The shared instance is whatever the plugin core returns from getGuiManager(). This
     * class keeps no static instance of its own.
     */
    public static GuiManager getInstance() {
        return Lands.getCore().getGuiManager();
    }

    /**
     * Returns true when the cosmetic item was built and false when any read or the constructor
     * threw. The field is cleared before the read, so a failed load leaves getCosmeticItem()
     * returning null rather than the previous item.
     */
    public boolean loadCosmeticItem() {
        try {
            setCosmeticItem(null);
        } catch (Exception e) {
        }

        try {
            // Values are passed by position, so their order must follow the GuiItemstacks
            // constructor; the id is fixed to "cosmetic" and the last argument is an empty string.
            setCosmeticItem(new GuiItemstacks("cosmetic", ConfigFile.getMainConfig().getInt("Cosmetic.item.slot"),
                    ConfigFile.getMainConfig().getString("Cosmetic.item.material"),
                    ConfigFile.getMainConfig().getString("Cosmetic.item.texture"),
                    ConfigFile.getMainConfig().getString("Cosmetic.item.banner"),
                    ConfigFile.getMainConfig().getInt("Cosmetic.item.amount"),
                    ConfigFile.getMainConfig().getInt("Cosmetic.item.data"),
                    ConfigFile.getMainConfig().getString("Cosmetic.item.name"),
                    ConfigFile.getMainConfig().getStringList("Cosmetic.item.lore"),
                    ConfigFile.getMainConfig().getStringList("Cosmetic.item.enchants"),
                    ConfigFile.getMainConfig().getStringList("Cosmetic.item.flags"),
                    ConfigFile.getMainConfig().getInt("Cosmetic.item.click-cooldown"),
                    ConfigFile.getMainConfig().getStringList("Cosmetic.item.left-commands"),
                    ConfigFile.getMainConfig().getStringList("Cosmetic.item.right-commands"),
                    ConfigFile.getMainConfig().getString("Cosmetic.item.sound"),
                    ConfigFile.getMainConfig().getInt("Cosmetic.item.price"),
                    ConfigFile.getMainConfig().getString("Cosmetic.item.permission"),
                    ConfigFile.getMainConfig().getString("Cosmetic.item.permission-message"), ""));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds paginationGuis from every key under Gui. Listing that section is outside any try,
     * so if it throws, the map stays empty and the exception reaches the caller.
     */
    public void loadPaginationGuis() {
        try {
            // Clears the existing map object instead of creating a new one, so code that already
            // holds the map from getPaginationGuis() sees the new contents.
            getPaginationGuis().clear();
        } catch (Exception e) {
        }

        for (String rest : ConfigFile.getPaginationGuiConfig().getConfigurationSection("Gui").getKeys(false)) {
            List<GuiItemStack> items = new ArrayList<>();
            // Exceptions while reading items are printed, as for the land GUIs. Items read before
            // the failure are kept, the rest are dropped, and the GUI is still registered. A
            // missing "items" section is printed too and yields an empty list.
            try {
                for (String id : ConfigFile.getPaginationGuiConfig().getConfigurationSection("Gui." + rest + ".items").getKeys(false)) {
                    // A new NbtData is made on each pass of the loop, so no two items share one
                    // instance.
                    NbtData data = new NbtData(Arrays.asList(new String[0]), Arrays.asList(new String[0]));

                    // The config key is the item id, and every field is read from
                    // Gui.<gui>.items.<id>.<field>; for example, GUI shop and key 5 read their
                    // slot from Gui.shop.items.5.slot.
                    items.add(new GuiItemStack(id, ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".items." + id + ".itemstack"), ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".items." + id + ".skullowner"), ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".items." + id + ".texture"), ConfigFile.getPaginationGuiConfig().getInt("Gui." + rest + ".items." + id + ".data"), ConfigFile.getPaginationGuiConfig().getInt("Gui." + rest + ".items." + id + ".amount"), ConfigFile.getPaginationGuiConfig().getInt("Gui." + rest + ".items." + id + ".slot"), ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".items." + id + ".name"), ConfigFile.getPaginationGuiConfig().getStringList("Gui." + rest + ".items." + id + ".lore"), ConfigFile.getPaginationGuiConfig().getStringList("Gui." + rest + ".items." + id + ".enchants"), ConfigFile.getPaginationGuiConfig().getStringList("Gui." + rest + ".items." + id + ".flags"), ConfigFile.getPaginationGuiConfig().getStringList("Gui." + rest + ".items." + id + ".left-action"), ConfigFile.getPaginationGuiConfig().getStringList("Gui." + rest + ".items." + id + ".right-action"), ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".items." + id + ".sound-click"), ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".items." + id + ".banner"), data, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Built even when reading the items failed, using whatever items were collected;
            // max_items is read here along with the name, rows and open sound.
            PaginationGui paginationGui = new PaginationGui(rest, ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".inventory_name"), ConfigFile.getPaginationGuiConfig().getInt("Gui." + rest + ".inventory_rows"), ConfigFile.getPaginationGuiConfig().getString("Gui." + rest + ".sound-open"), ConfigFile.getPaginationGuiConfig().getInt("Gui." + rest + ".max_items"), items);

            // The map was cleared above, so every entry comes from this pass.
            getPaginationGuis().put(rest, paginationGui);
        }
    }

    /**
     * Same rebuild as loadPaginationGuis, but each GUI may also carry a pagination block.
     */
    public void loadLandsGuis() {
        try {
            getLandsGuis().clear();
        } catch (Exception e) {
        }

        // Each key under Gui becomes one LandsGui. Pagination and items are read in separate try
        // blocks, so a failure in one does not stop the other.
        for (String rest : ConfigFile.getLandGuiConfig().getConfigurationSection("Gui").getKeys(false)) {
            // Stays null when the GUI has no pagination section or when reading it throws; the GUI
            // is then built with null pagination.
            ClanGuiPagination pagination = null;

            try {

                // A pagination item is built only when this section exists; its id is fixed to "1"
                // and its fields come from pagination.pagination_item.
                if (ConfigFile.getLandGuiConfig().contains("Gui." + rest + ".pagination")) {

                    NbtData data = new NbtData(Arrays.asList(new String[0]), Arrays.asList(new String[0]));

                    GuiItemStack guiItemsMember = new GuiItemStack("1", ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".pagination.pagination_item.itemstack"), ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".pagination.pagination_item.skullowner"), ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".pagination.pagination_item.texture"), ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".pagination.pagination_item.data"), ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".pagination.pagination_item.amount"), ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".pagination.pagination_item.slot"), ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".pagination.pagination_item.name"), ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".pagination.pagination_item.lore"), ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".pagination.pagination_item.enchants"), ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".pagination.pagination_item.flags"), ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".pagination.pagination_item.left-action"), ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".pagination.pagination_item.right-action"), ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".pagination.pagination_item.sound-click"), ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".pagination.pagination_item.banner"), data, null);

                    if(guiItemsMember != null) {
                        // use, show and max_per_page are read from the pagination section itself,
                        // not from pagination_item.
                        pagination = new ClanGuiPagination(ConfigFile.getLandGuiConfig().getBoolean("Gui." + rest + ".pagination.use"), ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".pagination.show"), ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".pagination.max_per_page"), guiItemsMember);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<GuiItemStack> items = new ArrayList<>();
            try {
                for (String id : ConfigFile.getLandGuiConfig().getConfigurationSection("Gui." + rest + ".items").getKeys(false)) {
                    NbtData data = new NbtData(Arrays.asList(new String[0]), Arrays.asList(new String[0]));

                    items.add(new GuiItemStack(id, ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".items." + id + ".itemstack"),
                            ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".items." + id + ".skullowner"),
                            ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".items." + id + ".texture"),
                            ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".items." + id + ".data"),
                            ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".items." + id + ".amount"),
                            ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".items." + id + ".slot"),
                            ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".items." + id + ".name"),
                            ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".items." + id + ".lore"),
                            ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".items." + id + ".enchants"),
                            ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".items." + id + ".flags"),
                            ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".items." + id + ".left-action"),
                            ConfigFile.getLandGuiConfig().getStringList("Gui." + rest + ".items." + id + ".right-action"),
                            ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".items." + id + ".sound-click"),
                            ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".items." + id + ".banner"), data, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unlike PaginationGui, LandsGui takes no max_items value; it receives the pagination
            // object, which may be null.
            LandsGui gui = new LandsGui(rest, ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".inventory_name"), ConfigFile.getLandGuiConfig().getInt("Gui." + rest + ".inventory_rows"), ConfigFile.getLandGuiConfig().getString("Gui." + rest + ".sound-open"), items, pagination);

            getLandsGuis().put(rest, gui);
        }

        // The number printed is landsGuis.size(), which is one per GUI key loaded.
        System.out.println(Lands.getCore().getLogPrefix()+"Loaded + "+getLandsGuis().size()+" items in landgui.");
    }

    public GuiItemstacks getCosmeticItem() {
        return cosmeticItem;
    }

    /**
     * Lets other code replace the item directly; the next loadCosmeticItem call overwrites it.
     */
    public void setCosmeticItem(GuiItemstacks cosmeticItem) {
        this.cosmeticItem = cosmeticItem;
    }

    public HashMap<String, PaginationGui> getPaginationGuis() {
        return paginationGuis;
    }

    /**
     * Replaces the map reference; later loads clear and refill whichever map is set here.
     */
    public void setPaginationGuis(HashMap<String, PaginationGui> paginationGuis) {
        this.paginationGuis = paginationGuis;
    }

    public HashMap<String, LandsGui> getLandsGuis() {
        return landsGuis;
    }

    /**
     * Replaces the map reference; loadLandsGuis then clears and refills this new map.
     */
    public void setLandsGuis(HashMap<String, LandsGui> landsGuis) {
        this.landsGuis = landsGuis;
    }
}
