/*
 * Releases the claimed land the sender stands in. After permission, player-sender, cooldown,
 * enabled-world and clan-membership checks, it admits leaders, plus moderators when
 * Config.moderators_claim_bases is true. It then requires the current chunk to be owned, and owned
 * by the sender. Finally it charges the player, collects the land's chunks with their extensions,
 * removes the claim and plays the unclaim effect over the collected chunks.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;
import java.util.List;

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

public class UnclaimCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> flags) {

        //CHECK: PERMISSION
        if (!LandsUtil.checkPermission(sender, "unclaim", "land", true))
            return true;

        //CHECK: TYPE OF SENDER
        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;

        //CHECK: COOLDOWN
        if (!LandsUtil.checkCooldown(sender, "unclaim", "land", true)) {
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
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }

        //CHECK IF OWNER OF CHUNK
        if (!LandsAPI.getInstance().isOwnerOfChunk(p.getName(), chunk)) {
            // A chunk that is claimed but not by the sender ends here with NOT_OWNER, before any
            // charge.
            MessageSender.sendPlainMessage(p, Message.NOT_OWNER.format(null));
            return true;
        }


        //CHECK: IF ECO IS ENABLED
        if (!LandsUtil.chargePlayer(p, "unclaim", true))
            return true;

        //GET CHUNK AND ITS EXTENSIONS
        List<Chunk> landChunks = LandsAPI.getInstance().getAllChunksAndExtensionsOfChunk(chunk);

        //REMOVE CHUNK
        if (!LandsAPI.getInstance().removeChunk(p.getName(), chunk)) {
            // On failure the command stops with the error message after the charge has been taken,
            // and the effect is not played.
            MessageSender.sendCommandMessage(p, "land", "unclaim", "error", null);
            return true;
        }

        // The effect runs only after a successful removal, over the chunks collected before it.
        LandsAPI.getInstance().unclaimAllEffect(landChunks, p);

        //SEND SUCCESS MESSAGE
        MessageSender.sendCommandMessage(p, "land", "unclaim", "success", null);

        return true;
    }

}
