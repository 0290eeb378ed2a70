/*
 * Builds Bukkit chest inventories from the menu settings in GuiManager and opens them for a
 * player. There is one free-form menu chosen by name, plus six paged lists: ranked lands, the
 * clan's owned lands, the lands listed for the viewer's name, and one land's members, online
 * members or banned members. Each opener resolves its config, fills and trims the title, caps the
 * slot count at 54, plays the open sound, and places entries and buttons. It then calls
 * applyCosmetics last, so filler only lands in slots nothing else took. The item builders write
 * string tags through LandsUtil, and a click handler reads those tags back, above all the extra
 * payload with next, prev and the row's subject.
 */
package me.ulrich.lands.api;

import java.util.ArrayList;
import java.util.List;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.data.GuiItemStack;
import me.ulrich.clans.data.GuiItemstacks;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.LandsGui;
import me.ulrich.lands.data.PaginationGui;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.GuiManager;
import me.ulrich.lands.storage.Message;
import me.ulrich.lands.message.LandsUtil;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the plugin's chest menus from the GuiManager config and opens them for a player. Every
 * item gets string tags under the core's gui keys, so a click can be traced back to its menu, item
 * id and extra data.
 */
public class GuiAPI {

    /**
     * The single instance is held by the Lands core, not created here.
     */
    public static GuiAPI getInstance() {
        // The instance is looked up through the core on every call rather than cached in a static
        // field, so callers always get the GuiAPI the core currently holds.
        return Lands.getCore().getGuiApi();
    }

    /**
     * Opens a menu defined in config for the player. Each configured item goes to its own slot
     * after its placeholders are filled from the viewer's name and the fixed word Clan. When a
     * land resolves, that land's flag states and land info are filled in too. A given land is also
     * written into every item's extra tag, so a click handler can tell which land the open menu
     * refers to.
     */
    public void openGui(Player player, String guiName) {
        // Stays empty when guiName has no colon. The empty text then makes both index parses below
        // throw, and their catches leave chunksData null and the title unchanged.
        String land = "";
        // Filled only by the base-data lookup below. Every lore line checks it, so a failed lookup
        // leaves the state and land-info placeholders in the lore as written.
        ChunksData chunksData = null;
        // guiName may carry a land as "menu:land", where land is a 1-based index into the clan's
        // owned chunks.
        if(guiName.contains(":")){
            // Only the first two parts are read. For "settings:2" the menu name becomes settings
            // and land becomes 2.
            String[] split = guiName.split(":");
            guiName = split[0];
            land = split[1];
        }

        // The lookup uses the bare menu name, after any land suffix has been cut off. A player
        // asking for "settings:2" is checked against settings.
        if(!(GuiManager.getInstance().getLandsGuis().containsKey(guiName))) {
            player.sendMessage(ConfigFile.colorize("&cThis gui menu not exists"));
            return;
        }

        Player p = player;
        // The viewer's clan tag without colour codes is the owner key for the owned-chunk lookups
        // in this method. Those lookups order the lands that the 1-based land number points into.
        String clan = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();

        // With no land, or a land out of range, the lookup throws and chunksData stays null. A
        // null chunksData skips the state and land-info placeholders in the lore.
        try{
            // The chunk is encoded into the key format of getBaseData, so the map returns that
            // chunk's stored data. For land "2" the list index is 1, the clan's second owned
            // chunk.
            Chunk chunk = LandsAPI.getInstance().getAllChunksOfOwner(clan).get(Integer.valueOf(land) - 1);
            chunksData = LandsAPI.getInstance().getBaseData().get(PacketManager.getInstance().getLocals().encodeChunk(chunk));
        }catch (Exception ignored) { }

        // Fetched only after the containsKey check above, so an unknown menu name never reaches
        // this line.
        LandsGui gui = GuiManager.getInstance().getLandsGuis().get(guiName);
        // %clan_bases% always becomes the fixed word Clan. %land% becomes the raw land text, which
        // is empty when guiName carried no land.
        String name = gui.getInvName().replace("%clan_bases%", "Clan").replace("%land%", land);

        // Land info in the title is filled the same way. A failure leaves the title with its
        // placeholders.
        try{
            // The same chunk is looked up again with parseInt, and its data is read through
            // getChunkData rather than from the base-data map used for the lore.
            Chunk chunk = LandsAPI.getInstance().getAllChunksOfOwner(clan).get(Integer.parseInt(land) - 1);
            ChunksData data = LandsAPI.getInstance().getChunkData(chunk);
            if(data != null){
                // Title placeholders are filled before the length cut further down, so the
                // 32-character limit applies to the filled-in text, not to the configured pattern.
                name = LandsAPI.getInstance().parseLandInfo(name, data);
            }
        }catch (Exception ignored) { }
        // Despite its name, rows holds a slot count, at 9 slots per row. The 54 cap is six rows,
        // so a 7-row setting becomes 54 slots.
        int rows = gui.getInvRows() * 9;
        if(rows > 54) rows = 54;
        // A null sound skips playback. Any exception from the sound helper is swallowed, so a bad
        // sound name never stops the menu from opening.
        String soundOpen = gui.getSoundOpen();
        if(soundOpen != null) {
            try {
                PacketManager.getInstance().getSounds().playSound(p,soundOpen);
            } catch (Exception e) {
            }
        }
        // Collects each slot that received a finished item. applyCosmetics reads it to leave those
        // slots alone.
        List<Integer> usedSlots = new ArrayList<>();
        // Titles over 32 characters are cut to their first 30 plus "..", giving exactly 32. A
        // 40-character title keeps its first 30 characters. The paged menus apply the same limit.
        if(name.length() > 32){
            String substring = name.substring(0, 30);
            name = substring + "..";
        }
        // The inventory is created with the viewer as its holder. The length check above runs on
        // the text before colorize, so colour codes in the title count toward the 32 characters.
        Inventory inv = Bukkit.getServer().createInventory(p, rows, ConfigFile.colorize(name));
        // a menu without items is not opened
        if (!gui.getItems().iterator().hasNext()) {
            // By the time this returns, the open sound has already played and the inventory was
            // created but is never shown.
            return;
        }
        for (GuiItemStack guiItemStack : gui.getItems()) {
            // Slots come straight from config. If two items share a slot, the later one overwrites
            // the earlier in the inventory, and both entries are added to usedSlots.
            int slot = guiItemStack.getSlot();
            // data is passed as the legacy damage value. The (short) cast below keeps only its low
            // 16 bits.
            int data = guiItemStack.getData();
            int amount = guiItemStack.getAmount();
            // An amount of 0 in the config is shown as a single item.
            if(amount == 0) amount = 1;
            String displayname = guiItemStack.getName();
            String item = guiItemStack.getItemstack();
            // parseLegacy resolves the configured material name, and the amount has already been
            // raised from 0 to 1.
            ItemStack itemStack = new ItemStack(parseLegacy(item), amount, (short) data);
            try {
                // A skull owner wins over a texture, and %player% becomes the viewer's name.
                if(guiItemStack.getSkullOwner() != null && !guiItemStack.getSkullOwner().isEmpty()){
                    itemStack = ((PacketManager.getInstance().getItems().skullPlayer(itemStack, guiItemStack.getSkullOwner().replace("%player%", player.getName()))));
                }else{
                    if(guiItemStack.getTexture() != null && !guiItemStack.getTexture().isEmpty()){
                        // Reached only when no skull owner is set. The configured texture is
                        // passed unchanged, and %player% is not replaced in it.
                        itemStack = PacketManager.getInstance().getItems().skullTextures(itemStack, guiItemStack.getTexture());
                    }
                }
            }catch (Exception e) {
                // A failure in either skull call is printed, and itemStack keeps the plain item
                // built just above.
                e.printStackTrace();
            }
            String bannerGui = guiItemStack.getBanner();
            // A banner is four ";"-separated fields: a text, two DyeColor names and a boolean.
            // NONE or EMPTY turns it off. A malformed value is printed, and the item built so far
            // is kept.
            if(bannerGui != null && !bannerGui.isEmpty() && !bannerGui.equalsIgnoreCase("NONE") && !bannerGui.equalsIgnoreCase("EMPTY")){
                String[] banner = bannerGui.split(";");
                try {
                    // The banner helper is not given itemStack, so the item it returns replaces
                    // everything built so far, including any skull applied above.
                    itemStack = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Null or air items are skipped without being recorded in usedSlots, so the filler may
            // take that slot.
            if(itemStack == null || itemStack.getType() == Material.AIR) {
                continue;
            }
            // These tags are read back on click to find the menu and the item. The extra tag is
            // written only when a land was given.
            itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "clangui");
            itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), guiName);
            itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), guiItemStack.getId());
            if (land != null && !land.isEmpty()) {
                // For land "3" this tag reads "land:3". Menus opened with no land carry no extra
                // tag at all.
                itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "land:" + land);
            }
            // The meta is taken from the tagged stack. The lore, enchant, flag and name changes
            // below only reach the item when setItemMeta runs near the end of the loop.
            ItemMeta im = itemStack.getItemMeta();
            try{
                // The lore is rebuilt line by line. An exception in any line is caught outside the
                // loop, so setLore is skipped and that item gets no lore at all.
                if(guiItemStack.getLore() != null) {
                    ArrayList<String> lists = new ArrayList<>();
                    for (String list : (List<String>) guiItemStack.getLore()) {
                        // Viewer-based placeholders are filled first. They are the same for every
                        // item, whether or not a land was given.
                        list = list.replace("%player%", p.getName());
                        list = list.replace("%clan_bases%", "Clan");
                        // State placeholders are replaced before land info.
                        if(chunksData != null) list = parseState(list, chunksData);
                        if (chunksData != null) {
                            try {
                                list = LandsAPI.getInstance().parseLandInfo(list, chunksData);
                            } catch (Exception ex) {
                            }
                        }
                        // Colour codes are translated after all placeholders are in, so
                        // replacement text may itself contain colour codes.
                        lists.add(ConfigFile.colorize(list));
                    }
                    im.setLore(lists);
                }
            }catch (Exception e) {
            }
            try{
                if(guiItemStack.getEnchants() != null) {
                    for (String enchs : (List<String>) guiItemStack.getEnchants()) {
                        // Each entry has the form NAME;LEVEL, so "DURABILITY;3" gives level 3. The
                        // true argument lets the level go past the enchantment's normal maximum. A
                        // malformed entry ends the loop, and later entries are skipped.
                        String[] s = enchs.split(";");
                        im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                    }
                }
            }catch (Exception ex) {
            }
            try{
                if(guiItemStack.getFlags() != null) {
                    for (String flag : (List<String>) guiItemStack.getFlags()) {
                        // Names must match the ItemFlag constants exactly, such as HIDE_ENCHANTS.
                        // An unknown name throws and skips the flags after it.
                        im.addItemFlags(ItemFlag.valueOf(flag));
                    }
                }
            }catch (Exception e) {
            }
            {
                // The display name gets the same viewer and Clan replacements as the lore, but no
                // land-info replacement.
                displayname = displayname.replace("%player%", p.getName());
                displayname = displayname.replace("%clan_bases%", "Clan");
                // Unlike the lore, this also runs when chunksData is null. The first flag lookup
                // then throws inside parseState, and the name comes back unchanged.
                displayname = parseState(displayname, chunksData);
            }

            // The name is colourized after parseState, so flag messages returned as text with
            // colour codes are translated here.
            im.setDisplayName(ConfigFile.colorize(displayname));
            itemStack.setItemMeta(im);
            // The slot is recorded so applyCosmetics leaves it alone.
            usedSlots.add(slot);
            // The configured slot is passed to setItem as is.
            inv.setItem(slot, itemStack);
        }
        // Filler runs last, so it only fills the slots the menu left empty.
        applyCosmetics(inv, rows, usedSlots);
        // Opening happens only after filler has run, so the player never sees a half-filled
        // inventory.
        p.openInventory(inv);
    }

    /**
     * Opens the paged "top" menu. guiName is the page number as text, not a menu name.
     */
    public void openGuiTop(Player player, String guiName) {
        // Holds only the text shown for %page% in the title, and is set from current below.
        String page;
        if (!(GuiManager.getInstance().getPaginationGuis().containsKey("top"))) {
            player.sendMessage(ConfigFile.colorize("&cThis gui menu not exists"));
            return;
        }

        Player p = player;
        PaginationGui gui = GuiManager.getInstance().getPaginationGuis().get("top");
        // Stays 1 when guiName is not a number, so a missing page opens the first page.
        int current = 1;
        try {
            // A non-numeric page falls back to 1. Anything below 1 becomes 0, which clamps start
            // to 0 and gives next 1 and prev -1.
            current = Integer.parseInt(guiName);
            if(current < 1) {
                current = 0;
            }
        } catch (Exception ignored) { }
        // getShownPage returns its argument, so page is the text form of current, such as "2".
        page = String.valueOf(getShownPage(current));
        int rows = gui.getInvRows() * 9;
        // maxItems is both the number of entries per page and the step between page starts, and it
        // is the divisor of the page count.
        int maxItems = gui.getMaxItems();
        // For current 2 and 21 entries per page, start is 21, the index of the 22nd chunk.
        int start = getPageStart(current, maxItems);
        if(start < 0) {
            start = 0;
        }
        // next and prev are written into every item's extra tag, so a click handler needs no other
        // page state. On page 1 they are 2 and 0.
        int next = current + 1;
        int prev = current - 1;
        // The ranked chunk list from LandsAPI. Its order is the display order, and a row's chunk
        // number is its index plus one.
        List<Chunk> topChunks = LandsAPI.getInstance().getListTopChunks();
        // This is the page count for %pages%: 45 chunks at 21 per page give 3. An empty list is
        // shown as 1.
        int pages = topChunks.size();
        double maxPages = Math.ceil((double) pages / maxItems);
        if(maxPages == 0) {
            maxPages = 1;
        }
        String name = gui.getInvName().replace("%clan_bases%", "Clan")
                .replace("%page%", String.valueOf(page))
                .replace("%pages%", String.valueOf((int) maxPages));

        // The cap comes after the title is built and only limits the inventory size and the filler
        // loop.
        if(rows > 54) rows = 54;
        String soundOpen = gui.getSoundOpen();
        if(soundOpen != null) {
            try {
                PacketManager.getInstance().getSounds().playSound(p,soundOpen);
            } catch (Exception e) {
            }
        }
        List<Integer> usedSlots = new ArrayList<>();
        if(name.length() > 32){
            String substring = name.substring(0, 30);
            name = substring + "..";
        }
        Inventory inv = Bukkit.getServer().createInventory(p, rows, ConfigFile.colorize(name));

        // Set only inside the entry loop, when the page's last entry slot is reached.
        boolean nextPage = false;
        // The template with id current is reused for every row. getNewItemStackTop fills it per
        // chunk with amount, coordinates and land info.
        GuiItemStack guiItem = getPaginationItemById("top","current");
        // When start lies past the end of the list, no entries and no prev/next buttons are
        // placed. The back button below is still added.
        if(start <= topChunks.size() && topChunks.size() > 0) {
            // Entries go into slots 0, 1, 2 and so on, no matter how the rows are laid out, while
            // the control buttons use their configured slots.
            int slot = 0;
            // A null first element skips all entries but not the buttons.
            if (topChunks.get(0) != null) {
                for (int i = start; i < topChunks.size(); i++) {
                    // Each row gets the full list and its own index, so the chunk number in its
                    // tag matches its position in the ranking.
                    ItemStack item = getNewItemStackTop(guiItem, topChunks, i, next, prev);
                    inv.setItem(slot, item);
                    usedSlots.add(slot);
                    // A following page is flagged when this page's last slot is filled and more
                    // entries exist. With 42 chunks at 21 per page, nextPage is not set on page 2.
                    if(i >= (start + (maxItems - 1))) {
                        nextPage = i + 1 < topChunks.size();
                        break;
                    }
                    slot++;
                }
            }
            // The prev button is shown from page 2 on.
            if(current > 1){
                GuiItemStack guiItemPrev = getPaginationItemById("top","prev");
                // Controls get a null list and index 0. In getNewItemStackTop that skips the
                // barrier, the size-based amount and the chunk lore.
                ItemStack item = getNewItemStackTop(guiItemPrev, null, 0, next, prev);
                // Controls are placed after the entries. A control whose slot is below maxItems
                // replaces the entry already in that slot.
                inv.setItem(guiItemPrev.getSlot(), item);
                usedSlots.add(guiItemPrev.getSlot());
            }
            // nextPage is only true when this page filled all maxItems entry slots and at least
            // one chunk follows.
            if(nextPage){
                GuiItemStack guiItemNext = getPaginationItemById("top","next");
                ItemStack item = getNewItemStackTop(guiItemNext, null, 0, next, prev);
                inv.setItem(guiItemNext.getSlot(), item);
                usedSlots.add(guiItemNext.getSlot());
            }

        }
        // The pagination config must define items with the ids current, prev, next and back. A
        // missing id gives null here, and building the button then throws.
        GuiItemStack guiItemBack = getPaginationItemById("top","back");
        {
            // The back button is placed on every open, even when the list is empty or start lies
            // past its end.
            ItemStack item = getNewItemStackTop(guiItemBack, null, 0, next, prev);
            inv.setItem(guiItemBack.getSlot(), item);
            usedSlots.add(guiItemBack.getSlot());
        }
        // Filler takes each slot below the capped count that no entry or button was recorded for.
        applyCosmetics(inv, rows, usedSlots);
        p.openInventory(inv);
    }

    /**
     * Opens the paged list of chunks owned by the viewer's clan. guiName is the page number.
     */
    public void openGuiLand(Player player, String guiName) {
        String page;
        if (!(GuiManager.getInstance().getPaginationGuis().containsKey("land"))) {
            player.sendMessage(ConfigFile.colorize("&cThis gui menu not exists"));
            return;
        }
        Player p = player;
        // The clan tag picks whose owned chunks are listed. Their order also sets the 1-based land
        // numbers that openGui and the member menus read.
        String clan = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        PaginationGui gui = GuiManager.getInstance().getPaginationGuis().get("land");
        int current = 1;
        try {
            current = Integer.parseInt(guiName);
            if (current < 1) {
                current = 0;
            }
        } catch (Exception ignored) {
        }
        page = String.valueOf(getShownPage( current));
        int rows = gui.getInvRows() * 9;
        int maxItems = gui.getMaxItems();
        int start = getPageStart(current, maxItems);
        if (start < 0) {
            start = 0;
        }
        int next = current + 1;
        int prev = current - 1;
        // The clan's owned chunks in LandsAPI order. Row i stands for land i + 1, the same number
        // openGuiMembers expects before the colon in "land:page".
        List<Chunk> allChunksOfOwner = LandsAPI.getInstance().getAllChunksOfOwner(clan);
        int pages = allChunksOfOwner.size();
        double maxPages = Math.ceil((double) pages / maxItems);
        if (maxPages == 0) {
            maxPages = 1;
        }
        String name = gui.getInvName().replace("%clan_bases%", "Clan")
                .replace("%page%", String.valueOf(page))
                .replace("%pages%", String.valueOf((int) maxPages));

        if(rows > 54) rows = 54;
        String soundOpen = gui.getSoundOpen();
        if(soundOpen != null) {
            try {
                PacketManager.getInstance().getSounds().playSound(p,soundOpen);
            } catch (Exception e) {
            }
        }
        List<Integer> usedSlots = new ArrayList<>();
        if(name.length() > 32){
            String substring = name.substring(0, 30);
            name = substring + "..";
        }
        Inventory inv = Bukkit.getServer().createInventory(p, rows, ConfigFile.colorize(name));

        boolean nextPage = false;
        GuiItemStack guiItem = getPaginationItemById("land","current");
        // The guards match the top menu: an empty list places no entries and no prev or next
        // buttons, and a null first chunk skips the entries only.
        if(start <= allChunksOfOwner.size() && allChunksOfOwner.size() > 0) {
            int slot = 0;
            if (allChunksOfOwner.get(0) != null) {
                for (int i = start; i < allChunksOfOwner.size(); i++) {
                    // Rows are built by getNewItemStackLand, and their chunk tag is the 1-based
                    // land index of that chunk.
                    ItemStack item = getNewItemStackLand(guiItem, allChunksOfOwner, i, next, prev);
                    inv.setItem(slot, item);
                    usedSlots.add(slot);
                    if(i >= (start + (maxItems - 1))) {
                        nextPage = i + 1 < allChunksOfOwner.size();
                        break;
                    }
                    slot++;
                }
            }
            if(current > 1){
                GuiItemStack guiItemPrev = getPaginationItemById("land","prev");
                ItemStack item = getNewItemStackLand(guiItemPrev, null, 0, next, prev);
                inv.setItem(guiItemPrev.getSlot(), item);
                usedSlots.add(guiItemPrev.getSlot());
            }
            if(nextPage){
                GuiItemStack guiItemNext = getPaginationItemById("land","next");
                ItemStack item = getNewItemStackLand(guiItemNext, null, 0, next, prev);
                inv.setItem(guiItemNext.getSlot(), item);
                usedSlots.add(guiItemNext.getSlot());
            }

        }
        // As in the other paged menus, the back button must exist in the land pagination config,
        // or this open fails after the entries are placed.
        GuiItemStack guiItemBack = getPaginationItemById("land","back");
        {
            ItemStack item = getNewItemStackLand(guiItemBack, null, 0, next, prev);
            inv.setItem(guiItemBack.getSlot(), item);
            usedSlots.add(guiItemBack.getSlot());
        }
        applyCosmetics(inv, rows, usedSlots);
        p.openInventory(inv);
    }

    /**
     * Finds an item of a pagination menu by id, ignoring case. It returns null if the id is
     * absent. A missing menu is printed and also gives null.
     */
    private GuiItemStack getPaginationItemById(String guiName, String id){
        try{
            for (GuiItemStack guiItemStack : GuiManager.getInstance().getPaginationGuis().get(guiName).getItems()) {
                // The first item whose id matches wins, so a later item with the same id is never
                // returned.
                if(guiItemStack.getId().equalsIgnoreCase(id)){
                    return guiItemStack;
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one row or control button of the top menu. A row passes the ranked list and its
     * index, while a control passes null and 0. The amount reflects land size, the lore gets chunk
     * coordinates and land info, and the extra tag carries the page numbers and the 1-based chunk
     * number.
     */
    private ItemStack getNewItemStackTop(GuiItemStack guiItem, List<Chunk> topChunks, int chunkIndex, int next, int prev) {
        // The configured amount is kept for control buttons and whenever the land-size lookup
        // below fails.
        int amount = guiItem.getAmount();
        try{
            // An entry whose chunk has lost its owner is shown as a barrier tagged cosmetic, like
            // filler. For control buttons topChunks is null, the lookup throws, and the normal
            // item is built instead.
            if(!LandsAPI.getInstance().chunkHasOwner(topChunks.get(chunkIndex))) {
                // The barrier uses data value 1 and the configured amount, since the land-size
                // lookup below is never reached.
                ItemStack itemStack = new ItemStack(parseLegacy("BARRIER"), amount, (short) 1);
                itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiKey(), "cosmetic");
                itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "cosmetic");
                itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), "cosmetic");
                itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), "cosmetic");
                itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "cosmetic");
                ItemMeta im = itemStack.getItemMeta();
                // The name is the DELETED_LAND message. The barrier gets no lore, enchants or
                // flags and returns before the normal build.
                im.setDisplayName(ConfigFile.colorize(Message.DELETED_LAND.format(null)));
                itemStack.setItemMeta(im);
                return itemStack;
            }
        }catch (Exception ex) {
        }
        try{
            // The base-data key comes from the same encodeChunk call used in openGui, so both read
            // the same stored record.
            ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(PacketManager.getInstance().getLocals().encodeChunk(topChunks.get(chunkIndex)));
            // The stack size shows the land size: 3 extensions give a stack of 4. For control
            // buttons the lookup fails and the configured amount stays.
            amount = chunksData.getExtensions().size() + 1;
            if(amount < 1) {
                amount = 1;
            }
        }catch (Exception ex) {
        }
        String item = guiItem.getItemstack();
        // The derived amount is used here. For a chunk with 2 extensions the row shows a stack of
        // 3.
        ItemStack itemStack = new ItemStack(parseLegacy(item), amount, (short) guiItem.getData());
        String bannerGui = guiItem.getBanner();
        // Same four-field banner rule as openGui. The banner helper is not given the amount, so a
        // banner row does not show the land size.
        if(bannerGui != null && !bannerGui.isEmpty() && !bannerGui.equalsIgnoreCase("NONE") && !bannerGui.equalsIgnoreCase("EMPTY")){
            String[] banner = bannerGui.split(";");
            try {
                itemStack = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // An air or null result is returned untagged. The caller still records the slot in
        // usedSlots, so filler does not cover it.
        if(itemStack == null || itemStack.getType() == Material.AIR) {
            return itemStack;
        }
        // The paginationgui type and the top menu name tell a click handler which list the row
        // came from.
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "paginationgui");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), "top");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), guiItem.getId());
        // This is the click data for the handler. For the 22nd chunk viewed on page 2 it reads
        // "next:3;prev:1;chunk:22". chunk is the 1-based position in the full list, not in the
        // page. Control buttons pass index 0, so they carry "chunk:1".
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "next:" + next + ";" + "prev:" + prev + ";" + "chunk:" + (chunkIndex + 1));
        ItemMeta im = itemStack.getItemMeta();
        try{
            if(guiItem.getLore() != null) {
                ArrayList<String> lists = new ArrayList<>();
                for (String list : (List<String>) guiItem.getLore()) {
                    if (topChunks != null) {
                        // The coordinates are the chunk's X and Z in chunk units, written as "12,
                        // -4".
                        list = list.replace("%chunk%", topChunks.get(chunkIndex).getX() + ", " + topChunks.get(chunkIndex).getZ());
                        // Land info is filled only while the chunk has an owner. Rows whose owner
                        // is gone already returned as barriers above.
                        if (LandsAPI.getInstance().chunkHasOwner(topChunks.get(chunkIndex))) {
                            ChunksData data = LandsAPI.getInstance().getChunkData(topChunks.get(chunkIndex));
                            if (data != null) {
                                list = LandsAPI.getInstance().parseLandInfo(list, data);
                            }
                        }
                    }
                    lists.add(ConfigFile.colorize(list));
                }
                im.setLore(lists);
            }
        }catch (Exception e) {
            // A failure in any lore line prints the stack trace and skips setLore, so the item
            // shows no lore.
            e.printStackTrace();
        }

        try{
            if(guiItem.getEnchants() != null) {
                for (String enchs : (List<String>) guiItem.getEnchants()) {
                    String[] s = enchs.split(";");
                    im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                }
            }
        }catch (Exception ex) {
        }
        try{
            if(guiItem.getFlags() != null) {
                for (String flag : (List<String>) guiItem.getFlags()) {
                    im.addItemFlags(ItemFlag.valueOf(flag));
                }
            }
        }catch (Exception e) {
        }
        // Only %number% is filled in the name. Chunk coordinates and land info appear in the lore
        // only.
        String displayname = guiItem.getName();
        // %number% is the position across all pages. At 21 per page, page 2 starts at 22.
        displayname = displayname.replace("%number%", String.valueOf(chunkIndex + 1));
        im.setDisplayName(ConfigFile.colorize(displayname));
        itemStack.setItemMeta(im);
        return itemStack;
    }

    /**
     * Same as getNewItemStackTop, but without the barrier for chunks that lost their owner.
     */
    private ItemStack getNewItemStackLand(GuiItemStack guiItem, List<Chunk> allChunksOfOwner, int chunkIndex, int next, int prev) {
        // Controls pass a null list and index 0, which makes the size lookup below throw and keeps
        // the configured amount.
        int amount = guiItem.getAmount();
        try{
            // Each row's amount is its land size, extensions plus one, read from the base-data
            // record of the encoded chunk.
            ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(PacketManager.getInstance().getLocals().encodeChunk(allChunksOfOwner.get(chunkIndex)));
            amount = chunksData.getExtensions().size() + 1;
            if(amount < 1) {
                amount = 1;
            }
        }catch (Exception ex) {
        }
        String item = guiItem.getItemstack();
        ItemStack itemStack = new ItemStack(parseLegacy(item), amount, (short) guiItem.getData());
        String bannerGui = guiItem.getBanner();
        if(bannerGui != null && !bannerGui.isEmpty() && !bannerGui.equalsIgnoreCase("NONE") && !bannerGui.equalsIgnoreCase("EMPTY")){
            String[] banner = bannerGui.split(";");
            try {
                itemStack = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(itemStack == null || itemStack.getType() == Material.AIR) {
            return itemStack;
        }
        // The type, menu and id tags follow the same pattern as the top menu, with land as the
        // menu name.
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "paginationgui");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), "land");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), guiItem.getId());
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "next:" + next + ";" + "prev:" + prev + ";" + "chunk:" + (chunkIndex + 1));
        ItemMeta im = itemStack.getItemMeta();
        try{
            if(guiItem.getLore() != null) {
                ArrayList<String> lists = new ArrayList<>();
                for (String list : (List<String>) guiItem.getLore()) {
                    if (allChunksOfOwner != null) {
                        // Owned chunks show their X and Z in chunk units. Controls skip this
                        // because their list is null.
                        list = list.replace("%chunk%", allChunksOfOwner.get(chunkIndex).getX() + ", " + allChunksOfOwner.get(chunkIndex).getZ());
                        if (LandsAPI.getInstance().chunkHasOwner(allChunksOfOwner.get(chunkIndex))) {
                            ChunksData data = LandsAPI.getInstance().getChunkData(allChunksOfOwner.get(chunkIndex));
                            if (data != null) {
                                list = LandsAPI.getInstance().parseLandInfo(list, data);
                            }
                        }
                    }
                    lists.add(ConfigFile.colorize(list));
                }
                im.setLore(lists);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(guiItem.getEnchants() != null) {
                for (String enchs : (List<String>) guiItem.getEnchants()) {
                    String[] s = enchs.split(";");
                    im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                }
            }
        }catch (Exception ex) {
        }
        try{
            if(guiItem.getFlags() != null) {
                for (String flag : (List<String>) guiItem.getFlags()) {
                    im.addItemFlags(ItemFlag.valueOf(flag));
                }
            }
        }catch (Exception e) {
        }
        String displayname = guiItem.getName();
        displayname = displayname.replace("%number%", String.valueOf(chunkIndex + 1));
        im.setDisplayName(ConfigFile.colorize(displayname));
        itemStack.setItemMeta(im);
        return itemStack;
    }

    /**
     * Fills every slot below rows that is not in usedSlots with its own filler item, built from
     * GuiManager's cosmetic item. rows is the slot count already capped at 54, so the loop never
     * runs past the inventory. It is called last in every opener, so entries and buttons placed
     * earlier are kept.
     */
    private void applyCosmetics(Inventory inv, int rows, List<Integer> usedSlots) {
        // No filler is placed unless a cosmetic item with a material is configured.
        if(GuiManager.getInstance().getCosmeticItem() == null || GuiManager.getInstance().getCosmeticItem().getMaterial() == null) return;
        // Every slot up to the slot count that is not in usedSlots gets its own filler item.
        for (int i = 0; i < rows; i++) {
            // usedSlots is a List, so contains scans it for each slot. A slot listed twice is
            // still skipped once.
            if(usedSlots.contains(i)) continue;
            // Air is the starting value and is kept only when the banner build below fails.
            ItemStack item = new ItemStack(Material.AIR);
            // The config is read again for each slot, after the null checks at the top of the
            // method.
            GuiItemstacks fillerItem = GuiManager.getInstance().getCosmeticItem();
            // A banner setting takes priority over material, texture and skull.
            if(fillerItem.getBanner() != null && !fillerItem.getBanner().isEmpty()) {
                String bannerGui = fillerItem.getBanner();
                // Uses the same four fields as the menu items, but NONE and EMPTY get no special
                // meaning here, so any non-empty value is tried as a banner.
                String[] banner = bannerGui.split(";");
                try {
                    item = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else {
                String itemMaterial = fillerItem.getMaterial();
                // Filler uses its own configured material, amount and data, independent of the
                // menu it fills.
                item = new ItemStack(parseLegacy(itemMaterial), fillerItem.getAmount(), (short) fillerItem.getData());
                try {
                    if (fillerItem.getTexture() != null && !fillerItem.getTexture().isEmpty()) {
                        // The material is matched by substring, so any material name containing
                        // SKULL_ITEM qualifies for the skull step.
                        if (fillerItem.getMaterial().contains("SKULL_ITEM")) {
                            // A texture of at most 16 characters, the Minecraft name limit, is
                            // used as a player name. Longer strings are used as texture data.
                            // Either way it applies only to SKULL_ITEM materials.
                            if(fillerItem.getTexture().length() <= 16) {
                                item = PacketManager.getInstance().getItems().skullPlayer(item, fillerItem.getTexture());
                            }else {
                                item = PacketManager.getInstance().getItems().skullTextures(item, fillerItem.getTexture());
                            }
                        }
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Fillers carry "cosmetic" under all five keys. This tells them apart from menu items
            // tagged clangui or paginationgui.
            item = LandsUtil.setItemString(item, Lands.getCore().getGuiKey(), "cosmetic");
            item = LandsUtil.setItemString(item, Lands.getCore().getGuiExtraKey(), "cosmetic");
            item = LandsUtil.setItemString(item, Lands.getCore().getGuiIdKey(), "cosmetic");
            item = LandsUtil.setItemString(item, Lands.getCore().getGuiItemKey(), "cosmetic");
            item = LandsUtil.setItemString(item, Lands.getCore().getGuiTypeKey(), "cosmetic");
            ItemMeta im = item.getItemMeta();
            try{
                // Filler lore gets no placeholder replacement, only colour codes.
                if(fillerItem.getLore() != null && !fillerItem.getLore().isEmpty()) {
                    ArrayList<String> lists = new ArrayList<>();
                    for (String list : (List<String>) fillerItem.getLore()) {
                        lists.add(ConfigFile.colorize(list));
                    }
                    im.setLore(lists);
                }
            }catch (Exception ignore) {
            }

            try{
                // Enchant entries use the same NAME;LEVEL form as menu items, and a bad entry
                // skips the rest.
                if(fillerItem.getEnchants() != null && !fillerItem.getEnchants().isEmpty()) {
                    for (String enchs : (List<String>) fillerItem.getEnchants()) {
                        String[] s = enchs.split(";");
                        im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                    }
                }
            }catch (Exception ignore) {
            }
            try{
                if(fillerItem.getFlags() != null && !fillerItem.getFlags().isEmpty()) {
                    for (String flag : (List<String>) fillerItem.getFlags()) {
                        im.addItemFlags(ItemFlag.valueOf(flag));
                    }
                }
            }catch (Exception ignore) {
            }
            // A missing name makes colorize or setDisplayName throw, and the filler keeps its
            // default name.
            try{im.setDisplayName(ConfigFile.colorize(fillerItem.getName()));} catch (Exception ex) {
                // ignore
            }
            item.setItemMeta(im);
            // A new filler item is built and placed per slot. A 54-slot menu with 10 used slots
            // builds 44 of them.
            inv.setItem(i, item);
        }
    }

    /**
     * Opens the paged landadd menu of chunks where the clan is a member. guiName is the page
     * number.
     */
    public void openGuiLandAdd(Player player, String guiName) {
        String page;
        if (!(GuiManager.getInstance().getPaginationGuis().containsKey("landadd"))) {
            player.sendMessage(ConfigFile.colorize("&cThis gui menu not exists"));
            return;
        }

        Player p = player;
        String clan = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        PaginationGui gui = GuiManager.getInstance().getPaginationGuis().get("landadd");
        int current = 1;
        try {
            current = Integer.parseInt(guiName);
            if(current < 1) {
                current = 0;
            }
        } catch (Exception ignored) { }
        page = String.valueOf(getShownPage(current));
        int rows = gui.getInvRows() * 9;
        int maxItems = gui.getMaxItems();
        int start = getPageStart(current, maxItems);
        if(start < 0) {
            start = 0;
        }
        int next = current + 1;
        int prev = current - 1;
        // Chunks returned for the viewer's name. Each one becomes a row whose subject is passed as
        // an encoded chunk string.
        List<Chunk> allChunksOfMember = LandsAPI.getInstance().getAllChunksOfMember(p.getName());
        int pages = allChunksOfMember.size();
        double maxPages = Math.ceil((double) pages / maxItems);
        if(maxPages == 0) {
            maxPages = 1;
        }
        // This title gets no %clan_bases% replacement.
        String name = gui.getInvName()
                .replace("%page%", String.valueOf(page))
                .replace("%pages%", String.valueOf((int) maxPages));
        if(rows > 54) rows = 54;
        String soundOpen = gui.getSoundOpen();
        if(soundOpen != null) {
            try {
                PacketManager.getInstance().getSounds().playSound(p,soundOpen);
            } catch (Exception e) {
            }
        }
        List<Integer> usedSlots = new ArrayList<>();
        if(name.length() > 32){
            String substring = name.substring(0, 30);
            name = substring + "..";
        }
        Inventory inv = Bukkit.getServer().createInventory(p, rows, ConfigFile.colorize(name));

        boolean nextPage = false;
        // The template with id current is reused for every row, and getNewItemStackMemberAdd fills
        // it per chunk.
        GuiItemStack guiItem = getPaginationItemById("landadd","current");
        // Unlike the owner lists, this list gets no empty-list or null-first check before the
        // loop.
        if(start <= allChunksOfMember.size()) {
            int slot = 0;
            // With an empty list the loop body never runs, so page 1 shows only the back button
            // and filler.
            for (int i = start; i < allChunksOfMember.size(); i++) {
                // The chunk is passed encoded, as encodedChunk. land gets the 0-based list
                // index, while the other menus put 1-based numbers in their tags.
                ItemStack item = getNewItemStackMemberAdd(guiItem, null, i, next, prev, PacketManager.getInstance().getLocals().encodeChunk(allChunksOfMember.get(i)), String.valueOf(i));
                inv.setItem(slot, item);
                usedSlots.add(slot);
                if(i >= (start + (maxItems - 1))) {
                    nextPage = i + 1 < allChunksOfMember.size();
                    break;
                }
                slot++;
            }
            if(current > 1){
                GuiItemStack guiItemPrev = getPaginationItemById("landadd","prev");
                // Controls pass null for both the encoded chunk and the land, so their extra tag
                // carries these values as text.
                ItemStack item = getNewItemStackMemberAdd(guiItemPrev, null, 0, next, prev, null, null);
                inv.setItem(guiItemPrev.getSlot(), item);
                usedSlots.add(guiItemPrev.getSlot());
            }
            if(nextPage){
                GuiItemStack guiItemNext = getPaginationItemById("landadd","next");
                ItemStack item = getNewItemStackMemberAdd(guiItemNext, null, 0, next, prev, null, null);
                inv.setItem(guiItemNext.getSlot(), item);
                usedSlots.add(guiItemNext.getSlot());
            }

        }
        GuiItemStack guiItemBack = getPaginationItemById("landadd","back");
        {
            ItemStack item = getNewItemStackMemberAdd(guiItemBack, null, 0, next, prev, null, null);
            inv.setItem(guiItemBack.getSlot(), item);
            usedSlots.add(guiItemBack.getSlot());
        }
        applyCosmetics(inv, rows, usedSlots);
        p.openInventory(inv);
    }

    /**
     * Builds one landadd entry. encodedChunk is an encoded chunk key, written to the click data as
     * player, and is null for control buttons.
     */
    private ItemStack getNewItemStackMemberAdd(GuiItemStack guiItem, String[] allChunksOfOwner, int chunkIndex, int next, int prev, String encodedChunk, String land) {
        // Both stay null for controls. owner also stays null when decoding or the owner lookup
        // fails, which later shows up in the tag as "owner:null".
        Chunk chunk = null;
        String owner = null;
        try {
            if(encodedChunk != null){
                chunk = PacketManager.getInstance().getLocals().decodeChunk(encodedChunk);
                // The owner is looked up on the decoded chunk and is later written into the extra
                // tag and the %owner% placeholders.
                owner = LandsAPI.getInstance().getChunkOwner(chunk);
            }
        }catch (Exception ignore) {
        }
        int amount = guiItem.getAmount();
        try {
            if(encodedChunk != null){
                // The stack size is the chunk plus all of its extensions as counted by LandsAPI.
                amount = LandsAPI.getInstance().getAllChunksAndExtensionsOfChunk(PacketManager.getInstance().getLocals().decodeChunk(encodedChunk)).size();
            }
        }catch (Exception ex) {
        }
        String item = guiItem.getItemstack();
        // The amount is the count of the chunk and its extensions, or the configured amount for
        // controls.
        ItemStack itemStack = new ItemStack(parseLegacy(item), amount, (short) guiItem.getData());
        String bannerGui = guiItem.getBanner();
        if(bannerGui != null && !bannerGui.isEmpty() && !bannerGui.equalsIgnoreCase("NONE") && !bannerGui.equalsIgnoreCase("EMPTY")){
            String[] banner = bannerGui.split(";");
            try {
                itemStack = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // A skull owner wins over a texture, as in openGui. The texture branch runs only when
            // no skull owner is set.
            if (guiItem.getSkullOwner() != null && !guiItem.getSkullOwner().isEmpty()) {
                // %player% is replaced with the encoded chunk string. For controls that string is
                // null, which throws and keeps the plain item.
                itemStack = PacketManager.getInstance().getItems().skullPlayer(itemStack, guiItem.getSkullOwner().replace("%player%", encodedChunk));
            } else if (guiItem.getTexture() != null && !guiItem.getTexture().isEmpty()) {
                itemStack = PacketManager.getInstance().getItems().skullTextures(itemStack, guiItem.getTexture());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        if(itemStack == null || itemStack.getType() == Material.AIR) {
            return itemStack;
        }
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "paginationgui");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), "landadd");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), guiItem.getId());
        // Null values are written as the text "null". A back button, for example, carries
        // "player:null;land:null;owner:null".
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "next:" + next + ";" + "prev:" + prev + ";" + "player:" + encodedChunk + ";land:" + land + ";owner:" + owner);
        ItemMeta im = itemStack.getItemMeta();
        try {
            if(guiItem.getLore() != null) {
                ArrayList<String> lists = new ArrayList<>();
                for (String list : (List<String>) guiItem.getLore()) {
                    // Every caller passes null for allChunksOfOwner, so %chunk% and %owner% are
                    // filled only by the encodedChunk branch below.
                    if (allChunksOfOwner != null) {
                        list = list.replace("%chunk%", allChunksOfOwner[chunkIndex]);
                        // A null owner makes replace throw. The outer catch then prints it and
                        // skips setLore for this item.
                        list = list.replace("%owner%", owner);
                    }
                    if (encodedChunk != null) {
                        // The decoded chunk's X and Z in chunk units fill %chunk%, such as "5, 9".
                        list = list.replace("%chunk%", chunk.getX() + ", " + chunk.getZ());
                        list = list.replace("%owner%", owner);
                    }
                    // This check also runs for controls, with chunk still null.
                    if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
                        ChunksData data = LandsAPI.getInstance().getChunkData(chunk);
                        if (data != null) {
                            list = LandsAPI.getInstance().parseLandInfo(list, data);
                        }
                    }
                    lists.add(ConfigFile.colorize(list));
                }
                im.setLore(lists);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(guiItem.getEnchants() != null) {
                for (String enchs : (List<String>) guiItem.getEnchants()) {
                    String[] s = enchs.split(";");
                    im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                }
            }
        }catch (Exception ex) {
        }
        try{
            if(guiItem.getFlags() != null) {
                for (String flag : (List<String>) guiItem.getFlags()) {
                    im.addItemFlags(ItemFlag.valueOf(flag));
                }
            }
        }catch (Exception e) {
        }
        String displayname = guiItem.getName();
        // Controls pass chunkIndex 0, so their %number% is 1.
        displayname = displayname.replace("%number%", String.valueOf(chunkIndex + 1));
        if(encodedChunk != null){
            // %player% in the name becomes the encoded chunk string, the same value the skull
            // owner received above.
            displayname = displayname.replace("%player%", encodedChunk);
            displayname = displayname.replace("%owner%", owner);
            displayname = displayname.replace("%chunk%", chunk.getX() + ", " + chunk.getZ());
        }
        im.setDisplayName(ConfigFile.colorize(displayname));
        // The meta with lore, enchants, flags and name is written back only here, after all the
        // steps above.
        itemStack.setItemMeta(im);
        return itemStack;
    }

    /**
     * Opens the members menu for one owned land. guiName is "land:page".
     */
    public void openGuiMembers(Player player, String guiName) {
        String land = "";
        // Replaced below by the text form of current, so its empty start value never reaches the
        // title.
        String page = "";
        if(guiName.contains(":")){
            // The input here is "land:page", the reverse of openGui's "menu:land". Without a
            // colon, land stays empty and the parse of land below throws.
            String[] split = guiName.split(":");
            guiName = split[1];
            land = split[0];
        }
        if(!(GuiManager.getInstance().getPaginationGuis().containsKey("members"))) {
            player.sendMessage(ConfigFile.colorize("&cThis gui menu not exists"));
            return;
        }

        Player p = player;
        // The clan tag selects the owned-chunk list that the land number indexes, and later the
        // clan whose members are appended.
        String clan = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        PaginationGui gui = GuiManager.getInstance().getPaginationGuis().get("members");
        int current = 1;
        try {
            current = Integer.parseInt(guiName);
            if(current < 1) {
                current = 0;
            }
        } catch (Exception ignored) { }
        page = String.valueOf(getShownPage(current));
        int rows = gui.getInvRows() * 9;
        int maxItems = gui.getMaxItems();
        int start = getPageStart(current, maxItems);
        if(start < 0) {
            start = 0;
        }
        int next = current + 1;
        int prev = current - 1;
        List<Chunk> allChunksOfOwner = LandsAPI.getInstance().getAllChunksOfOwner(clan);
        // This lookup has no try around it. land must be a 1-based index within the clan's owned
        // chunks, or the menu fails before it opens.
        Chunk chunk = allChunksOfOwner.get(Integer.parseInt(land) - 1);
        // The land's own member names come first in the list, ahead of the viewer and the clan
        // members.
        List<String> chunkMembers = LandsAPI.getInstance().getChunkMembers(chunk);
        List<String> playerList = new ArrayList<>();
        // Entries are appended from three sources in this order: chunk members, the viewer, then
        // clan members. Nothing removes a name found in more than one source, so such a name is
        // listed once per source.
        playerList.addAll(chunkMembers);
        playerList.add(player.getName());
        // getClanByTag turns the tag into an id. The clanExists guard means a clan that cannot be
        // found only drops the clan members from the list, and the menu still opens.
        int clanId = ClanAPI.getInstance().getClanByTag(clan);
        if(ClanAPI.getInstance().clanExists(clanId)) {
            playerList.addAll(ClanAPI.getInstance().getClan(clanId).getMembers());
        }

        // %pages% counts the list paged below.
        int pages = playerList.size();
        double maxPages = Math.ceil((double) pages / maxItems);
        if(maxPages == 0) {
            maxPages = 1;
        }
        // %land% is the raw land text from before the colon, so "2:1" shows 2.
        String name = gui.getInvName()
                .replace("%page%", String.valueOf(page))
                .replace("%pages%", String.valueOf((int) maxPages))
                .replace("%land%", String.valueOf(land));

        try{
            Chunk c = LandsAPI.getInstance().getAllChunksOfOwner(clan).get(Integer.parseInt(land) - 1);
            ChunksData data = LandsAPI.getInstance().getChunkData(c);
            if(data != null){
                name = LandsAPI.getInstance().parseLandInfo(name, data);
            }
        }catch (Exception ignored) { }

        if(rows > 54) rows = 54;
        String soundOpen = gui.getSoundOpen();
        if(soundOpen != null) {
            try {
                PacketManager.getInstance().getSounds().playSound(p,soundOpen);
            } catch (Exception e) {
            }
        }
        List<Integer> usedSlots = new ArrayList<>();
        if(name.length() > 32){
            String substring = name.substring(0, 30);
            name = substring + "..";
        }
        Inventory inv = Bukkit.getServer().createInventory(p, rows, ConfigFile.colorize(name));

        boolean nextPage = false;
        GuiItemStack guiItem = getPaginationItemById("members","current");
        // The viewer is always added, so the list holds at least one name and page 1 always shows
        // a row.
        if(start <= playerList.size()) {
            int slot = 0;
            for (int i = start; i < playerList.size(); i++) {
                // Each row passes its player name and the land text, which end up in the extra tag
                // as player and land.
                ItemStack item = getNewItemStackPlayers(guiItem, null,
                        i, next, prev, playerList.get(i),land);
                inv.setItem(slot, item);
                usedSlots.add(slot);
                if(i >= (start + (maxItems - 1))) {
                    nextPage = i + 1 < playerList.size();
                    break;
                }
                slot++;
            }
            if(current > 1){
                GuiItemStack guiItemPrev = getPaginationItemById("members","prev");
                // Control buttons pass a null player, so their tag reads "player:null" while still
                // carrying the land.
                ItemStack item = getNewItemStackPlayers(guiItemPrev, null, 0, next, prev, null,land);
                inv.setItem(guiItemPrev.getSlot(), item);
                usedSlots.add(guiItemPrev.getSlot());
            }
            if(nextPage){
                GuiItemStack guiItemNext = getPaginationItemById("members","next");
                ItemStack item = getNewItemStackPlayers(guiItemNext, null, 0, next, prev, null,land);
                inv.setItem(guiItemNext.getSlot(), item);
                usedSlots.add(guiItemNext.getSlot());
            }

        }
        GuiItemStack guiItemBack = getPaginationItemById("members","back");
        {
            // The back button keeps the land in its tag, so a handler can return to that land's
            // menu.
            ItemStack item = getNewItemStackPlayers(guiItemBack, null, 0, next, prev, null,land);
            inv.setItem(guiItemBack.getSlot(), item);
            usedSlots.add(guiItemBack.getSlot());
        }
        applyCosmetics(inv, rows, usedSlots);
        p.openInventory(inv);
    }


    /**
     * Opens the online members of one owned land. guiName is "land:page", as in openGuiMembers.
     */
    public void openGuiOnline(Player player, String guiName) {
        String land = "";
        String page = "";
        if(guiName.contains(":")){
            String[] split = guiName.split(":");
            guiName = split[1];
            land = split[0];
        }
        if(!(GuiManager.getInstance().getPaginationGuis().containsKey("online_members"))) {
            player.sendMessage(ConfigFile.colorize("&cThis gui menu not exists"));
            return;
        }

        Player p = player;
        // The clan tag is the owner key for the land lookup below.
        String clan = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        PaginationGui gui = GuiManager.getInstance().getPaginationGuis().get("online_members");
        int current = 1;
        try {
            current = Integer.parseInt(guiName);
            if(current < 1) {
                current = 0;
            }
        } catch (Exception ignored) { }
        page = String.valueOf(getShownPage(current));
        int rows = gui.getInvRows() * 9;
        int maxItems = gui.getMaxItems();
        int start = getPageStart(current, maxItems);
        if(start < 0) {
            start = 0;
        }
        int next = current + 1;
        int prev = current - 1;
        List<Chunk> allChunksOfOwner = LandsAPI.getInstance().getAllChunksOfOwner(clan);
        // land must be a valid 1-based index here too, since nothing catches a bad value.
        Chunk chunk = allChunksOfOwner.get(Integer.parseInt(land) - 1);
        // Only the chunk's online members are listed. Unlike the members menu, the viewer and clan
        // members are not added, so an empty result shows only the back button and filler.
        List<String> chunkMembers = LandsAPI.getInstance().getChunkOnlineMembers(chunk);

        int pages = chunkMembers.size();
        double maxPages = Math.ceil((double) pages / maxItems);
        if(maxPages == 0) {
            maxPages = 1;
        }
        String name = gui.getInvName()
                .replace("%page%", String.valueOf(page))
                .replace("%pages%", String.valueOf((int) maxPages))
                .replace("%land%", String.valueOf(land));
        try{
            Chunk c = LandsAPI.getInstance().getAllChunksOfOwner(clan).get(Integer.parseInt(land) - 1);
            ChunksData data = LandsAPI.getInstance().getChunkData(c);
            if(data != null){
                name = LandsAPI.getInstance().parseLandInfo(name, data);
            }
        }catch (Exception ignored) { }
        if(rows > 54) rows = 54;
        String soundOpen = gui.getSoundOpen();
        if(soundOpen != null) {
            try {
                PacketManager.getInstance().getSounds().playSound(p,soundOpen);
            } catch (Exception e) {
            }
        }
        List<Integer> usedSlots = new ArrayList<>();
        if(name.length() > 32){
            String substring = name.substring(0, 30);
            name = substring + "..";
        }
        Inventory inv = Bukkit.getServer().createInventory(p, rows, ConfigFile.colorize(name));

        boolean nextPage = false;
        GuiItemStack guiItem = getPaginationItemById("online_members","current");
        // start is 0 on page 1, so an empty list still enters this block, places no rows and no
        // next button.
        if(start <= chunkMembers.size()) {
            int slot = 0;
            for (int i = start; i < chunkMembers.size(); i++) {
                // Each row gets the member's name and the land text, for its skull, lore and tag.
                ItemStack item = getNewItemStackOnlinePlayers(guiItem, null,
                        i, next, prev, chunkMembers.get(i),land);
                inv.setItem(slot, item);
                usedSlots.add(slot);
                if(i >= (start + (maxItems - 1))) {
                    nextPage = i + 1 < chunkMembers.size();
                    break;
                }
                slot++;
            }
            if(current > 1){
                GuiItemStack guiItemPrev = getPaginationItemById("online_members","prev");
                ItemStack item = getNewItemStackOnlinePlayers(guiItemPrev, null, 0, next, prev, null,land);
                inv.setItem(guiItemPrev.getSlot(), item);
                usedSlots.add(guiItemPrev.getSlot());
            }
            if(nextPage){
                GuiItemStack guiItemNext = getPaginationItemById("online_members","next");
                ItemStack item = getNewItemStackOnlinePlayers(guiItemNext, null, 0, next, prev, null,land);
                inv.setItem(guiItemNext.getSlot(), item);
                usedSlots.add(guiItemNext.getSlot());
            }

        }
        GuiItemStack guiItemBack = getPaginationItemById("online_members","back");
        {
            // As elsewhere, the back button is built with a null player and the land text.
            ItemStack item = getNewItemStackOnlinePlayers(guiItemBack, null, 0, next, prev, null,land);
            inv.setItem(guiItemBack.getSlot(), item);
            usedSlots.add(guiItemBack.getSlot());
        }
        applyCosmetics(inv, rows, usedSlots);
        p.openInventory(inv);
    }

    /**
     * Opens the banned members of one owned land. guiName is "land:page", as in openGuiMembers.
     */
    public void openGuiBannedMembers(Player player, String guiName) {
        String land = "";
        String page = "";
        if(guiName.contains(":")){
            String[] split = guiName.split(":");
            guiName = split[1];
            land = split[0];
        }
        if(!(GuiManager.getInstance().getPaginationGuis().containsKey("banned_members"))) {
            player.sendMessage(ConfigFile.colorize("&cThis gui menu not exists"));
            return;
        }

        Player p = player;
        String clan = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        PaginationGui gui = GuiManager.getInstance().getPaginationGuis().get("banned_members");
        int current = 1;
        try {
            current = Integer.parseInt(guiName);
            if(current < 1) {
                current = 0;
            }
        } catch (Exception ignored) { }
        page = String.valueOf(getShownPage(current));
        int rows = gui.getInvRows() * 9;
        int maxItems = gui.getMaxItems();
        int start = getPageStart(current, maxItems);
        if(start < 0) {
            start = 0;
        }
        int next = current + 1;
        int prev = current - 1;
        List<Chunk> allChunksOfOwner = LandsAPI.getInstance().getAllChunksOfOwner(clan);
        // The land text must hold a valid 1-based index into the clan's owned chunks, or this open
        // fails before the inventory is made.
        Chunk chunk = allChunksOfOwner.get(Integer.parseInt(land) - 1);
        // The land's banned names, in the order LandsAPI returns them, are the rows of this menu.
        List<String> bannedMembers = LandsAPI.getInstance().getChunkBannedMembers(chunk);

        int pages = bannedMembers.size();
        double maxPages = Math.ceil((double) pages / maxItems);
        if(maxPages == 0) {
            maxPages = 1;
        }
        String name = gui.getInvName()
                .replace("%page%", String.valueOf(page))
                .replace("%pages%", String.valueOf((int) maxPages))
                .replace("%land%", String.valueOf(land));
        try{
            Chunk c = LandsAPI.getInstance().getAllChunksOfOwner(clan).get(Integer.parseInt(land) - 1);
            ChunksData data = LandsAPI.getInstance().getChunkData(c);
            if(data != null){
                name = LandsAPI.getInstance().parseLandInfo(name, data);
            }
        }catch (Exception ignored) { }
        if(rows > 54) rows = 54;
        String soundOpen = gui.getSoundOpen();
        if(soundOpen != null) {
            try {
                PacketManager.getInstance().getSounds().playSound(p,soundOpen);
            } catch (Exception e) {
            }
        }
        List<Integer> usedSlots = new ArrayList<>();
        if(name.length() > 32){
            String substring = name.substring(0, 30);
            name = substring + "..";
        }
        Inventory inv = Bukkit.getServer().createInventory(p, rows, ConfigFile.colorize(name));

        boolean nextPage = false;
        GuiItemStack guiItem = getPaginationItemById("banned_members","current");
        // An empty banned list on page 1 shows only the back button and filler.
        if(start <= bannedMembers.size()) {
            int slot = 0;
            for (int i = start; i < bannedMembers.size(); i++) {
                ItemStack item = getNewItemStackBannedPlayers(guiItem, null,
                        i, next, prev, bannedMembers.get(i),land);
                inv.setItem(slot, item);
                usedSlots.add(slot);
                if(i >= (start + (maxItems - 1))) {
                    nextPage = i + 1 < bannedMembers.size();
                    break;
                }
                slot++;
            }
            if(current > 1){
                GuiItemStack guiItemPrev = getPaginationItemById("banned_members","prev");
                ItemStack item = getNewItemStackBannedPlayers(guiItemPrev, null, 0, next, prev, null,land);
                inv.setItem(guiItemPrev.getSlot(), item);
                usedSlots.add(guiItemPrev.getSlot());
            }
            if(nextPage){
                GuiItemStack guiItemNext = getPaginationItemById("banned_members","next");
                ItemStack item = getNewItemStackBannedPlayers(guiItemNext, null, 0, next, prev, null,land);
                inv.setItem(guiItemNext.getSlot(), item);
                usedSlots.add(guiItemNext.getSlot());
            }

        }
        GuiItemStack guiItemBack = getPaginationItemById("banned_members","back");
        {
            ItemStack item = getNewItemStackBannedPlayers(guiItemBack, null, 0, next, prev, null,land);
            inv.setItem(guiItemBack.getSlot(), item);
            usedSlots.add(guiItemBack.getSlot());
        }
        applyCosmetics(inv, rows, usedSlots);
        p.openInventory(inv);
    }

    /**
     * Builds one online_members entry. player is a name for entries and null for control buttons.
     */
    private ItemStack getNewItemStackOnlinePlayers(GuiItemStack guiItem, String[] allChunksOfOwner, int chunkIndex, int next, int prev, String player, String land) {
        String item = guiItem.getItemstack();
        // The configured amount is always used. Player rows carry no land size.
        ItemStack itemStack = new ItemStack(parseLegacy(item), guiItem.getAmount(), (short) guiItem.getData());
        String bannerGui = guiItem.getBanner();
        if(bannerGui != null && !bannerGui.isEmpty() && !bannerGui.equalsIgnoreCase("NONE") && !bannerGui.equalsIgnoreCase("EMPTY")){
            String[] banner = bannerGui.split(";");
            try {
                itemStack = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // With a skull owner of "%player%", each row shows the head of the member it names.
            if (guiItem.getSkullOwner() != null && !guiItem.getSkullOwner().isEmpty()) {
                // For control buttons player is null. A configured skull owner then throws here
                // and the plain item is kept.
                itemStack = PacketManager.getInstance().getItems().skullPlayer(itemStack, guiItem.getSkullOwner().replace("%player%", player));
            } else if (guiItem.getTexture() != null && !guiItem.getTexture().isEmpty()) {
                itemStack = PacketManager.getInstance().getItems().skullTextures(itemStack, guiItem.getTexture());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        if(itemStack == null || itemStack.getType() == Material.AIR) {
            return itemStack;
        }
        // The online_members menu name lets a click handler tell these rows apart from the members
        // and banned lists.
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "paginationgui");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), "online_members");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), guiItem.getId());
        // The click data names the player and the 1-based land, e.g.
        // "next:2;prev:0;player:<name>;land:3". Control buttons carry "player:null".
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "next:" + next + ";" + "prev:" + prev + ";" + "player:" + player + ";land:" + land);
        ItemMeta im = itemStack.getItemMeta();
        try{
            if(guiItem.getLore() != null) {
                ArrayList<String> lists = new ArrayList<>();
                for (String list : (List<String>) guiItem.getLore()) {
                    if (allChunksOfOwner != null) {
                        list = list.replace("%chunk%", allChunksOfOwner[chunkIndex]);
                    }
                    if (player != null) {
                        // %player% becomes the member's name on rows. For controls it stays as
                        // written.
                        list = list.replace("%player%", player);
                    }
                    // Every caller passes null for allChunksOfOwner. This access therefore throws
                    // and is ignored, and land-info placeholders stay unfilled.
                    try {
                        Chunk chunk = PacketManager.getInstance().getLocals().decodeChunk(allChunksOfOwner[chunkIndex]);
                        if (chunk != null && LandsAPI.getInstance().chunkHasOwner(chunk)) {
                            ChunksData data = LandsAPI.getInstance().getChunkData(chunk);
                            if (data != null) {
                                list = LandsAPI.getInstance().parseLandInfo(list, data);
                            }
                        }
                    }catch (Exception ignore) { }
                    lists.add(ConfigFile.colorize(list));
                }
                // When the config has no lore, this step is skipped and the item keeps whatever
                // lore it already had.
                im.setLore(lists);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(guiItem.getEnchants() != null) {
                for (String enchs : (List<String>) guiItem.getEnchants()) {
                    String[] s = enchs.split(";");
                    im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                }
            }
        }catch (Exception ex) {
        }
        try{
            if(guiItem.getFlags() != null) {
                for (String flag : (List<String>) guiItem.getFlags()) {
                    im.addItemFlags(ItemFlag.valueOf(flag));
                }
            }
        }catch (Exception e) {
        }
        String displayname = guiItem.getName();
        // %number% counts across pages. With 21 per page, the first row of page 2 shows 22.
        displayname = displayname.replace("%number%", String.valueOf(chunkIndex + 1));
        if(player != null){
            displayname = displayname.replace("%player%", player);
        }
        im.setDisplayName(ConfigFile.colorize(displayname));
        itemStack.setItemMeta(im);
        return itemStack;
    }

    /**
     * Builds one banned_members entry. player is a name for entries and null for control buttons.
     */
    private ItemStack getNewItemStackBannedPlayers(GuiItemStack guiItem, String[] allChunksOfOwner, int chunkIndex, int next, int prev, String player, String land) {
        String item = guiItem.getItemstack();
        // The item is built from the configured material, amount and data before any banner or
        // skull.
        ItemStack itemStack = new ItemStack(parseLegacy(item), guiItem.getAmount(), (short) guiItem.getData());
        String bannerGui = guiItem.getBanner();
        if(bannerGui != null && !bannerGui.isEmpty() && !bannerGui.equalsIgnoreCase("NONE") && !bannerGui.equalsIgnoreCase("EMPTY")){
            String[] banner = bannerGui.split(";");
            try {
                itemStack = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            if (guiItem.getSkullOwner() != null && !guiItem.getSkullOwner().isEmpty()) {
                // Same skull rule as the online list: a control button with a configured skull
                // owner keeps the plain item.
                itemStack = PacketManager.getInstance().getItems().skullPlayer(itemStack, guiItem.getSkullOwner().replace("%player%", player));
            } else if (guiItem.getTexture() != null && !guiItem.getTexture().isEmpty()) {
                itemStack = PacketManager.getInstance().getItems().skullTextures(itemStack, guiItem.getTexture());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        if(itemStack == null || itemStack.getType() == Material.AIR) {
            return itemStack;
        }
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "paginationgui");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), "banned_members");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), guiItem.getId());
        // The tag has the same shape as the online list, such as
        // "next:3;prev:1;player:<name>;land:2", and the menu tag tells them apart.
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "next:" + next + ";" + "prev:" + prev + ";" + "player:" + player + ";land:" + land);
        ItemMeta im = itemStack.getItemMeta();
        try{
            if(guiItem.getLore() != null) {
                ArrayList<String> lists = new ArrayList<>();
                for (String list : (List<String>) guiItem.getLore()) {
                    if (allChunksOfOwner != null) {
                        list = list.replace("%chunk%", allChunksOfOwner[chunkIndex]);
                    }
                    if (player != null) {
                        list = list.replace("%player%", player);
                    }
                    // As in the online list, allChunksOfOwner is always null here, so land info is
                    // never filled in.
                    try {
                        Chunk chunk = PacketManager.getInstance().getLocals().decodeChunk(allChunksOfOwner[chunkIndex]);
                        if (chunk != null && LandsAPI.getInstance().chunkHasOwner(chunk)) {
                            ChunksData data = LandsAPI.getInstance().getChunkData(chunk);
                            if (data != null) {
                                list = LandsAPI.getInstance().parseLandInfo(list, data);
                            }
                        }
                    }catch (Exception ignore) { }
                    lists.add(ConfigFile.colorize(list));
                }
                im.setLore(lists);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(guiItem.getEnchants() != null) {
                for (String enchs : (List<String>) guiItem.getEnchants()) {
                    String[] s = enchs.split(";");
                    im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                }
            }
        }catch (Exception ex) {
        }
        try{
            if(guiItem.getFlags() != null) {
                for (String flag : (List<String>) guiItem.getFlags()) {
                    im.addItemFlags(ItemFlag.valueOf(flag));
                }
            }
        }catch (Exception e) {
        }
        String displayname = guiItem.getName();
        displayname = displayname.replace("%number%", String.valueOf(chunkIndex + 1));
        if(player != null){
            // The name gets the banned player's name. Controls keep the placeholder text.
            displayname = displayname.replace("%player%", player);
        }
        im.setDisplayName(ConfigFile.colorize(displayname));
        itemStack.setItemMeta(im);
        return itemStack;
    }

    /**
     * Builds one members entry. player is a name for entries and null for control buttons.
     */
    private ItemStack getNewItemStackPlayers(GuiItemStack guiItem, String[] allChunksOfOwner, int chunkIndex, int next, int prev, String player, String land) {
        String item = guiItem.getItemstack();
        // The configured amount is used for every row and button.
        ItemStack itemStack = new ItemStack(parseLegacy(item), guiItem.getAmount(), (short) guiItem.getData());
        String bannerGui = guiItem.getBanner();
        if(bannerGui != null && !bannerGui.isEmpty() && !bannerGui.equalsIgnoreCase("NONE") && !bannerGui.equalsIgnoreCase("EMPTY")){
            String[] banner = bannerGui.split(";");
            try {
                itemStack = PacketManager.getInstance().getAlphabetBanner().get(banner[0], DyeColor.valueOf(banner[1]), DyeColor.valueOf(banner[2]), Boolean.parseBoolean(banner[3]));
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            if (guiItem.getSkullOwner() != null && !guiItem.getSkullOwner().isEmpty()) {
                // With "%player%" as the skull owner, each row shows that member's head. Controls
                // pass null and keep the plain item.
                itemStack = PacketManager.getInstance().getItems().skullPlayer(itemStack, guiItem.getSkullOwner().replace("%player%", player));
            } else if (guiItem.getTexture() != null && !guiItem.getTexture().isEmpty()) {
                itemStack = PacketManager.getInstance().getItems().skullTextures(itemStack, guiItem.getTexture());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        if(itemStack == null || itemStack.getType() == Material.AIR) {
            return itemStack;
        }
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiTypeKey(), "paginationgui");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiItemKey(), "members");
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiIdKey(), guiItem.getId());
        // The tag names the members menu, the row's player and the land text, so a handler can act
        // on that player within that land.
        itemStack = LandsUtil.setItemString(itemStack, Lands.getCore().getGuiExtraKey(), "next:" + next + ";" + "prev:" + prev + ";" + "player:" + player + ";land:" + land);
        ItemMeta im = itemStack.getItemMeta();
        try{
            if(guiItem.getLore() != null) {
                ArrayList<String> lists = new ArrayList<>();
                for (String list : (List<String>) guiItem.getLore()) {
                    if (allChunksOfOwner != null) {
                        list = list.replace("%chunk%", allChunksOfOwner[chunkIndex]);
                    }
                    if (player != null) {
                        // Rows replace %player% with the member's name, while controls leave it as
                        // written.
                        list = list.replace("%player%", player);
                    }
                    // allChunksOfOwner is always null from the only caller, so this block always
                    // ends in the ignored exception.
                    try {
                        Chunk chunk = PacketManager.getInstance().getLocals().decodeChunk(allChunksOfOwner[chunkIndex]);
                        if (chunk != null && LandsAPI.getInstance().chunkHasOwner(chunk)) {
                            ChunksData data = LandsAPI.getInstance().getChunkData(chunk);
                            if (data != null) {
                                list = LandsAPI.getInstance().parseLandInfo(list, data);
                            }
                        }
                    }catch (Exception ignore) { }
                    lists.add(ConfigFile.colorize(list));
                }
                im.setLore(lists);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(guiItem.getEnchants() != null) {
                for (String enchs : (List<String>) guiItem.getEnchants()) {
                    String[] s = enchs.split(";");
                    im.addEnchant(Enchantment.getByName(s[0]), Integer.parseInt(s[1]), true);
                }
            }
        }catch (Exception ex) {
        }
        try{
            if(guiItem.getFlags() != null) {
                for (String flag : (List<String>) guiItem.getFlags()) {
                    im.addItemFlags(ItemFlag.valueOf(flag));
                }
            }
        }catch (Exception e) {
        }
        String displayname = guiItem.getName();
        displayname = displayname.replace("%number%", String.valueOf(chunkIndex + 1));
        // The same %player% replacement as in the lore, skipped for controls.
        if(player != null){
            displayname = displayname.replace("%player%", player);
        }
        im.setDisplayName(ConfigFile.colorize(displayname));
        itemStack.setItemMeta(im);
        return itemStack;
    }

    /**
     * Replaces each %..._state% placeholder with the message FLAG_TRUE or FLAG_FALSE for that
     * chunk flag. Any exception, such as one from a null chunksData, stops the remaining
     * replacements and returns the text as replaced so far.
     */
    private String parseState(String guiName, ChunksData chunksData) {
        // Each flag is read fresh from chunkFlags for every placeholder, whether or not the text
        // contains that placeholder.
        try {
            // String.valueOf gives "true" or "false", and uppercasing completes the enum name. A
            // pvp flag of true looks up Message.FLAG_TRUE and formats it with a null argument.
            guiName = guiName.replace("%pvp_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isPvp()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_enderchest_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseEnderChest()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_chest_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseChest()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_anvil_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseAnvil()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_craftingtable_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseCraftingTable()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_enchanting_table_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseEnchantingTable()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_hopper_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUsehopper()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_beacon_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseBeacon()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_door_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseDoor()).toUpperCase()).format(null));
            guiName = guiName.replace("%member_build_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isMemberBuild()).toUpperCase()).format(null));
            guiName = guiName.replace("%member_break_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isMemberbreak()).toUpperCase()).format(null));
            guiName = guiName.replace("%natural_mobspawn_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isNatualMobSpawn()).toUpperCase()).format(null));
            guiName = guiName.replace("%spawner_mobspawn_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isSpawnerMobSpawn()).toUpperCase()).format(null));
            guiName = guiName.replace("%egg_mobspawn_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isEggMobSpawn()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_ender_pearl_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseEnderPearl()).toUpperCase()).format(null));
            guiName = guiName.replace("%leaf_decay_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isLeafDecay()).toUpperCase()).format(null));
            guiName = guiName.replace("%fire_spread_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isFireSpread()).toUpperCase()).format(null));
            guiName = guiName.replace("%lava_flow_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isLavaFlow()).toUpperCase()).format(null));
            guiName = guiName.replace("%water_flow_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isWaterFlow()).toUpperCase()).format(null));
            guiName = guiName.replace("%piston_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isPiston()).toUpperCase()).format(null));
            guiName = guiName.replace("%tnt_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isTnt()).toUpperCase()).format(null));
            guiName = guiName.replace("%mobgrief_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isMobGrief()).toUpperCase()).format(null));
            guiName = guiName.replace("%mobdamage_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isMobDamage()).toUpperCase()).format(null));
            guiName = guiName.replace("%use_extra_storage_state%", Message.valueOf("FLAG_" + String.valueOf(chunksData.getChunkFlags().isUseExtraStorage()).toUpperCase()).format(null));
        }catch (Exception ex) {
        }
        // Callers pass lore lines and display names here, so the text returned is one line with
        // its state placeholders filled.
        return guiName;
    }

    /**
     * Returns its argument unchanged. The page shown in titles is therefore the parsed page, and 0
     * for any input below 1.
     */
    private int getShownPage(int page) {
        return page;
    }

    /**
     * Computes the list index of a page's first entry from the page number and the entries per
     * page.
     */
    private int getPageStart(int current, int max) {
        try{
            // Page numbers are 1-based, so this is (current - 1) * max. With 21 items per page,
            // page 3 starts at index 42 and page 1 at 0. Page 0 gives -max, which every caller
            // clamps to 0.
            return current * max - max;
        }catch (Exception e) {
            // This fallback is 0 for any max, the start of page 1.
            return 1 * max - max;
        }
    }

    /**
     * Every material name in this class is resolved here, including the BARRIER used for lands
     * that lost their owner.
     */
    private Material parseLegacy(String string) {
        // Every material name in this class goes through the item helper of PacketManager,
        // including the filler material.
        return PacketManager.getInstance().getItems().parseLegacy(string);
    }

}
