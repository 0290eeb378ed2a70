package me.ulrich.lands.message;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import me.ulrich.clans.data.GuiItemStack;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.GuiAPI;
import me.ulrich.lands.compat.nbt.ModernItemNbt;
import me.ulrich.lands.nbt.LegacyItemNbt;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LandsUtil {

    /**
     * Groups thousands and keeps at most two decimals. For example, 1234567.891 becomes
     * "1,234,567.89" in an English default locale.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

    /**
     * This method tries to change the value of an item to a determinate string with a key.
     *
     * @param itemStack The item stack.
     * @param key The key to search.
     * @param value The value to set.
     *
     * @return modified itemStack or null if it not modified.
     */

    public static ItemStack setItemString(ItemStack itemStack, String key, String value) {
        try {

            ItemStack finalItemStack;
            // Servers at 1.16 or later use ModernItemNbt, and older ones go through LegacyItemNbt.
            // Any failure returns null instead of the item.
            if(new VersionComparator(String.valueOf(Lands.getCore().getVersionNumber())).compare(new VersionComparator("1.16")) >= 0) {

                finalItemStack = ModernItemNbt.setString(itemStack, key, value);

            } else {

                LegacyItemNbt nbt = new LegacyItemNbt(itemStack);
                nbt.setString(key, value);
                finalItemStack = nbt.toItemStack();

            }

            return finalItemStack;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same version split and null-on-failure rule as setItemString, for an int value.
     */
    public static ItemStack setItemInt(ItemStack itemStack, String key, int value) {
        try {

            ItemStack finalItemStack;
            if(new VersionComparator(String.valueOf(Lands.getCore().getVersionNumber())).compare(new VersionComparator("1.16")) >= 0) {

                finalItemStack = ModernItemNbt.setInt(itemStack, key, value);

            } else {

                LegacyItemNbt nbt = new LegacyItemNbt(itemStack);
                nbt.setInt(key, value);
                finalItemStack = nbt.toItemStack();

            }

            return finalItemStack;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Verify if determinated key is comparable to determinated value or not.
     *
     * @param itemStack The item stack to compare.
     * @param key The key to search.
     * @param value The value to compare.
     *
     * @return true or false
     */

    public static boolean itemDataMatches(ItemStack itemStack, String key, String value) {
        try {

            // A null item or any exception counts as no match.
            if (itemStack != null) {

                if(new VersionComparator(String.valueOf(Lands.getCore().getVersionNumber())).compare(new VersionComparator("1.16")) >= 0) {

                    return ModernItemNbt.getString(itemStack, key).equals(value);

                } else {

                    LegacyItemNbt nbt = new LegacyItemNbt(itemStack);

                    if(!nbt.getString(key).equals(value)) {

                        return false;

                    }

                    return true;

                }

            }
            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for a null item or on any exception.
     */
    public static String getItemString(ItemStack itemStack, String key) {
        try {

            if (itemStack != null) {

                if(new VersionComparator(String.valueOf(Lands.getCore().getVersionNumber())).compare(new VersionComparator("1.16")) >= 0) {

                    return ModernItemNbt.getString(itemStack, key);

                } else {

                    LegacyItemNbt nbt = new LegacyItemNbt(itemStack);

                    // The legacy path returns null for a missing key.
                    if(nbt.hasKey(key))
                        return nbt.getString(key);
                    else return null;
                }

            } else return null;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Compatible identifiers are [0-9a-zA-Z_-] & only one string
     * @param id Identifier to analyze.
     * @return true or false
     */

    public static boolean isValidIdentifier(String id) {

        // § colour codes are stripped before the check. The pattern uses *, so an empty id also
        // passes.
        if(!ChatColor.stripColor(id).matches("[0-9a-zA-Z_-]*")) {
            return false;
        }

        return true;
    }

    /**
     * Checks if a player have a cooldown in the command / event.
     *
     * @param sender The player to check.
     * @param commandOrEvent The command / event name.
     * @param type Command list section.
     * @return true if the command / event may be used now
     */

    public static boolean checkCooldown(CommandSender sender, String commandOrEvent, String type, boolean info) {
        try {
            if(sender instanceof Player) {
                Player p = (Player) sender;

            /*
            ¿ Is this command / event with cooldown ?
             */
                int cd = ConfigFile.getCommandsConfig().getInt("Commands.list."+type+"."+commandOrEvent+".cooldown");
                if(cd > 0) {

                    if (Cooldown.isOnCooldown(p.getUniqueId(), commandOrEvent)) {

                        // The remaining time is formatted with the default locale.
                        String times = NumberFormat.getInstance().format(Cooldown.getRemaining(p.getUniqueId(), commandOrEvent));

                        MessageSender.sendPlainMessage(p, Message.COMMAND_COOLDOWN.format(null).replace("%time%", times));
                        return false;
                    }

                    // Passing the check starts the cooldown at once, so call this only when the
                    // command or event will really run.
                    new Cooldown(p.getUniqueId(), commandOrEvent, cd).start();

                    return true;
                }
            } else return true;
        } catch (Exception ex) {
            // Any exception lets the sender through. Non-player senders and a cooldown of zero or
            // less are let through as well.
            return true;
        }
      return true;
    }

    /**
     * Checks if a player have the respective permission per to enter the command / event.
     *
     * @param sender The player to check.
     * @param commandOrEvent The command / event name.
     * @param type Command list section.
     * @param info If we want the player know a "no_perm" message or not.
     * @return true if the player may use the command / event
     */

    public static boolean checkPermission(CommandSender sender, String commandOrEvent, String type, boolean info) {
        try {

        /*
        We will resolve the command for verify if the player has permission with an alias that we set or not.
         */
            String commandOrEventSearched = LandsUtil.resolveCommandAlias(commandOrEvent, type);

            // No permission entry, or an empty one, means the command or event is open to all.
            if(ConfigFile.getMainConfig().getString("Commands.list."+type+"."+commandOrEventSearched+".permission") == null || ConfigFile.getMainConfig().getString("Commands.list."+type+"."+commandOrEventSearched+".permission").isEmpty()) return true;

        /*
        Has the player or not the permission?
         */
            if (sender.hasPermission(ConfigFile.getMainConfig().getString("Commands.list."+type+"."+commandOrEventSearched+".permission"))) {
                return true;
            }

        /*
        We can tell him the player that it has no permission. (Only if it needs a notification)
         */
            if(info) {
                // A configured no_permission_message, with %tag% filled in, replaces the generic
                // denial message.
                if(ConfigFile.getMainConfig().getString("Commands.list."+type+"."+commandOrEventSearched +".no_permission_message") != null && !ConfigFile.getMainConfig().getString("Commands.list."+type+"."+commandOrEventSearched+".no_permission_message").isEmpty()) {
                    String noPermMsg = ConfigFile.getMainConfig().getString("Commands.list."+type+"."+commandOrEventSearched+".no_permission_message").replace("%tag%", Message.TAG.format(null));
                    MessageSender.sendPlainMessage(sender, noPermMsg);
                    return false;
                }
            /* Tell them that he has no permission with a normal message */
                MessageSender.sendPlainMessage(sender, Message.PERMISSION_DENY.format(null));
            }
            return false;
        } catch (Exception ex) {
            // Any exception denies. Only a missing or empty permission entry lets everyone
            // through.
            return false;
        }
    }

    /**
     * This will resolve the possibility that an alias is set to a command / event.
     * @param commandOrEvent Command or event name.
     * @param type Command list section.
     * @return the configured name the alias belongs to, or the given name
     */

    public static String resolveCommandAlias(String commandOrEvent, String type) {
        try {

        /*
        Is the command equal to the alias?
         */
            if (!ConfigFile.getMainConfig().contains("Commands.list."+commandOrEvent)) {
                for(String id : ConfigFile.getMainConfig().getConfigurationSection("Commands.list."+type+"").getKeys(false)) {
                    if(commandOrEvent.equals(ConfigFile.getMainConfig().getString("Commands.list."+type+"."+id+".alias"))) {

                        return id;

                    }
                }
            } else {

                return commandOrEvent;

            }
        } catch (Exception ex) {
            return commandOrEvent;
        }
        return commandOrEvent;
    }

    /**
     * Charge a player if he has enough money for use the command / event
     * @param player The player to charge.
     * @param commandOrEvent The command / event name.
     * @param info If we want the player know a "no_money" message or not.
     * @return false if the player could not pay
     */

    public static boolean chargePlayer(Player player, String commandOrEvent, boolean info) {
        // Charging is skipped, and true returned, when prices are off, Vault is not hooked, or the
        // price is zero, negative or unset (read as 0).
        if(ConfigFile.getMainConfig().getBoolean("Prices.enabled")) {

            if (!Lands.getCore().isVaultHooked()) return true;

            Double price = ConfigFile.getMainConfig().getDouble("Prices.list."+commandOrEvent);

            if (price > 0) {

                // The balance is checked before withdrawing, so a player who cannot pay is left
                // untouched.
                if (!Lands.getCore().getEconomy().has(player, price)) {
                    if (info)
                        MessageSender.sendPlainMessage(player, Message.DONTHAVE_MONEY.format(null).replace("%amount%", NumberFormat.getInstance().format(price)));
                    return false;
                }
                Lands.getCore().getEconomy().withdrawPlayer(player, price);
                if (info)
                    MessageSender.sendPlainMessage(player, Message.DEBITED_MONEY.format(null).replace("%amount%", NumberFormat.getInstance().format(price)));
                return true;
            } else return true;

        } else return true;
    }

    /**
     * @param player Jugador que hizo click.
     * @param gui GUI para comprobación.
     * @param command Comando / acción para ejecutar.
     * @param placeholders Placeholders para poner en el mensaje / comando.
     */

    public static void runGuiAction(final Player player, final GuiItemStack gui, String command, String placeholders) {

        // Placeholders come as "key:value;key:value" and each one replaces %key%. A pair that does
        // not split into exactly two parts, such as a value containing ':', is skipped.
        if (placeholders != null && (!placeholders.isEmpty())) {
            for (String placeholder : placeholders.split(";")) {
                String[] keyValue = placeholder.split(":");
                if (keyValue.length == 2) {
                    command = command.replace("%" + keyValue[0] + "%", keyValue[1]);
                }
            }
        }

        // Tags are matched ignoring case, and only the first matching branch runs. The tag is
        // stripped only in its all-lower or all-upper form followed by a space. Every '/' in the
        // rest is removed, not just a leading one.
        if (command.toLowerCase().contains("[closegui]")) {
            player.closeInventory();
        }

        else if(command.toLowerCase().contains("[player]")) {

            // This runs as the player, with that player's permissions. {player} is filled in only
            // for [player], [console] and [message].
            Bukkit.dispatchCommand(player, command.replace("[player] ", "").replace("[PLAYER] ", "").replace("{player}", player.getName()).replace("/", ""));

        }

        else if (command.toLowerCase().contains("[opengui_land]")) {
            String c = command.replace("[opengui_land] ", "").replace("[OPENGUI_LAND] ", "").replace("/", "");
            // The current inventory is closed before the next GUI opens.
            player.closeInventory();
            GuiAPI.getInstance().openGuiLand(player, c);
        }

        else if (command.toLowerCase().contains("[opengui_top]")) {
            String c = command.replace("[opengui_top] ", "").replace("[OPENGUI_TOP] ", "").replace("/", "");
            player.closeInventory();
            GuiAPI.getInstance().openGuiTop(player, c);

        }

        else if (command.toLowerCase().contains("[opengui_landadd]")) {
            String c = command.replace("[opengui_landadd] ", "").replace("[OPENGUI_LANDADD] ", "").replace("/", "");
            player.closeInventory();
            GuiAPI.getInstance().openGuiLandAdd(player, c);

        }

        else if (command.toLowerCase().contains("[opengui_online]")) {
            String c = command.replace("[opengui_online] ", "").replace("[OPENGUI_ONLINE] ", "").replace("/", "");
            player.closeInventory();
            GuiAPI.getInstance().openGuiOnline(player, c);

        }

        else if (command.toLowerCase().contains("[opengui_bannedmembers]")) {
            String c = command.replace("[opengui_bannedmembers] ", "").replace("[OPENGUI_BANNEDMEMBERS] ", "").replace("/", "");
            player.closeInventory();
            GuiAPI.getInstance().openGuiBannedMembers(player, c);
        }

        else if (command.toLowerCase().contains("[opengui_members]")) {
            String c = command.replace("[opengui_members] ", "").replace("[OPENGUI_MEMBERS] ", "").replace("/", "");
            player.closeInventory();
            GuiAPI.getInstance().openGuiMembers(player, c);
        }

        else if (command.toLowerCase().contains("[opengui]")) {
            String c = command.replace("[opengui] ", "").replace("[OPENGUI] ", "").replace("/", "");
            player.closeInventory();

            GuiAPI.getInstance().openGui(player, c);
        }

        else if (command.toLowerCase().contains("[console]")) {

            String c = command.replace("[console] ", "").replace("[CONSOLE] ", "").replace("{player}", player.getName()).replace("/", "");

            try {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), c);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        else if (command.toLowerCase().contains("[message]")) {

            player.sendMessage(ConfigFile.colorize(command.replace("[message] ", "").replace("[MESSAGE] ", "").replace("{player}", player.getName()).replace("/", "")));

        }

    }

    public static String centerMessage(String message) {
        if(message == null || message.equals("")) return "";

        message = ChatColor.translateAlternateColorCodes('&', message);

        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;

        // A character after § is a format code and adds no width. 'l' turns bold on and any other
        // code turns it off. Each visible character adds one more pixel for spacing.
        for(char c : message.toCharArray()){
            if(c == '§'){
                previousCode = true;
                continue;
            }else if(previousCode){
                previousCode = false;
                isBold = c == 'l' || c == 'L';
                continue;
            } else{
                CharWidth charWidth = CharWidth.forChar(c);
                messagePxSize+= isBold ? charWidth.getBoldWidth() : charWidth.getWidth();
                messagePxSize++;
            }

        }

        // Padding puts the text's midpoint at 154 px. For a 40 px message, 154 - 20 = 134 px is
        // filled with spaces of spaceLength px each, rounding up, so it may overshoot by less than
        // one space. A message wider than 308 px gets no padding.
        int toCompensate = 154 - messagePxSize / 2;
        int spaceLength = CharWidth.SPACE.getWidth() + 1;
        int compensated = 0;
        StringBuilder sb = new StringBuilder();

        while(compensated < toCompensate){
            sb.append(" ");
            compensated += spaceLength;
        }
        return sb.toString() + message;
    }

    public static TextComponent centerComponent(final TextComponent component) {

        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;

        for(char c : component.getText().toCharArray()){
            if(c == '§'){
                previousCode = true;
                continue;
            }else if(previousCode){
                previousCode = false;
                isBold = c == 'l' || c == 'L';
                continue;
            } else{
                CharWidth charWidth = CharWidth.forChar(c);
                messagePxSize+= isBold ? charWidth.getBoldWidth() : charWidth.getWidth();
                messagePxSize++;
            }

        }

        // Unlike the other centring methods, the character count is also subtracted here, and &
        // codes are not translated, so only § codes are skipped.
        int toCompensate = 154 - messagePxSize / 2 - component.getText().length();
        int spaceLength = CharWidth.SPACE.getWidth() + 1;
        int compensated = 0;
        StringBuilder sb = new StringBuilder();

        while(compensated < toCompensate){
            sb.append(" ");
            compensated += spaceLength;
        }

        // Only the padding is returned; the caller has to place the component's own text after it.
        return new TextComponent(sb.toString());
    }

    /**
     * Same measuring as centerMessage, but only the spaces are returned, without the text.
     */
    public static String centerPadding(StringBuilder builder) {
        String message = builder.toString();
        if(message == null || message.equals("")) return "";

        message = ChatColor.translateAlternateColorCodes('&', message);

        int messagePxSize = 0;
        boolean previousCode = false;
        boolean isBold = false;

        for(char c : message.toCharArray()){
            if(c == '§'){
                previousCode = true;
                continue;
            }else if(previousCode){
                previousCode = false;
                isBold = c == 'l' || c == 'L';
                continue;
            } else{
                CharWidth charWidth = CharWidth.forChar(c);
                messagePxSize+= isBold ? charWidth.getBoldWidth() : charWidth.getWidth();
                messagePxSize++;
            }

        }

        int toCompensate = 154 - messagePxSize / 2;
        int spaceLength = CharWidth.SPACE.getWidth() + 1;
        int compensated = 0;
        StringBuilder sb = new StringBuilder();

        while(compensated < toCompensate){
            sb.append(" ");
            compensated += spaceLength;
        }
        return sb.toString();
    }

    /**
     * Gets the default decimal format for the plugin.
     *
     * @return decimal format
     */

    public static DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    /**
     * Sets the default decimal format for the plugin.
     *
     * @param decimalFormat decimal format to apply
     */

    public static void setDecimalFormat(DecimalFormat decimalFormat) {
        // Replaces the format for every later caller of getDecimalFormat.
        LandsUtil.decimalFormat = decimalFormat;
    }
}
