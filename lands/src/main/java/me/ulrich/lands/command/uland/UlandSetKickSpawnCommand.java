/*
 * Stores the sender's current location as the kick spawn through LandsAPI.setKickSpawn and replies
 * with success or error based on its boolean result.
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

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UlandSetKickSpawnCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command cmd, String commandLabel, String[] args, EnumMap<CommandArg, String> flags) {

        // Only players are permission-checked; the console skips this but is then stopped by the
        // player-only check below.
        if (sender instanceof Player) {
            if (!LandsUtil.checkPermission(sender, "setkickspawn", "uland", true)) {
                return true;
            }
        }

        // The argument count is checked before the sender type, so a console sender with arguments
        // gets the usage text, not the player-only message.
        if (args.length != 0) {
            MessageSender.sendCommandMessage(sender, "uland", "setkickspawn", "usage", null);
            return true;
        }

        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format((List<String>) null));
            return true;
        }

        Player player = (Player) sender;

        // player.getLocation() carries the world, coordinates and facing; setKickSpawn decides
        // what is kept, and a false result gives the error reply.
        if (!LandsAPI.getInstance().setKickSpawn(player.getLocation())) {
            MessageSender.sendCommandMessage(sender, "uland", "setkickspawn", "error", null);
            return true;
        }

        MessageSender.sendCommandMessage(sender, "uland", "setkickspawn", "success", null);

        return true;
    }

}
