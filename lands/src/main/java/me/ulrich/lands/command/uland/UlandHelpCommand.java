/*
 * Lists the uland subcommands: after a header it sends the help text of each key under
 * Commands.list.uland in the commands config, in the order getKeys returns them.
 */
package me.ulrich.lands.command.uland;

import java.util.EnumMap;
import java.util.List;

import me.ulrich.lands.Lands;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UlandHelpCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command cmd, String commandLabel, String[] args, EnumMap<CommandArg, String> flags) {

        // Only players are permission-checked, so the console always gets the help.
        if (sender instanceof Player) {
            if (!LandsUtil.checkPermission(sender, "help", "uland", true)){
                return true;
            }
        }

        try {
            MessageSender.sendPlainMessage(sender, Message.HELP_UHEADER.format((List<String>) null));
            // getKeys(false) returns only the direct child keys, one per subcommand. A missing
            // section makes getConfigurationSection return null, and the resulting exception sends
            // the help error after the header has already gone out.
            for (String key : ConfigFile.getCommandsConfig().getConfigurationSection("Commands.list.uland").getKeys(false)) {
                MessageSender.sendCommandMessage(sender, "uland", key, "help", null);
            }
        } catch (Exception exc) {
            MessageSender.sendCommandMessage(sender, "uland", "help", "error", null);
        }

        return true;
    }

}
