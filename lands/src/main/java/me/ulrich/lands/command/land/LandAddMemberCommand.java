/*
 * Handles the land add-member subcommand, where a clan leader or mod standing in a chunk they own
 * grants another online player membership of a land. Checks run as a chain of early returns, each
 * replying with a message. The working chunk starts at the sender's position, moves to its base
 * chunk when it is an extension, and may then be replaced by the clan's n-th land. That chunk's
 * encoded id finds its ChunksData, whose ban and member lists are checked before the fee is
 * charged and addMemberChunk stores the member.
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

public class LandAddMemberCommand implements SubCommand {

    /**
     * args[0] is the target's name and the optional args[1] a 1-based land number; every path
     * returns true, with the outcome given to the sender as a message.
     */
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command cmd, String commandLabel, String[] args, EnumMap<CommandArg, String> flags) {

        // Check order: permission, player sender, cooldown, claim world, argument count, clan,
        // rank, ownership, target, then fee. Each failure replies and stops.
        if (!LandsUtil.checkPermission(sender, "addmember", "land", true)) {
            return true;
        }
        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format((List<String>) null));
            return true;
        }

        // The cast relies on the instanceof check above, and the cooldown is only checked once
        // console senders have been turned away.
        Player to = (Player) sender;

        if (!LandsUtil.checkCooldown(sender, "addmember", "land", true)) {
            return true;
        }

        if (!LandsAPI.getInstance().enabledWorld(to)) {
            MessageSender.sendPlainMessage(to, Message.DONT_WORLD_CLAIM.format((List<String>) null));
            return true;
        }

        if (args.length > 2 || args.length < 1) {
            MessageSender.sendCommandMessage(to, "land", "addmember", "usage", null);
            return true;
        }

        if (!PlayerAPI.getInstance().hasClan(to.getName())) {
            MessageSender.sendPlainMessage(to, Message.PLAYER_DONTHAVE_CLAN.format((List<String>) null));
            return true;
        }

        // Passing needs only one of the two ranks; the reply is sent only when the sender is
        // neither leader nor mod.
        if (!ClanAPI.getInstance().isLeader(to) && !ClanAPI.getInstance().isMod(to)) {
            MessageSender.sendPlainMessage(to, Message.DONT_LEADER_OR_COLEADER.format((List<String>) null));
            return true;
        }

        Object claim = null;

        // The uncoloured clan tag is the owner key for ownerHasBases and getAllChunksOfOwner,
        // while isOwnerOfChunk below takes the player's name.
        String tag = PlayerAPI.getInstance().getPlayerClan(to.getName()).getTagNoColor();
        Chunk chunk = to.getLocation().getChunk();

        if (!LandsAPI.getInstance().ownerHasBases(tag)) {
            MessageSender.sendPlainMessage(to, Message.NOT_OWNER.format((List<String>) null));
            return true;
        }
        // Ownership is tested on the chunk the sender stands in, before any redirect to a base
        // chunk or to a land picked by number.
        if (!LandsAPI.getInstance().isOwnerOfChunk(to.getName(), chunk)) {
            MessageSender.sendPlainMessage(to, Message.NOT_OWNER.format((List<String>) null));
            return true;
        }
        // isExtensionChunk gives the base's data for an extension chunk, or null otherwise; the
        // base id is decoded back to a Chunk so the member is added to the base.
        ChunksData baseChunk = LandsAPI.getInstance().isExtensionChunk(chunk);
        if (baseChunk != null) {
            chunk = PacketManager.getInstance().getLocals().decodeChunk(baseChunk.getId());
        }

        // n is 1-based: "2" selects chunkList.get(1). Zero, negatives, non-numbers and n above the
        // land count leave the chunk as is.
        if (args.length == 2) {
            try {
                // Integer.valueOf throws NumberFormatException on text such as "abc", and the
                // empty catch swallows it. For example, with three lands "3" picks index 2 and "4"
                // keeps the current chunk.
                if (Integer.valueOf(args[1]) > 0 && LandsAPI.getInstance().ownerHasBases(tag)) {
                    List<Chunk> chunkList = LandsAPI.getInstance().getAllChunksOfOwner(tag);
                    if (chunkList.size() >= Integer.valueOf(args[1])) {
                        chunk = chunkList.get(Integer.valueOf(args[1]) - 1);
                    }
                }
            } catch (Exception ex) {
            }
        }


        // The chunk is encoded to the same string id that keys getBaseData; an owned chunk with no
        // entry there gets the same no-owner reply as an unowned one.
        if (LandsAPI.getInstance().chunkHasOwner(chunk) && chunk != null) {
            String chunkID = PacketManager.getInstance().getLocals().encodeChunk(chunk);
            ChunksData baseData = LandsAPI.getInstance().getBaseData().get(chunkID);
            if (baseData != null) {
                Player toAdd = null;
                try {
                    // Bukkit.getPlayer looks among online players and may match a name prefix. On
                    // a miss toAdd stays null, toAdd.equals throws a NullPointerException that is
                    // caught, and the null check below reports the player offline.
                    toAdd = Bukkit.getPlayer(String.valueOf(args[0]));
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
                // The ban list is checked before membership, so a player on both lists gets the
                // banned message.
                if (baseData.getBannedMembers().contains(toAdd.getName())) {
                    MessageSender.sendPlainMessage(to, Message.MEMBER_BANNED.format((List<String>) null));
                    return true;
                }
                if (baseData.getMembers().contains(toAdd.getName())) {
                    MessageSender.sendPlainMessage(to, Message.MEMBER_ALREADY_ADDED.format((List<String>) null));
                    return true;
                }
                // The fee is taken only once the target has passed the checks above.
                if (!LandsUtil.chargePlayer(to, "addmember", true)) {
                    return true;
                }
                // addMemberChunk receives the final chunk, which may be the base or the land
                // picked by number, not the one the sender stands in.
                boolean result = LandsAPI.getInstance().addMemberChunk(toAdd, chunk);
                if (!result) {
                    MessageSender.sendCommandMessage(to, "land", "addmember", "error", Arrays.asList(new String[]{"%player%;" + toAdd.getName()}));
                    return true;
                }
                // Both replies fill %player% through the "key;value" pair form with the target's
                // name.
                MessageSender.sendCommandMessage(to, "land", "addmember", "success", Arrays.asList(new String[]{"%player%;" + toAdd.getName()}));
                try {
                // The target is told the owner name stored in baseData; any failure while
                // notifying is ignored, and the membership stays in place.
                if (toAdd.isOnline()) {
                        MessageSender.sendMessage(toAdd, Message.PLAYER_MEMBER_ADDED.format(Arrays.asList(new String[]{"%owner%;" + baseData.getOwner()})));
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
