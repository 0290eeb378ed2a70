/*
 * Replies to any sender with a fixed colour-coded "Coming soon" line and returns true, with no
 * permission check and all arguments ignored; %tag% is passed to sendMessage as is.
 */
package me.ulrich.lands.command.uland;

import java.util.EnumMap;

import me.ulrich.lands.Lands;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class UlandComingSoonCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command cmd, String commandLabel, String[] args, EnumMap<CommandArg, String> flags) {

        MessageSender.sendMessage(sender, ConfigFile.colorize("%tag% &cComing soon..."));

        return true;
    }

}
