/*
 * Teleports a named online player to a random location from LandsAPI, and can be run from the
 * console or by a player with the rtp permission.
 */
package me.ulrich.lands.command.uland;

import java.util.EnumMap;
import java.util.List;

import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UlandRtpCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command cmd, String commandLabel, String[] args, EnumMap<CommandArg, String> flags) {

        if (sender instanceof Player) {
            if (!LandsUtil.checkPermission(sender, "rtp", "uland", true)){
                return true;
            }
        }

        // Exactly one argument, the target's name, is accepted, and the target need not be the
        // sender.
        if (args.length != 1) {
            MessageSender.sendCommandMessage(sender, "uland", "rtp", "usage", null);
            return true;
        }

        Player target = null;
        try {
            // getPlayer searches online players and may match a name prefix; an exception here
            // leaves target null, which gets the offline reply.
            target = Bukkit.getPlayer(String.valueOf(args[0]));
        } catch (Exception exc) {
        }
        if (target == null) {
            MessageSender.sendPlainMessage(sender, Message.PLAYER_OFFLINE.format((List<String>) null));
            return true;
        }

        // A null from getRandomLocation gives the error reply, and no one is teleported.
        Location loc = LandsAPI.getInstance().getRandomLocation();
        if (loc == null) {
            MessageSender.sendCommandMessage(sender, "uland", "rtp", "error", null);
            return true;
        }

        target.teleport(loc);

        // The success reply goes to the sender, and the teleported player is sent no message here.
        MessageSender.sendCommandMessage(sender, "uland", "rtp", "success", null);

        return true;
    }

}
