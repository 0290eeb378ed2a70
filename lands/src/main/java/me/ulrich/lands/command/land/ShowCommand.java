/*
 * Shows particle outlines over the land the player stands in, when Config.particle_enabled is
 * true. After permission, player-only, cooldown and enabled-world checks, the current chunk must
 * have an owner. Its base record must also be found, with an extension chunk mapped to its base
 * id. The player is then charged and floor particles are drawn over every chunk and extension of
 * that land. There is no clan or ownership check here, so any player who passes the earlier checks
 * can view a land.
 */
package me.ulrich.lands.command.land;

import java.util.EnumMap;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.handler.CommandArg;
import me.ulrich.lands.handler.SubCommand;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.message.LandsUtil;
import me.ulrich.lands.message.MessageSender;

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShowCommand implements SubCommand {
    @Override
    public boolean execute(Lands plugin, CommandSender sender, Command command, String label, String[] args, EnumMap<CommandArg, String> commandArgs) {
        if (!LandsUtil.checkPermission(sender, "show", "land", true)) {
            return true;
        }

        if (!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }

        Player p = (Player) sender;
        if (!LandsUtil.checkCooldown(sender, "show", "land", true)) {
            return true;
        }

        if (!LandsAPI.getInstance().enabledWorld(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_WORLD_CLAIM.format(null));
            return true;
        }

        // A false or missing particle setting gives the disabled message before any chunk lookup.
        if (!ConfigFile.getMainConfig().getBoolean("Config.particle_enabled")) {
            MessageSender.sendPlainMessage(p, Message.THIS_IS_DISABLED.format(null));
            return true;
        }


        Chunk ch = p.getLocation().getChunk();
        if (!LandsAPI.getInstance().chunkHasOwner(ch)) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }
        // The encoded chunk is the default getBaseData key; an extension chunk uses its base
        // land's id instead.
        String id = PacketManager.getInstance().getLocals().encodeChunk(ch);
        ChunksData baseLand = LandsAPI.getInstance().isExtensionChunk(ch);
        if (baseLand != null) {
            id = baseLand.getId();
        }
        ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(id);

        // An owned chunk with no base record is still reported as having no owner.
        if (chunksData == null) {
            MessageSender.sendPlainMessage(p, Message.CHUNK_HASNOT_OWNER.format(null));
            return true;
        }


        // The charge comes only after the land record is found, so a failed lookup costs nothing.
        if (!LandsUtil.chargePlayer(p, "show", true)) {
            return true;
        }

        // Each chunk of the land, extensions included, gets its own particle call with the same
        // fixed arguments; ch may be the extension chunk itself.
        for (Chunk chunk : LandsAPI.getInstance().getAllChunksAndExtensionsOfChunk(ch)) {
            LandsAPI.getInstance().showFloorParticleChunk(p, chunk, 5, "REDSTONE", 3, 4);
        }

        // The success message is sent once, after every chunk's particles have been requested.
        MessageSender.sendCommandMessage(p, "land", "show", "success", null);
        return true;
    }
}
