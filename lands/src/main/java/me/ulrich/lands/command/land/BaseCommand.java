/*
 * Teleports a clan member to one of a clan's claimed chunks, chosen by a 1-based slot in args[0],
 * and optionally to another clan's chunks named by tag in args[1]. Permission, player sender,
 * cooldown, argument count and clan membership are checked in that order before any lookup. The
 * chunk's stored spawn is used when present. Otherwise a surface spot at the chunk's corner is
 * computed and refused if the block under it is unsafe. The player is charged and teleported with
 * a delay, and every path returns true.
 */
package me.ulrich.lands.command.land;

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
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BaseCommand implements SubCommand {
    @Override
    public boolean execute(Lands core, CommandSender sender, Command command, String s, String[] args, EnumMap<CommandArg, String> arg) {
        if(!LandsUtil.checkPermission(sender, "base", "land", true)) return true;
        if(!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }
        Player p =(Player) sender;
        if(!LandsUtil.checkCooldown(sender, "base", "land", true)) return true;
        if(args.length > 2) {
            MessageSender.sendCommandMessage(p, "land", "base", "usage", null);
            return true;
        }
        if(!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }
        // With no arguments, args[0] throws and the exception is swallowed, so the slot stays 1.
        // Values below 1 are clamped, so "0" or "-3" also become 1.
        int claim = 1, chunksSize;
        String tag = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        try{
            claim = Integer.parseInt(args[0]);
            if(claim < 1) claim = 1;
        }catch (Exception e){}
        try{
            // With no args[1], the index error skips this block and tag stays the player's own
            // clan. Naming another clan's tag needs the configured visit permission, but only when
            // that setting exists and is non-empty.
            if(!String.valueOf(args[1]).equals(ClanAPI.getInstance().getClan(PlayerAPI.getInstance().getClanID(p.getName())).getTagNoColor())
                    && ConfigFile.getMainConfig().contains("Config.visit_lands_permission")
                    && !ConfigFile.getMainConfig().getString("Config.visit_lands_permission").isEmpty()
                    && !p.hasPermission(ConfigFile.getMainConfig().getString("Config.visit_lands_permission"))
            ) {
                MessageSender.sendPlainMessage(p, Message.LAND_NOPERMISSION_VISIT.format(null));
                return true;
            }
            tag = String.valueOf(args[1]);
        } catch (Exception e){}
        List<Chunk> chunks = LandsAPI.getInstance().getAllChunksOfOwner(tag);
        chunksSize = chunks.size();
        // For example, a clan with 3 chunks asked for slot 5 gets MAX_CLAIMED with %max% 3. An
        // empty list skips this check and reaches the next one.
        if(chunksSize > 0 && claim > chunksSize) {
            MessageSender.sendPlainMessage(p,
                    Message.MAX_CLAIMED.format(null).replace("%max%", String.valueOf(chunksSize)));
            return true;
        }
        if(chunks.size() < 1) {
            MessageSender.sendPlainMessage(p, Message.DONTHAVE_CLAIM_CLAN.format(null));
            return true;
        }
        try {
        // The checks above keep the slot within 1..size, so slot - 1 is a valid list index.
        Chunk ch = chunks.get(claim - 1);
        String chunkId = PacketManager.getInstance().getLocals().encodeChunk(ch);
        // Base data is keyed by the encoded chunk id. A missing entry ends the command before any
        // charge.
        ChunksData data = LandsAPI.getInstance().getBaseData().get(chunkId);
        if(data == null) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }
        if(data.getSpawn() == null || data.getSpawn().isEmpty()){
            // Shifting by 4 multiplies by 16, giving the chunk's minimum block corner. Chunk x=3
            // gives block 48 and chunk x=-2 gives block -32.
            int blockX = ch.getX() << 4;
            int blockZ = ch.getZ() << 4;
            Location teleport = ch.getWorld().getHighestBlockAt(blockX, blockZ).getLocation();
            // The 0.5 offsets center the player on the block, and +1 puts them on top of the
            // highest block.
            teleport.add(0.5,1,0.5);
            // This is a separate copy of the same highest block moved one down, so the test below
            // inspects the block beneath the surface block.
            Location below = ch.getWorld().getHighestBlockAt(blockX, blockZ).getLocation();
            below.add(0.5,-1,0.5);
            // Liquid, air, or a Y below 2 refuses the teleport and reports the coordinates the
            // player would have reached.
            if(below.getBlock().isLiquid() || below.getBlock().getType() == Material.AIR || below.getBlock().getY() < 2) {
                MessageSender.sendPlainMessage(p, Message.LOCATION_BLOCKED.format(null).replace("%coord%",
                        new StringBuilder().append("x=").append(teleport.getX()).append(" y=").append(teleport.getY()).append(" z=").append(teleport.getZ()).toString()));
                return true;
            }
            // The charge comes only once the teleport goes ahead, in either branch.
            if(!LandsUtil.chargePlayer(p, "base", true)) return true;
            LandsAPI.getInstance().teleportDelay(p, teleport, true);
        }else {
           if(!LandsUtil.chargePlayer(p, "base", true)) return true;
           LandsAPI.getInstance().teleportDelay(p,
                   PacketManager.getInstance().getLocals().decodeLocation(data.getSpawn()), true);
        }        } catch (Exception e){
            MessageSender.sendCommandMessage(p, "land", "base", "error", null);
        }
        return true;
    }
}
