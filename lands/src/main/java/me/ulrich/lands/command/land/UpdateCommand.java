/*
 * Runs LandsAPI.update on the claimed chunk the sender stands in and reports its boolean result as
 * success or error. The command takes no arguments. It checks permission, player sender, cooldown,
 * argument count, enabled world and clan membership. It then checks role (the leader, or also
 * moderators when Config.moderators_claim_bases is true) and ownership of the current chunk. The
 * player is charged before the update call.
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
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UpdateCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> flags) {

        //CHECK: PERMISSION
        if (!LandsUtil.checkPermission(sender, "update", "land", true))
            return true;

        //CHECK: TYPE OF SENDER
        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;

        //CHECK: COOLDOWN
        if (!LandsUtil.checkCooldown(sender, "update", "land", true)) {
            return true;
        }

        //CHECK: IS ARGS CORRECT?
        if (args.length != 0) {
            // Any argument at all gets the usage message; this check comes before the world and
            // clan checks.
            MessageSender.sendCommandMessage(p, "land", "update", "usage", null);
            return true;
        }

        //CHECK: IF WORLD IS ENABLED
        if (!LandsAPI.getInstance().enabledWorld(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_WORLD_CLAIM.format(null));
            return true;
        }

        //CHECK: IF HAS CLAN
        if (!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }

        //CHECK: IF MODERATORS MAY CLAIM BASES
        if (ConfigFile.getMainConfig().getBoolean("Config.moderators_claim_bases")) {

            //CHECK: IF IS LEADER OR CO-LEADER OF CLAN
            if (!ClanAPI.getInstance().isMod(p) &&
                    !ClanAPI.getInstance().isLeader(p)) {
                MessageSender.sendPlainMessage(p, Message.DONT_LEADER_OR_COLEADER.format(null));
                return true;
            }

        } else {
            //CHECK: IF IS LEADER OF CLAN
            if (!ClanAPI.getInstance().isLeader(p)) {
                MessageSender.sendPlainMessage(p, Message.DONT_LEADER.format(null));
                return true;
            }
        }

        //GET CURRENT CHUNK
        Chunk chunk = p.getLocation().getBlock().getChunk();

        //CHECK IF CHUNK HAS OWNER
        if (!LandsAPI.getInstance().chunkHasOwner(chunk)) {
            // An unclaimed chunk stops here, so the ownership check below only ever sees claimed
            // chunks.
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }

        //CHECK IF OWNER OF CHUNK
        if (!LandsAPI.getInstance().isOwnerOfChunk(p.getName(), chunk)) {
            MessageSender.sendPlainMessage(p, Message.NOT_OWNER.format(null));
            return true;
        }

        //CHECK: IF ECO IS ENABLED
        if (!LandsUtil.chargePlayer(p, "update", true))
            return true;

        // update receives the chunk and the player; a false result sends the error message instead
        // of success.
        if (!LandsAPI.getInstance().update(chunk, p)) {
            MessageSender.sendCommandMessage(p, "land", "update", "error", null);
            return true;
        }

        //SEND SUCCESS MESSAGE
        MessageSender.sendCommandMessage(p, "land", "update", "success", null);


        return true;
    }

}
