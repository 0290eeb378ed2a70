/*
 * Sets a clan land's spawn to the player's current location. Only an empty argument list is
 * accepted; any argument gives the usage message. The player must be in a clan as its leader or a
 * mod, the clan must own lands, and the player must own the chunk they stand in. The land's
 * ChunksData is then found, with an extension chunk resolved to its base land's id. Only after
 * that is the player charged and setSpawn called with the chunk and location.
 */
package me.ulrich.lands.command.land;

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

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetSpawnCommand implements SubCommand {
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> commandArgs) {
        if (!LandsUtil.checkPermission(sender, "setspawn", "land", true)) {
            return true;
        }

        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;
        if (!LandsUtil.checkCooldown(sender, "setspawn", "land", true)) {
            return true;
        }

        if (!LandsAPI.getInstance().enabledWorld(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_WORLD_CLAIM.format(null));
            return true;
        }

        // Any argument sends the command to the usage message in the outer else branch.
        if (args.length < 1) {
            if (!PlayerAPI.getInstance().hasClan(p.getName())) {
                MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
                return true;
            }

            // Unlike member removal, a mod as well as the leader may set the spawn.
            if (!ClanAPI.getInstance().isLeader(p) && !ClanAPI.getInstance().isMod(p)) {
                MessageSender.sendPlainMessage(p, Message.DONT_LEADER_OR_COLEADER.format(null));
                return true;
            }

            String owner = null;
            // The colour-free clan tag is the owner key passed to ownerHasBases.
            owner = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
            Chunk ch = p.getLocation().getChunk();
            if (!LandsAPI.getInstance().ownerHasBases(owner)) {
                MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
                return true;
            }

            // Ownership is checked for the chunk the player is standing in.
            if (!LandsAPI.getInstance().isOwnerOfChunk(p.getName(), ch)) {
                MessageSender.sendPlainMessage(p, Message.NOT_OWNER.format(null));
                return true;
            }
            if (args.length == 1) {
                try {
                    if (Integer.valueOf(args[0]) > 0) {
                        if (LandsAPI.getInstance().ownerHasBases(owner)) {
                            List<Chunk> chunks = LandsAPI.getInstance().getAllChunksOfOwner(owner);
                            if (chunks.size() >= Integer.valueOf(args[0])) {
                                ch = chunks.get((Integer.valueOf(args[0]) - 1));
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }

            if (LandsAPI.getInstance().chunkHasOwner(ch) && ch != null) {
                // The encoded chunk is the default key into getBaseData.
                String id = PacketManager.getInstance().getLocals().encodeChunk(ch);
                ChunksData data = LandsAPI.getInstance().isExtensionChunk(ch);
                if (data != null) {
                    // For an extension chunk the base land's id replaces the key, so the lookup
                    // finds that land's record.
                    id = data.getId();
                }
                ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(id);

                if (chunksData == null) {
                    MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
                    return true;
                }
                // The charge happens only once a land record has been found.
                if (!LandsUtil.chargePlayer(p, "setspawn", true)) {
                    return true;
                }

                // setSpawn receives the chunk the player stands in, even when it is an extension;
                // the base id was used only for the record lookup.
                if (!LandsAPI.getInstance().setSpawn(ch, p.getLocation())) {
                    MessageSender.sendCommandMessage(p, "land", "setspawn", "error", null);
                    return true;
                }
                MessageSender.sendCommandMessage(p, "land", "setspawn", "success", null);
            } else {
                // Reached when the chosen chunk has no owner.
                MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            }
        } else {
            MessageSender.sendCommandMessage(p, "land", "setspawn", "usage", null);
        }
        return true;
    }
}
