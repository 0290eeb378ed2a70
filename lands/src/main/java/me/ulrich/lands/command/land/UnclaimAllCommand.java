/*
 * Removes every base held by the sender's clan in one step. The command checks permission, that
 * the sender is a player, cooldown, clan membership, that the sender leads the clan and that the
 * clan has at least one base. It then charges the player and calls removeAllChunks with the clan
 * tag.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.Message;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnclaimAllCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> flags) {

        //CHECK: PERMISSION
        if (!LandsUtil.checkPermission(sender, "unclaimall", "land", true))
            return true;

        //CHECK: TYPE OF SENDER
        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;

        //CHECK: COOLDOWN
        if (!LandsUtil.checkCooldown(sender, "unclaimall", "land", true)) {
            return true;
        }

        //CHECK: IF HAS CLAN
        if (!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }

        //CHECK: IF IS LEADER OF CLAN
        if (!ClanAPI.getInstance().isLeader(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_LEADER.format(null));
            return true;
        }

        String tag = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();

        //CHECK: IF CLAN HAS BASES
        if (!LandsAPI.getInstance().ownerHasBases(tag)) {
            MessageSender.sendPlainMessage(p, Message.DONTHAVE_CLAIM.format(null));
            return true;
        }

        //CHECK: IF ECO IS ENABLED
        if (!LandsUtil.chargePlayer(p, "unclaimall", true))
            return true;

        // removeAllChunks returns how many chunks it removed; a result below 1 is treated as
        // failure.
        if (LandsAPI.getInstance().removeAllChunks(p.getName(), tag) < 1) {
            MessageSender.sendCommandMessage(p, "land", "unclaimall", "error", null);
            return true;
        }

        //SEND SUCCESS MESSAGE
        MessageSender.sendCommandMessage(p, "land", "unclaimall", "success", null);

        return true;
    }

}
