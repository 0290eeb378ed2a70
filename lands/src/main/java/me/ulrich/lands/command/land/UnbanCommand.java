/*
 * Lifts a land ban from a named player, at a clan leader's or moderator's request. The execute
 * method runs a chain of checks: permission, player sender, cooldown, enabled world, argument
 * count, clan membership, role, clan bases and chunk ownership. Each check sends its own message
 * and returns on failure. It then picks the base to act on: the chunk the player stands in, that
 * chunk's main chunk if it is an extension, or a base chosen by an optional 1-based number. Only
 * after the name is found in that base's ban list does it charge the player, remove the ban
 * through LandsAPI and tell the unbanned player if they are online.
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

public class UnbanCommand implements SubCommand {

    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> flags) {

        //CHECK: PERMISSION
        if (!LandsUtil.checkPermission(sender, "unban", "land", true))
            return true;

        //CHECK: TYPE OF SENDER
        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;

        //CHECK: COOLDOWN
        if (!LandsUtil.checkCooldown(sender, "unban", "land", true)) {
            return true;
        }

        //CHECK: IF WORLD IS ENABLED
        if (!LandsAPI.getInstance().enabledWorld(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_WORLD_CLAIM.format(null));
            return true;
        }

        //CHECK: IS ARGS CORRECT?
        if (args.length > 2 || args.length < 1) {
            MessageSender.sendCommandMessage(p, "land", "unban", "usage", null);
            return true;
        }

        //CHECK: IF HAS CLAN
        if (!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }


        // Leaders and moderators both pass here; this command does not consult the
        // moderators_claim_bases setting.
        if (!ClanAPI.getInstance().isLeader(p) && !ClanAPI.getInstance().isMod(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_LEADER_OR_COLEADER.format(null));
            return true;
        }

        String tag = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();

        Chunk chunk = p.getLocation().getChunk();

        //CHECK: IF CLAN HAS BASES
        if (!LandsAPI.getInstance().ownerHasBases(tag)) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }

        //CHECK: IF PLAYER IS OWNER OF THE CHUNK
        if (!LandsAPI.getInstance().isOwnerOfChunk(p.getName(), chunk)) {
            MessageSender.sendPlainMessage(p, Message.NOT_OWNER.format(null));
            return true;
        }

        //USE MAIN CHUNK IF THIS IS AN EXTENSION
        ChunksData baseLand = LandsAPI.getInstance().isExtensionChunk(chunk);

        // When the standing chunk is an extension, the base's main chunk, decoded from the base
        // id, is used instead.
        if (baseLand != null) {
            chunk = PacketManager.getInstance().getLocals().decodeChunk(baseLand.getId());
        }


        //OPTIONAL BASE NUMBER SELECTS ANOTHER BASE OF THE CLAN
        if (args.length == 2) {

            try {
                // The number is 1-based: with three bases, "2" picks clanChunks.get(1). Zero,
                // negatives, numbers above the base count and non-numeric text (whose
                // NumberFormatException is swallowed below) leave the chunk chosen above.
                if (Integer.valueOf(args[1]) > 0) {
                    if (LandsAPI.getInstance().ownerHasBases(tag)) {
                        List<Chunk> clanChunks = LandsAPI.getInstance().getAllChunksOfOwner(tag);
                        if (clanChunks.size() >= Integer.valueOf(args[1]))
                            chunk = clanChunks.get(Integer.valueOf(args[1]) - 1);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        //CHECK IF CHUNK HAS OWNER
        if (!LandsAPI.getInstance().chunkHasOwner(chunk) || chunk == null) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }

        //GET BASE DATA OF CHUNK
        String chunkId = PacketManager.getInstance().getLocals().encodeChunk(chunk);
        // The chunk is encoded to the id string that keys getBaseData(); a missing entry is
        // reported as an unowned chunk.
        ChunksData data = LandsAPI.getInstance().getBaseData().get(chunkId);

        if (data == null) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }

        //FIND BANNED MEMBER
        String bannedName = null;

        // Naming oneself is refused by an exact, case-sensitive comparison with the sender's name.
        if (String.valueOf(args[0]).equals(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_IS_YOU.format(null));
            return true;
        }

        // If the ban list cannot be read, bannedName stays null and the player is reported as not
        // banned.
        try {
            // Matching is case-insensitive, and bannedName keeps the spelling stored in the list,
            // which removal and the notification then use; with several matches the last one wins.
            for (String banned : data.getBannedMembers()) {
                if (banned.equalsIgnoreCase(String.valueOf(args[0])))
                    bannedName = banned;
            }
        } catch (Exception ignored) {
        }

        if (bannedName == null) {
            MessageSender.sendPlainMessage(p, Message.MEMBER_NOT_BANNED.format(null));
            return true;
        }


        // The charge comes only after every check above, so a rejected request costs nothing; a
        // failed charge ends the command.
        if (!LandsUtil.chargePlayer(p, "unban", true))
            return true;


        // On failure the error message is sent and the command ends before any notification.
        if (LandsAPI.getInstance().removeBannedMemberChunk(bannedName, chunk)) {
            MessageSender.sendCommandMessage(p, "land", "unban", "success", Arrays.asList("%player%;" + bannedName));
        } else {
            MessageSender.sendCommandMessage(p, "land", "unban", "error", Arrays.asList("%player%;" + bannedName));
            return true;
        }


        try {
            // Bukkit.getPlayer returns null when no matching player is online, and the resulting
            // exception is swallowed, so an offline player is simply not notified.
            if (Bukkit.getPlayer(bannedName).isOnline()) {
                MessageSender.sendMessage(Bukkit.getPlayer(bannedName), Message.PLAYER_MEMBER_UNBANNED.format(Arrays.asList("%owner%;" + data.getOwner())));
            }

        } catch (Exception ignored) {
        }


        return true;
    }

}
