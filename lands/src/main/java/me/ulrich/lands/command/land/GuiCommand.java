/*
 * Opens the "index_land" GUI for a clan member after the permission, player-sender, cooldown and
 * clan checks. The player is charged first.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;

import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.GuiAPI;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.Message;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GuiCommand implements SubCommand {
    @Override
    public boolean execute(Lands core, CommandSender sender, Command command, String s, String[] args, EnumMap<CommandArg, String> arg) {
        if(!LandsUtil.checkPermission(sender, "gui", "land", true)) return true;
        if(!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }
        Player p =(Player) sender;
        if(!LandsUtil.checkCooldown(sender, "gui", "land", true)) return true;
        if(!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }
        // The charge precedes the open, so if openGui throws, the stack trace is printed and
        // "error" is sent after the player has paid.
        if(!LandsUtil.chargePlayer(p, "gui", true)) return true;
        try {
            GuiAPI.getInstance().openGui(p, "index_land");
        }catch (Exception e){
            e.printStackTrace();
            MessageSender.sendCommandMessage(p, "land", "gui", "error", null);
        }
        return true;
    }
}
