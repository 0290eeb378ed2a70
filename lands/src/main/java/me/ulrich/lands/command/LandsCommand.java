/*
 * Sets up the lands command tree on the CommandHandler base. The constructor registers a fixed set
 * of subcommand handlers, then adds optional extra names for each one from the commands config.
 * Each alias is read from Commands.list.land.<subcommand>.alias and bound to a new handler of the
 * same class, so an alias behaves like the fixed name while the config entry stays optional.
 * executeDefault sends players to the index_land GUI and falls back to the help command.
 * executeUnknown answers with the command_unknown_player message.
 */
package me.ulrich.lands.command;

import java.util.EnumMap;
import java.util.List;

import me.ulrich.lands.Lands;
import me.ulrich.lands.api.GuiAPI;
import me.ulrich.lands.command.land.LandAddMemberCommand;
import me.ulrich.lands.command.land.LandBanCommand;
import me.ulrich.lands.command.land.BaseCommand;
import me.ulrich.lands.command.land.ClaimCommand;
import me.ulrich.lands.command.land.FlagCommand;
import me.ulrich.lands.command.land.GuiCommand;
import me.ulrich.lands.command.land.HelpCommand;
import me.ulrich.lands.command.land.InfoCommand;
import me.ulrich.lands.command.land.ListLandsCommand;
import me.ulrich.lands.command.land.RemoveMemberCommand;
import me.ulrich.lands.command.land.RtpCommand;
import me.ulrich.lands.command.land.SetSpawnCommand;
import me.ulrich.lands.command.land.ShowCommand;
import me.ulrich.lands.command.land.TopCommand;
import me.ulrich.lands.command.land.UnbanCommand;
import me.ulrich.lands.command.land.UnclaimCommand;
import me.ulrich.lands.command.land.UnclaimAllCommand;
import me.ulrich.lands.command.land.UpdateCommand;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.CommandHandler;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The base is constructed with the name "lands", while the config section holding its aliases is
 * named land.
 */
public class LandsCommand
        extends CommandHandler {
    /**
     * All fixed names are registered before any alias, so a broken or missing alias entry cannot
     * keep a fixed subcommand from being registered.
     */
    public LandsCommand(Lands plugin) {
        super(plugin, "lands");
        // The eighteen fixed subcommands, each bound to its own handler object.
        registerSubCommand("help", new HelpCommand());
        registerSubCommand("gui", new GuiCommand());
        registerSubCommand("rtp", new RtpCommand());
        registerSubCommand("info", new InfoCommand());
        registerSubCommand("base", new BaseCommand());
        registerSubCommand("list", new ListLandsCommand());
        registerSubCommand("unclaimall", new UnclaimAllCommand());
        registerSubCommand("claim", new ClaimCommand());
        registerSubCommand("unclaim", new UnclaimCommand());
        registerSubCommand("addmember", new LandAddMemberCommand());
        registerSubCommand("removemember", new RemoveMemberCommand());
        registerSubCommand("ban", new LandBanCommand());
        registerSubCommand("unban", new UnbanCommand());
        registerSubCommand("setspawn", new SetSpawnCommand());
        registerSubCommand("flag", new FlagCommand());
        registerSubCommand("show", new ShowCommand());
        registerSubCommand("top", new TopCommand());
        registerSubCommand("update", new UpdateCommand());
        // optional aliases configured in the commands config
        try {
            // A missing alias key makes getString yield null, so isEmpty throws and the empty
            // catch skips this alias; an empty string is skipped by the check itself. For example,
            // a value of "ajuda" registers a second HelpCommand under that name.
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.help.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.help.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.help.alias"), new HelpCommand());
                }
            }
        } catch (Exception e) {
        }
        // Every alias block has its own try, so one bad entry does not stop the later aliases from
        // loading.
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.gui.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.gui.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.gui.alias"), new GuiCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.rtp.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.rtp.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.rtp.alias"), new RtpCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.info.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.info.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.info.alias"), new InfoCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.base.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.base.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.base.alias"), new BaseCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.list.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.list.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.list.alias"), new ListLandsCommand());
                }
            }
        } catch (Exception e) {
        }
        // The unclaimall alias comes from its own key, separate from the unclaim one below, so the
        // two can carry different names.
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.unclaimall.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.unclaimall.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.unclaimall.alias"), new UnclaimAllCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.claim.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.claim.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.claim.alias"), new ClaimCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.unclaim.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.unclaim.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.unclaim.alias"), new UnclaimCommand());
                }
            }
        } catch (Exception e) {
        }
        // The key uses the subcommand name addmember, while the handler class is
        // LandAddMemberCommand, the same class used for the fixed name.
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.addmember.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.addmember.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.addmember.alias"), new LandAddMemberCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.removemember.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.removemember.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.removemember.alias"), new RemoveMemberCommand());
                }
            }
        } catch (Exception e) {
        }
        // The ban alias likewise maps to LandBanCommand; the config key follows the subcommand
        // name, not the class name.
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.ban.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.ban.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.ban.alias"), new LandBanCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.unban.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.unban.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.unban.alias"), new UnbanCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.setspawn.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.setspawn.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.setspawn.alias"), new SetSpawnCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.flag.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.flag.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.flag.alias"), new FlagCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.show.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.show.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.show.alias"), new ShowCommand());
                }
            }
        } catch (Exception e) {
        }
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.top.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.top.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.top.alias"), new TopCommand());
                }
            }
        } catch (Exception e) {
        }
        // This last alias block, for update, ends in the same order as the fixed registrations
        // above.
        try {
            if (!ConfigFile.getCommandsConfig().getString("Commands.list.land.update.alias").isEmpty()) {
                if (ConfigFile.getCommandsConfig().getString("Commands.list.land.update.alias") != null) {
                    registerSubCommand(ConfigFile.getCommandsConfig().getString("Commands.list.land.update.alias"), new UpdateCommand());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only players can use this path. Other senders get the COMMAND_BY_PLAYER message, and the
     * method still returns true.
     */
    @Override
    public boolean executeDefault(CommandSender sender, Command command, String label, EnumMap<CommandArg, String> strings) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Message.COMMAND_BY_PLAYER.format((List) null));
            return true;
        }
        Player player = (Player) sender;
        // Any exception from opening the index_land GUI falls back to the help text instead of
        // reaching the caller.
        try {
            GuiAPI.getInstance().openGui(player, "index_land");
            return true;
        } catch (Exception e) {
            // Runs "land help" as the same sender, so the help output goes to that player and is
            // checked against their own permissions.
            Bukkit.dispatchCommand(sender, "land help");
            return true;
        }
    }

    /**
     * Requires args to hold at least one element, since args[0] is read without a length check;
     * returns true in every case.
     */
    @Override
    public boolean executeUnknown(CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> strings) {
        // The first argument is stored under EXTRA in the caller's map, but the message below is
        // sent with null as its third argument, so this map is not handed to it here.
        strings.put(CommandArg.EXTRA, args[0]);
        MessageSender.sendJsonMessage(sender, "command_unknown_player", null);
        return true;
    }
}
