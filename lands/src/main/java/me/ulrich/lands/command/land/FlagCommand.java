/*
 * Sets a flag on one of the player's clan chunks. The chunk is picked by a 1-based slot in args[0]
 * and the flag by "NAME:VALUE" in args[1], both matched against EnumData enums. Only clan leaders
 * or moderators whose clan owns bases get past the checks. The slot is resolved, then ownership is
 * checked, then the flag is parsed. The player is charged before changeFlag runs, and a
 * confirmation is built from a Message constant named after the value.
 */
package me.ulrich.lands.command.land;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.EnumData;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.Message;

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FlagCommand implements SubCommand {
    @Override
    public boolean execute(Lands core, CommandSender sender, Command command, String s, String[] args, EnumMap<CommandArg, String> arg) {
        if(!LandsUtil.checkPermission(sender, "flag", "land", true)) return true;
        if(!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }
        Player p =(Player) sender;
        if(!LandsUtil.checkCooldown(sender, "flag", "land", true)) return true;
        // Exactly two arguments are required, such as "2 NAME:VALUE".
        if(args.length != 2) {
            MessageSender.sendCommandMessage(p, "land", "flag", "usage", null);
            return true;
        }
        if(!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }
        if(!ClanAPI.getInstance().isLeader(p) && !ClanAPI.getInstance().isMod(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_LEADER_OR_COLEADER.format(null));
            return true;}
        String tag = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        if(!LandsAPI.getInstance().ownerHasBases(tag)) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }
        Chunk ch = null; EnumData.ChunkFlags flag = null; EnumData.ChunkFlagsAccept flagValue = null;
        try {
            List<Chunk> clanChunks = LandsAPI.getInstance().getAllChunksOfOwner(tag);
            // A non-numeric slot throws. The exception is printed and the usage is shown.
            Integer slot = Integer.valueOf(args[0]);
            if(slot < 1) {
                MessageSender.sendPlainMessage(p, Message.GREATER_THAN_ZERO.format(null));
                return true;
            }
            // The slot must lie in 1..size. With 4 chunks, slot 5 gets MAX_CLAIMED with %max% 4.
            if(slot > clanChunks.size()) {
                MessageSender.sendPlainMessage(p,
                        Message.MAX_CLAIMED.format(null).replace("%max%", String.valueOf(clanChunks.size())));
                return true;
            }
            ch = clanChunks.get(slot - 1);
        } catch (Exception e){
            e.printStackTrace();
            MessageSender.sendCommandMessage(p, "land", "flag", "usage", null);
            return true;
        }
        // Ownership is checked by player name against the chosen chunk.
        if(!LandsAPI.getInstance().isOwnerOfChunk(p.getName(), ch)) {
            MessageSender.sendPlainMessage(p, Message.NOT_OWNER.format(null));
            return true;
        }
        if(!LandsAPI.getInstance().chunkHasOwner(ch) || ch == null) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }
        try {
            // Both parts are uppercased before valueOf. If there is no colon or the flag name is
            // unknown, flag stays null and FLAG_ERROR with FLAG_LIST is sent. A known flag with an
            // unknown value leaves only flagValue null, which gives FLAGVALUE_ERROR.
            if (args[1].contains(":")) {
                String[] flagParts = args[1].split(":");
                flag = EnumData.ChunkFlags.valueOf(String.valueOf(flagParts[0]).toUpperCase());
                flagValue = EnumData.ChunkFlagsAccept.valueOf(String.valueOf(flagParts[1]).toUpperCase());
            }
        }catch (Exception e){}
        if(flag == null) {
            MessageSender.sendPlainMessage(p, Message.FLAG_ERROR.format(null));
            MessageSender.sendPlainMessage(p, Message.FLAG_LIST.format(null));
            return true;
        }
        if(flagValue == null) {
            MessageSender.sendPlainMessage(p, Message.FLAGVALUE_ERROR.format(null));
            return true;
        }
       // The charge comes before changeFlag, so a false result from changeFlag sends "error" after
       // the player has paid.
       if(!(LandsUtil.chargePlayer(p, "flag", true))) return true;
        if(!LandsAPI.getInstance().changeFlag(ch, flag, flagValue)) {
            MessageSender.sendCommandMessage(p, "land", "flag", "error", null);
            return true;
        }
        // The placeholder is "%flag%;" plus the flag name, a colon and the text of Message
        // constant FLAG_<VALUE>. This line sits outside any try, so a value with no such constant
        // makes valueOf throw out of execute.
        MessageSender.sendCommandMessage(p, "land", "flag", "success",
                Arrays.asList(new StringBuilder().append("%flag%;").append(flag.toString()).append(":").append(Message.valueOf(new StringBuilder().append("FLAG_").append(String.valueOf(flagValue.toString()).toUpperCase()).toString()).format(null)).toString()));
        return true;
    }
}
