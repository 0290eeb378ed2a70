/*
 * Sends a header, then the help line of each land subcommand listed in the commands config.
 * Subcommands marked hidden, or whose permission the player lacks, are left out.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;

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

public class HelpCommand implements SubCommand {
    @Override
    public boolean execute(Lands core, CommandSender sender, Command command, String s, String[] args, EnumMap<CommandArg, String> arg) {
        if(!LandsUtil.checkPermission(sender, "help", "land", true)) return true;
        if(!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }
        Player p =(Player) sender;
        if(!LandsUtil.checkCooldown(sender, "help", "land", true)) return true;
        try{
            MessageSender.sendPlainMessage(p, Message.HELP_HEADER.format(null));
            // The keys come from the commands config, but the hide flag is read at the same path
            // in the main config. A missing section throws and is reported with "error".
            for(String cmd : ConfigFile.getCommandsConfig().getConfigurationSection("Commands.list.land").getKeys(false)){
                if(ConfigFile.getMainConfig().getBoolean(new StringBuilder().append("Commands.list.land.").append(cmd).append(".hide").toString())) continue;
                // The permission check passes false, and skipped commands produce no output.
                if(!LandsUtil.checkPermission(p,cmd, "land", false)) continue;
                MessageSender.sendCommandMessage(p, "land", cmd, "help", null);
            }
        }catch(Exception e){
            MessageSender.sendCommandMessage(sender, "land", "help", "error", null);
        }
        return true;
    }
}
