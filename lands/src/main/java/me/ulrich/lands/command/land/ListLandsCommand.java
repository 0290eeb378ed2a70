/*
 * Handles the land list subcommand. Permission, player-only, cooldown, clan membership and charge
 * checks run in that order, and any failure returns true at once, so the player is charged only
 * after every earlier check has passed. On success it opens the land GUI at page "1". If opening
 * the GUI throws, it reports the list error and sends a chat listing instead: a header, then one
 * formatted line with the count and the names of every chunk and extension held under the player's
 * clan tag.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;
import java.util.List;

import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.GuiAPI;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListLandsCommand implements SubCommand {
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> commandArgs) {
        // Every path in this method returns true, whether the command succeeds, fails a check or
        // falls back to chat.
        if (!LandsUtil.checkPermission(sender, "list", "land", true)) {
            return true;
        }

        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;

        // The cooldown is keyed by the "list" and "land" names, the same pair used for the
        // permission check.
        if (!LandsUtil.checkCooldown(sender, "list", "land", true)) {
            return true;
        }

        if (!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }

        if (!LandsUtil.chargePlayer(p, "list", true)) {
            return true;
        }
        try {
            GuiAPI.getInstance().openGuiLand(p, "1");
            return true;
        } catch (Exception ex) {
            MessageSender.sendCommandMessage(p, "land", "list", "error", null);
            ex.printStackTrace();

            // The GUI could not be opened, so the lands are listed in chat instead
            String owner = null;
            // The clan tag without colour codes is the owner key for every LandsAPI lookup below.
            owner = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();

            MessageSender.sendPlainMessage(p, Message.LANDLIST_HEADER.format(null));

            String listFormat = Message.LANDLIST_FORMAT.format(null);

            StringBuilder str = new StringBuilder();
            List<Chunk> chunks = LandsAPI.getInstance().getAllChunksAndExtensionsOfOwner(owner);
            // %number% becomes the chunk count; for example, three chunks and extensions give "3".
            listFormat = listFormat.replace("%number%", ConfigFile.colorize(String.valueOf(chunks.size())));
            if (chunks.size() > 0) {
                // Each formatted chunk name is followed by "; ", so two chunks A and B give "A; B;
                // ".
                for (String ch : LandsAPI.getInstance().formatChunksToString(chunks)) {
                    str.append(ch).append("; ");
                }
            }

            // With no chunks the builder is empty, so %chunk% is replaced by an empty string.
            listFormat = listFormat.replace("%chunk%", ConfigFile.colorize(str.toString()));
            // The whole line is colorized once more after both placeholders are filled in.
            MessageSender.sendPlainMessage(p, ConfigFile.colorize(listFormat));

            return true;
        }
    }


}
