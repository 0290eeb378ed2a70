/*
 * Opens the top-lands GUI at page "1" for a player who passes the permission, player-only,
 * cooldown and charge checks in that order. If opening the GUI throws, the top error message is
 * sent and the stack trace is printed. There is no chat fallback, unlike the land list command.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;

import me.ulrich.lands.Lands;
import me.ulrich.lands.api.GuiAPI;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.storage.Message;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TopCommand implements SubCommand {
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> commandArgs) {
        if (!LandsUtil.checkPermission(sender, "top", "land", true)) {
            return true;
        }

        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;

        if (!LandsUtil.checkCooldown(sender, "top", "land", true)) {
            return true;
        }

        // The charge is taken before the GUI is opened.
        if (!LandsUtil.chargePlayer(p, "top", true)) {
            return true;
        }

        try {
            GuiAPI.getInstance().openGuiTop(p, "1");
        } catch (Exception ex) {
            MessageSender.sendCommandMessage(p, "land", "top", "error", null);
            ex.printStackTrace();
        }

        // True is returned whether the GUI opened or the error was reported.
        return true;
    }
}
