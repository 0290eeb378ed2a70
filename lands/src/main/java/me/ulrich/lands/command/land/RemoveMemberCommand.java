/*
 * Removes a named player from the member list of a land owned by the sender's clan. The sender
 * passes permission, player-only, cooldown, enabled-world, argument-count, clan and role checks.
 * It then picks the land: the chunk the player stands in, mapped to its base chunk when it is an
 * extension, or the land picked by the optional land number. It confirms the clan owns that land
 * and finds the member in the land's ChunksData by a case-insensitive name match. Only then does
 * it charge the sender, remove the member through LandsAPI and tell the removed player if they are
 * online.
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
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.storage.Message;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveMemberCommand implements SubCommand {
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> commandArgs) {
        if (!LandsUtil.checkPermission(sender, "removemember", "land", true)) {
            return true;
        }

        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));

            return true;
        }

        Player p = (Player) sender;
        if (!LandsUtil.checkCooldown(sender, "removemember", "land", true)) {
            return true;
        }

        if (!LandsAPI.getInstance().enabledWorld(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_WORLD_CLAIM.format(null));
            return true;
        }

        // args[0] is the member's name and args[1] an optional land number, so only one or two
        // arguments are accepted.
        if (args.length > 2 || args.length < 1) {
            MessageSender.sendCommandMessage(p, "land", "removemember", "usage", null);
            return true;
        }
        if (!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }

        if (!ClanAPI.getInstance().isLeader(p) && !ClanAPI.getInstance().isMod(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_LEADER_OR_COLEADER.format(null));
            return true;
        }


        // A mod passes the check above but stops here, so only the clan leader reaches the
        // removal.
        if (!ClanAPI.getInstance().isLeader(p)) {
            MessageSender.sendPlainMessage(p, Message.CANNOT_THIS_WITH_LEADER.format(null));
            return true;
        }

        String owner = null;
        // The colour-free clan tag is the owner key for ownerHasBases and getAllChunksOfOwner.
        owner = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        Chunk ch = p.getLocation().getChunk();
        // A clan with no lands at all is refused here, before the current chunk is looked at.
        if (!LandsAPI.getInstance().ownerHasBases(owner)) {
            MessageSender.sendPlainMessage(p, Message.NOT_OWNER.format(null));
            return true;
        }

        if (!ClanAPI.getInstance().isLeader(p)) {
            if (!ClanAPI.getInstance().isMod(p)) {
                MessageSender.sendPlainMessage(p, Message.CANNOT_THIS_WITH_LEADER.format(null));
                return true;
            }
        }
        // A non-null result means the current chunk is an extension; its id is decoded back to a
        // chunk, so ch becomes that land's base chunk.
        ChunksData data = LandsAPI.getInstance().isExtensionChunk(ch);
        if (data != null) {
            ch = PacketManager.getInstance().getLocals().decodeChunk(data.getId());
        }
        // An optional second argument picks one of the owner's lands by its number
        if (args.length == 2) {
            // Land numbers start at 1, so "2" selects index 1. A non-numeric or out-of-range value
            // is ignored, which leaves ch as the chunk resolved above.
            try {
                if (Integer.valueOf(args[1]) > 0) {
                    if (LandsAPI.getInstance().ownerHasBases(owner)) {
                        List<Chunk> chunks = LandsAPI.getInstance().getAllChunksOfOwner(owner);
                        if (chunks.size() >= Integer.valueOf(args[1])) {
                            ch = chunks.get((Integer.valueOf(args[1]) - 1));
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }

        // This check runs on whichever chunk was chosen: the current one, its base, or the
        // numbered land.
        if (!LandsAPI.getInstance().chunkHasOwner(ch) || ch == null) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }
        // Ownership is checked by the sender's name against the chosen chunk, not only by clan.
        if (!LandsAPI.getInstance().isOwnerOfChunk(p.getName(), ch)) {
            MessageSender.sendPlainMessage(p, Message.NOT_OWNER.format(null));
            return true;
        }

        // The encoded chunk is the key into getBaseData, which holds one ChunksData record per
        // land.
        String id = PacketManager.getInstance().getLocals().encodeChunk(ch);

        ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(id);

        if (chunksData == null) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }
        String player = null;
        // Naming oneself is refused by an exact match on the sender's name before the member
        // search.
        if (String.valueOf(args[0]).equals(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_IS_YOU.format(null));
            return true;
        }
        try {
            // The stored spelling of the name is kept, so "steve" matches and removes a member
            // listed as "Steve". If several names match, the last one wins. Any exception during
            // the search leaves player null, which is then reported as an unknown player.
            for (String playerName : chunksData.getMembers()) {
                if (playerName.equalsIgnoreCase(String.valueOf(args[0]))) {
                    player = playerName;
                }
            }
        } catch (Exception dd) {

        }

        if (player == null) {
            MessageSender.sendPlainMessage(p, Message.UNKNOWN_PLAYER.format(null));
            return true;
        }

        if (!chunksData.getMembers().contains(player)) {
            MessageSender.sendPlainMessage(p, Message.MEMBER_NOT_ADDED.format(null));
            return true;
        }

        // The charge comes after every lookup and validation and before the member is actually
        // removed.
        if (!LandsUtil.chargePlayer(p, "removemember", true)) {
            return true;
        }

        // A false result from removeMemberChunk is reported with the error message, which names
        // the player.
        if (!LandsAPI.getInstance().removeMemberChunk(player, ch)) {
            MessageSender.sendCommandMessage(p, "land", "removemember", "error", Arrays.asList("%player%;" + player));
            return true;
        }
        // Placeholder values are passed as "placeholder;value" strings, here %player% paired with
        // the removed name.
        MessageSender.sendCommandMessage(p, "land", "removemember", "success", Arrays.asList("%player%;" + player));
        try {
            // Bukkit.getPlayerExact gives null for an offline player. The resulting exception is
            // caught, so only online players are notified.
            if (Bukkit.getPlayerExact(player).isOnline()) {
                // The notice names the land's owner as stored in its ChunksData.
                MessageSender.sendMessage(Bukkit.getPlayerExact(player), Message.PLAYER_MEMBER_REMOVED.format(Arrays.asList("%owner%;" + chunksData.getOwner())));
            }
        } catch (Exception dd) {
        }
        return true;
    }

}
