/*
 * Teleports the player to a random location from LandsAPI when the Rtp.enabled setting is true.
 * After permission, player-only, the general "rtp" cooldown and the enabled flag, it fetches a
 * location and reports an error if there is none. A second, separate "rteleport" cooldown then
 * decides the outcome. If it is not running, the player is charged, the cooldown starts with the
 * Config.rtp.use_delay value and a delayed teleport begins; otherwise the remaining time is shown.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;

import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RtpCommand implements SubCommand {
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> commandArgs) {
        if (!LandsUtil.checkPermission(sender, "rtp", "land", true)) {
            return true;
        }

        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;
        if (!LandsUtil.checkCooldown(sender, "rtp", "land", true)) {
            return true;
        }

        if (!ConfigFile.getMainConfig().getBoolean("Rtp.enabled")) {
            MessageSender.sendPlainMessage(p, Message.THIS_IS_DISABLED.format(null));
            return true;
        }

        // The location is fetched before the teleport cooldown is checked, and a null result ends
        // the command with the rtp error message.
        Location loc = LandsAPI.getInstance().getRandomLocation();

        if (loc == null) {
            MessageSender.sendCommandMessage(p, "land", "rtp", "error", null);
            return true;
        }

        // A player still on the "rteleport" cooldown is never charged; they only receive the
        // remaining time.
        if (!Cooldown.isOnCooldown(p.getUniqueId(), "rteleport")) {
            if (!LandsUtil.chargePlayer(p, "rtp", true)) {
                return true;
            }
            // The cooldown starts before the delayed teleport is scheduled.
            new Cooldown(p.getUniqueId(), "rteleport", ConfigFile.getMainConfig().getInt("Config.rtp.use_delay")).start();
            LandsAPI.getInstance().teleportDelay(p, loc, true);
        } else {
            // %time% is filled with the value Cooldown.getRemaining returns for the "rteleport"
            // key.
            MessageSender.sendPlainMessage(p, Message.COOLDOWN_TELEPORT.format(null).replace("%time%", String.valueOf(Cooldown.getRemaining(p.getUniqueId(), "rteleport"))));
        }
        return true;
    }
}
