package me.ulrich.lands.handler;

import java.util.EnumMap;

import me.ulrich.lands.Lands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * One subcommand of a CommandHandler. args holds only the words after the subcommand's name.
 */
public interface SubCommand {
    boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> flags);
}
