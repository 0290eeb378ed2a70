package me.ulrich.lands.handler;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import me.ulrich.lands.Lands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Root of a command with subcommands. The first argument picks the subcommand, ignoring case;
 * the subcommand gets the arguments after it.
 */
public abstract class CommandHandler implements CommandExecutor {

    private final Lands plugin;
    private final String name;
    private final Map<String, SubCommand> subCommands = new HashMap<>();

    public CommandHandler(Lands plugin, String name) {
        this.plugin = plugin;
        this.name = name;
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public void registerSubCommand(String name, SubCommand subCommand) {
        subCommands.put(name.toLowerCase(), subCommand);
    }

    /**
     * Runs when the command is given no arguments.
     */
    public abstract boolean executeDefault(CommandSender sender, Command command, String label, EnumMap<CommandArg, String> strings);

    /**
     * Runs when the first argument names no subcommand; args is the full argument list.
     */
    public abstract boolean executeUnknown(CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> strings);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        EnumMap<CommandArg, String> strings = new EnumMap<>(CommandArg.class);
        if (args.length == 0) {
            return executeDefault(sender, command, label, strings);
        }
        SubCommand subCommand = subCommands.get(args[0].toLowerCase());
        if (subCommand == null) {
            return executeUnknown(sender, command, label, args, strings);
        }
        return subCommand.execute(plugin, sender, command, label, Arrays.copyOfRange(args, 1, args.length), strings);
    }
}
