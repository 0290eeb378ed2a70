/*
 * Sets up the uland command on the CommandHandler base. The constructor registers six subcommand
 * handlers, then an optional alias for five of them from Commands.list.uland.<subcommand>.alias in
 * the commands config. Each alias gets a new handler of the same class. executeDefault redirects
 * to uland help, and executeUnknown answers with the command_unknown_admin message.
 */
package me.ulrich.lands.command;

import java.util.EnumMap;

import me.ulrich.lands.Lands;
import me.ulrich.lands.command.uland.UlandComingSoonCommand;
import me.ulrich.lands.command.uland.UlandHelpCommand;
import me.ulrich.lands.command.uland.UlandPlaceholderCommand;
import me.ulrich.lands.command.uland.UlandReloadCommand;
import me.ulrich.lands.command.uland.UlandRtpCommand;
import me.ulrich.lands.command.uland.UlandSetKickSpawnCommand;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.CommandHandler;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class UlandCommand
        extends CommandHandler {
    public UlandCommand(Lands plugin) {
        super(plugin, "uland");
        registerSubCommand("help", new UlandHelpCommand());
        registerSubCommand("rtp", new UlandRtpCommand());
        registerSubCommand("setkickspawn", new UlandSetKickSpawnCommand());
        // listlands is served by UlandPlaceholderCommand and deleteclaim by
        // UlandComingSoonCommand. listlands is the only fixed name with no alias block below.
        registerSubCommand("listlands", new UlandPlaceholderCommand());
        registerSubCommand("deleteclaim", new UlandComingSoonCommand());
        registerSubCommand("reload", new UlandReloadCommand());
        // optional aliases configured in the commands config
        try {
            // A missing key yields null, which makes isEmpty throw; the empty catch swallows that,
            // so the alias is simply absent. Blank values are skipped by the check, and each
            // block's own try keeps one failure from affecting the others.
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.uland.help.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.uland.help.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.uland.help.alias"), new UlandHelpCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.uland.rtp.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.uland.rtp.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.uland.rtp.alias"), new UlandRtpCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.uland.setkickspawn.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.uland.setkickspawn.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.uland.setkickspawn.alias"), new UlandSetKickSpawnCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.uland.reload.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.uland.reload.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.uland.reload.alias"), new UlandReloadCommand());
                }
            }
        } catch (Exception e) {
        }
        // deleteclaim is read last, after reload, although it was registered before reload above.
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.uland.deleteclaim.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.uland.deleteclaim.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.uland.deleteclaim.alias"), new UlandComingSoonCommand());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean executeDefault(CommandSender sender, Command command, String label, EnumMap<CommandArg, String> strings) {
        // Runs "uland help" as the same sender, so this path shows the same output as the help
        // subcommand and always returns true.
        Bukkit.dispatchCommand(sender, "uland help");
        return true;
    }

    @Override
    public boolean executeUnknown(CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> strings) {
        // args must hold at least one element. The first is stored under EXTRA, while the message
        // is sent with null as its third argument, so the map is not passed to it here.
        strings.put(CommandArg.EXTRA, args[0]);
        MessageSender.sendJsonMessage(sender, "command_unknown_admin", null);
        return true;
    }
}
