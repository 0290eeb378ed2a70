/*
 * Handles the land ban subcommand, where only the clan leader adds an online player to a land's
 * ban list. It follows the add-member guard chain but requires the leader rank, so mods are
 * refused. Ownership is checked on the final chunk, after the extension redirect and the optional
 * land number. The target is looked up by exact name and refused if already banned. The fee is
 * then charged, addBannedMemberChunk stores the ban, and the target is told who owns the land.
 */
package me.ulrich.lands.command.land;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LandBanCommand implements SubCommand {

    /**
     * args[0] is the exact player name and the optional args[1] a 1-based land number; every path
     * returns true.
     */
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command cmd, String commandLabel, String[] args, EnumMap<CommandArg, String> flags) {

        if (!LandsUtil.checkPermission(sender, "ban", "land", true)) {
            return true;
        }
        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format((List<String>) null));
            return true;
        }

        Player to = (Player) sender;

        if (!LandsUtil.checkCooldown(sender, "ban", "land", true)) {
            return true;
        }

        if (!LandsAPI.getInstance().enabledWorld(to)) {
            MessageSender.sendPlainMessage(to, Message.DONT_WORLD_CLAIM.format((List<String>) null));
            return true;
        }

        if (args.length > 2 || args.length < 1) {
            MessageSender.sendCommandMessage(to, "land", "ban", "error", null);
            return true;
        }

        if (!PlayerAPI.getInstance().hasClan(to.getName())) {
            MessageSender.sendPlainMessage(to, Message.PLAYER_DONTHAVE_CLAN.format((List<String>) null));
            return true;
        }

        // This check replies first to members with neither rank; a mod passes it and is then
        // refused by the leader-only check that follows.
        if (!ClanAPI.getInstance().isLeader(to) && !ClanAPI.getInstance().isMod(to)) {
            MessageSender.sendPlainMessage(to, Message.DONT_LEADER_OR_COLEADER.format((List<String>) null));
            return true;
        }

        if (!ClanAPI.getInstance().isLeader(to)) {
            MessageSender.sendPlainMessage(to, Message.CANNOT_THIS_WITH_LEADER.format((List<String>) null));
            return true;
        }

        Object claim = null;

        // The uncoloured tag keys the clan's lands, and the starting chunk is the one the sender
        // stands in.
        String tag = PlayerAPI.getInstance().getPlayerClan(to.getName()).getTagNoColor();
        Chunk chunk = to.getLocation().getChunk();

        // The clan must have bases; ownership is checked below on the chunk the ban lands on.
        if (!LandsAPI.getInstance().ownerHasBases(tag)) {
            MessageSender.sendPlainMessage(to, Message.CHUNK_HASNOT_OWNER.format((List<String>) null));
            return true;
        }
        if (!ClanAPI.getInstance().isLeader(to)) {
            MessageSender.sendPlainMessage(to, Message.CANNOT_THIS_WITH_LEADER.format((List<String>) null));
            return true;
        }

        // An extension chunk is replaced by its base, decoded from the base's id, so the ban is
        // written on the base chunk.
        ChunksData baseChunk = LandsAPI.getInstance().isExtensionChunk(chunk);
        if (baseChunk != null) {
            chunk = PacketManager.getInstance().getLocals().decodeChunk(baseChunk.getId());
        }

        // n is 1-based. Invalid, non-positive or out-of-range values leave the chunk as is.
        if (args.length == 2) {
            try {
                // Parse errors are swallowed. For example, with two lands "1" picks
                // chunkList.get(0), while "0" or "5" keep the current chunk.
                if (Integer.valueOf(args[1]) > 0 && LandsAPI.getInstance().ownerHasBases(tag)) {
                    List<Chunk> chunkList = LandsAPI.getInstance().getAllChunksOfOwner(tag);
                    if (chunkList.size() >= Integer.valueOf(args[1])) {
                        chunk = chunkList.get(Integer.valueOf(args[1]) - 1);
                    }
                }
            } catch (Exception ex) {
            }
        }


        if (LandsAPI.getInstance().chunkHasOwner(chunk) && chunk != null) {
            // Ownership is tested here, after the chunk may have changed, so it applies to the
            // land the ban is written to.
            if (!LandsAPI.getInstance().isOwnerOfChunk(to.getName(), chunk)) {
                MessageSender.sendPlainMessage(to, Message.NOT_OWNER.format((List<String>) null));
                return true;
            }
            // The encoded chunk id keys getBaseData; without an entry the chunk gets the no-owner
            // reply.
            String chunkID = PacketManager.getInstance().getLocals().encodeChunk(chunk);
            ChunksData baseData = LandsAPI.getInstance().getBaseData().get(chunkID);
            if (baseData != null) {
                Player toAdd = null;
                try {
                    // getPlayerExact needs the full name. On a miss, toAdd stays null, the
                    // NullPointerException from equals is caught, and the next check reports the
                    // player offline.
                    toAdd = Bukkit.getPlayerExact(String.valueOf(args[0]));
                    if (toAdd.equals(to)) {
                        MessageSender.sendPlainMessage(to, Message.PLAYER_IS_YOU.format((List<String>) null));
                        return true;
                    }
                } catch (Exception exc) {
                }
                if (toAdd == null) {
                    MessageSender.sendPlainMessage(to, Message.PLAYER_OFFLINE.format((List<String>) null));
                    return true;
                }
                // Only the ban list is checked here; membership of the land is not looked at.
                if (baseData.getBannedMembers().contains(toAdd.getName())) {
                    MessageSender.sendPlainMessage(to, Message.MEMBER_ALREADY_BANNED.format((List<String>) null));
                    return true;
                }
                // The fee is charged only after the target passes every check and before the ban
                // is written.
                if (!LandsUtil.chargePlayer(to, "ban", true)) {
                    return true;
                }
                boolean result = LandsAPI.getInstance().addBannedMemberChunk(toAdd, chunk);
                if (!result) {
                    MessageSender.sendCommandMessage(to, "land", "addmember", "error", Arrays.asList(new String[]{"%player%;" + toAdd.getName()}));
                    return true;
                }
                MessageSender.sendCommandMessage(to, "land", "ban", "success", Arrays.asList(new String[]{"%player%;" + toAdd.getName()}));
                try {
                    // Any failure while notifying the target is ignored, and the ban stays in
                    // place.
                    if (toAdd.isOnline()) {
                        MessageSender.sendMessage(toAdd, Message.PLAYER_MEMBER_BANNED.format(Arrays.asList(new String[]{"%owner%;" + baseData.getOwner()})));
                    }
                } catch (Exception ex) {}
                return true;
            } else {
                MessageSender.sendPlainMessage(to, Message.CHUNK_HASNOT_OWNER.format((List<String>) null));
                return true;
            }
        } else {
            MessageSender.sendPlainMessage(to, Message.CHUNK_HASNOT_OWNER.format((List<String>) null));
            return true;
        }
    }

}
