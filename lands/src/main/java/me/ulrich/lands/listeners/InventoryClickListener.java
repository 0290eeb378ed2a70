/*
 * Handles inventory clicks on items that carry GUI tags. It reads string tags from the clicked
 * item and cancels the click so the item stays put. It then looks up the GUI definition named by
 * the item tag and runs the left-click or right-click action list of the entry whose id matches.
 * "clangui" items are looked up in the lands GUI map, and other types in the pagination GUI map.
 * "cosmetic" items are cancelled but do nothing, and any exception is printed and swallowed.
 */
package me.ulrich.lands.listeners;

import java.util.List;

import me.ulrich.clans.data.GuiItemStack;
import me.ulrich.lands.Lands;
import me.ulrich.lands.data.LandsGui;
import me.ulrich.lands.data.PaginationGui;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.storage.GuiManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryClickListener implements Listener {

    @SuppressWarnings("unused")
    @EventHandler
    private void onInventoryClick(InventoryClickEvent e){

        try {
            Player player = (Player) e.getWhoClicked();

            if (!(player instanceof Player))
                return;

            if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))
                return;

            ItemStack itemStack = e.getCurrentItem();

            // The GUI type tag decides whether the click is handled at all, so clicks on untagged
            // items return early and keep their normal inventory behaviour.
            String guiType = LandsUtil.getItemString(itemStack, Lands.getCore().getGuiTypeKey());

            if (guiType == null || guiType.isEmpty())
                return;

            // The click is cancelled before any lookup, so every tagged item, cosmetic ones
            // included, stays in its slot.
            e.setCancelled(true);

            // guiItem names the GUI definition, guiItemId the entry inside it, and extra an
            // optional value passed to each action.
            String guiItem = LandsUtil.getItemString(itemStack, Lands.getCore().getGuiItemKey());
            String guiItemId = LandsUtil.getItemString(itemStack, Lands.getCore().getGuiIdKey());
            String extra = LandsUtil.getItemString(itemStack, Lands.getCore().getGuiExtraKey());

            if (extra != null && !extra.isEmpty())
                extra = LandsUtil.getItemString(itemStack, Lands.getCore().getGuiExtraKey());

            if (guiType.equalsIgnoreCase("cosmetic") || guiItem.equalsIgnoreCase("cosmetic")){
                // cosmetic items trigger no actions
            } else if (guiType.equalsIgnoreCase("clangui")){
                LandsGui landsGui = GuiManager.getInstance().getLandsGuis().get(guiItem);

                for (GuiItemStack guiItemStack : landsGui.getItems()){
                    if (guiItemStack.getId().equals(guiItemId)){

                        List<String> actions = null;

                        // A click that is neither left nor right, such as a middle click, leaves
                        // actions null and returns without running anything.
                        if (e.getClick().isLeftClick()){
                            actions = guiItemStack.getLeftAction();
                        } else if (e.getClick().isRightClick()){
                            actions = guiItemStack.getRightAction();
                        }

                        if (actions == null)
                            return;

                        // Actions run in list order, and each gets the same player, entry and
                        // extra value.
                        for (String action : actions){
                            LandsUtil.runGuiAction(player, guiItemStack, action, extra);
                        }

                        // Returning after the first matching id means a later entry with the same
                        // id is never run.
                        return;
                    }
                }
            } else {

                // Any other type whose guiItem has no registered pagination GUI is ignored without
                // running actions.
                if (GuiManager.getInstance().getPaginationGuis().get(guiItem) != null) {
                    PaginationGui paginationGui = GuiManager.getInstance().getPaginationGuis().get(guiItem);

                    for (GuiItemStack guiItemStack : paginationGui.getItems()) {
                        if (guiItemStack.getId().equals(guiItemId)) {

                            List<String> actions = null;

                            if (e.getClick().isLeftClick()) {
                                actions = guiItemStack.getLeftAction();
                            } else if (e.getClick().isRightClick()) {
                                actions = guiItemStack.getRightAction();
                            }

                            if (actions == null)
                                return;

                            for (String action : actions) {
                                LandsUtil.runGuiAction(player, guiItemStack, action, extra);
                            }

                            return;
                        }
                    }
                }

            }
        } catch (Exception exc){

            // Errors are printed instead of rethrown, so one bad item does not break other
            // handlers for this event.
            exc.printStackTrace();

        }

    }
}
