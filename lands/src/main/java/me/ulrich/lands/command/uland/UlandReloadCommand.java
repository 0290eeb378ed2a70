/*
 * Reloads the plugin's named config files, then points the messages at the new language config,
 * reconnects the database and reloads the GUIs. The sender is told how long the whole run took.
 */
package me.ulrich.lands.command.uland;

import com.google.common.base.Stopwatch;

import java.util.Arrays;
import java.util.EnumMap;

import me.ulrich.lands.Lands;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.DatabaseManager;
import me.ulrich.lands.storage.GuiManager;
import me.ulrich.lands.storage.Message;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UlandReloadCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command cmd, String commandLabel, String[] args, EnumMap<CommandArg, String> flags) {

        // Players need the reload permission, while the console passes without a check.
        if (sender instanceof Player) {
            if (!LandsUtil.checkPermission(sender, "reload", "uland", true)){
                return true;
            }
        }
        // The stopwatch starts before the argument check, so the reported time covers every reload
        // step.
        Stopwatch timer = Stopwatch.createStarted();
        if (args.length != 0) {
            MessageSender.sendCommandMessage(sender, "uland", "reload", "usage", null);
            return true;
        }

        // Any exception stops the remaining steps, prints its stack trace and sends the error
        // reply, so steps not yet reached keep their earlier state.
        try {

            ConfigFile.getFiles().get("config").reload();
            ConfigFile.getFiles().get("landgui").reload();
            ConfigFile.getFiles().get("paginationgui").reload();
            ConfigFile.getFiles().get("lang").reload();
            ConfigFile.getFiles().get("storage").reload();
            ConfigFile.getFiles().get("json").reload();
            ConfigFile.getFiles().get("commands").reload();
            ConfigFile.getFiles().get("points").reload();

            // This runs after the lang file is reloaded, so messages are read from the new
            // language text.
            Message.setConfig(ConfigFile.getLangConfig());


            // connect is called again only after the storage file has been reloaded.
            DatabaseManager.getInstance().connect();

            GuiManager.getInstance().loadCosmeticItem();
            GuiManager.getInstance().loadLandsGuis();
            GuiManager.getInstance().loadPaginationGuis();

            timer.stop();
            // String.valueOf(timer) uses Stopwatch.toString, a short readable duration such as
            // "38.21 ms", which fills %timeleft%.
            MessageSender.sendCommandMessage(sender, "uland", "reload", "success", Arrays.asList(new String[]{"%timeleft%;" + String.valueOf(timer)}));
        } catch (Exception exc) {
            exc.printStackTrace();
            MessageSender.sendCommandMessage(sender, "uland", "reload", "error", null);
        }

        return true;
    }

}
