/*
 * Reports on the chunk the player stands in, once the player is in a world listed in
 * enabled_worlds and has been charged. If the player owns the chunk, the chunk or its base is
 * found in the clan's chunk list and the info GUI opens at that 1-based slot. Otherwise a text
 * message is sent with the chunk coordinates and the owner, or NONE when unowned.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;
import java.util.List;

import me.ulrich.clans.api.PlayerAPI;
import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.GuiAPI;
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
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InfoCommand implements SubCommand {
    @Override
    public boolean execute(Lands core, CommandSender sender, Command command, String s, String[] args, EnumMap<CommandArg, String> arg) {
        if(!LandsUtil.checkPermission(sender, "info", "land", true)) return true;
        if(!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }
        Player p =(Player) sender;
        if(!LandsUtil.checkCooldown(sender, "info", "land", true)) return true;
        // The world is tested against the enabled_worlds list by name directly, not through
        // LandsAPI.enabledWorld as ClaimCommand does.
        if(!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(p.getWorld().getName())) {
            MessageSender.sendPlainMessage(p, Message.DONT_WORLD_CLAIM.format(null));
            return true;
        }
        // The charge is taken before any outcome, including the error paths and an owned chunk
        // that matches no list entry.
        if(!LandsUtil.chargePlayer(p, "info", true)) return true;
        try {
        Location l = p.getLocation();
        Chunk ch = l.getBlock().getChunk();
        if(LandsAPI.getInstance().isOwnerOfChunk(p.getName(), ch)) {
        String tag = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        try {
                String chunkId = PacketManager.getInstance().getLocals().encodeChunk(ch);
                // For an extension chunk, the id of its base is used instead, so the GUI shows the
                // base's slot.
                ChunksData baseLand = LandsAPI.getInstance().isExtensionChunk(ch);
                 if(baseLand != null){
                  chunkId = baseLand.getId();
                 }
                Chunk baseChunk = PacketManager.getInstance().getLocals().decodeChunk(chunkId);
                List<Chunk> clanChunks = LandsAPI.getInstance().getAllChunksOfOwner(tag);
                // The slot is the index plus 1, so the third list entry opens "info_land:3".
                for (int i = 0; i < clanChunks.size(); i++) {
                    Chunk chunk = clanChunks.get(i);
                    // The decoded chunk and the list entry are matched by equals, not by object
                    // identity. With no match, nothing is sent.
                    if(chunk.equals(baseChunk)) {
                        GuiAPI.getInstance().openGui(p, new StringBuilder().append("info_land:").append(i+1).toString());
                        return true;
                    }
                }
        } catch (Exception e){
            e.printStackTrace();
            MessageSender.sendCommandMessage(p, "land", "info", "error", null);
        }
        } else {
            MessageSender.sendPlainMessage(p, Message.LAND_INFO_READER.format(null));
            String msg = Message.LAND_INFO_FORMAT.format(null).
                    replace("%chunk%",
                            ConfigFile.colorize(new StringBuilder().append("x:").append(l.getBlock().getChunk().getX()).append(" z:").append(l.getBlock().getChunk().getZ()).toString()));
            // If the chunk is owned but the owner lookup returns null, %chunk_owner% is left
            // unreplaced in the message.
            if(LandsAPI.getInstance().chunkHasOwner(ch)) {
                String chunkOwner = LandsAPI.getInstance().getChunkOwner(ch);
                if(chunkOwner != null){
                    msg = msg.replace("%chunk_owner%", chunkOwner);
                }
            }else {
                msg = msg.replace("%chunk_owner%", Message.NONE.format(null));
            }
            MessageSender.sendPlainMessage(p, ConfigFile.colorize(msg));
        }} catch (Exception e){
            MessageSender.sendCommandMessage(p, "land", "info", "error", null);
        }
        return true;
    }
}
