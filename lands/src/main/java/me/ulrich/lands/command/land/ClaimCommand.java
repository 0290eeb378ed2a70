/*
 * Claims the chunk the player stands in for their clan. A series of early-return checks runs
 * first: permission, player sender, cooldown, enabled world, clan membership, clan rank, clan
 * limit, existing owner, distance from other clans' land, WorldGuard regions and balance. The
 * chunk is then added. Money is withdrawn only after the add succeeds, and then the fence, success
 * message and claim effect follow.
 */
package me.ulrich.lands.command.land;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.EnumMap;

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
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClaimCommand implements SubCommand {
    @Override
    public boolean execute(Lands core, CommandSender sender, Command command, String s, String[] args, EnumMap<CommandArg, String> arg) {
        if(!LandsUtil.checkPermission(sender, "claim", "land", true)) return true;
        if(!(sender instanceof Player)) {
            MessageSender.sendPlainMessage(sender, Message.COMMAND_BY_PLAYER.format(null));
            return true;
        }
        Player p =(Player) sender;
        if(!LandsUtil.checkCooldown(sender, "claim", "land", true)) return true;
        if(!LandsAPI.getInstance().enabledWorld(p)) {
            MessageSender.sendPlainMessage(p, Message.DONT_WORLD_CLAIM.format(null));
            return true;
        }
        if(!PlayerAPI.getInstance().hasClan(p.getName())) {
            MessageSender.sendPlainMessage(p, Message.PLAYER_DONTHAVE_CLAN.format(null));
            return true;
        }
        // When moderators_claim_bases is true, a moderator or the leader may claim. Otherwise only
        // the leader may.
        if(ConfigFile.getMainConfig().getBoolean("Config.moderators_claim_bases")){
            if (!ClanAPI.getInstance().isMod(p) && !ClanAPI.getInstance().isLeader(p)) {
                MessageSender.sendPlainMessage(p, Message.DONT_LEADER_OR_COLEADER.format(null));
                return true;
            }
        }else{
            if (!ClanAPI.getInstance().isLeader(p)) {
                MessageSender.sendPlainMessage(p, Message.DONT_LEADER.format(null));
                return true;
            }
        }
        String tag = PlayerAPI.getInstance().getPlayerClan(p.getName()).getTagNoColor();
        int claims = LandsAPI.getInstance().countBasesOwner(tag);
        int maxChunks = ConfigFile.getMainConfig().getInt("Config.chunks_max_clan");
        int maxChunksMember = ConfigFile.getMainConfig().getInt("Config.chunks_start_clan");
        int additionalChunks = LandsAPI.getInstance().chunksLimit(p);
        Chunk ch  = null;
        Location l = p.getLocation();
        ch = l.getChunk();
        // The limit is the per-member start allowance times the member count plus the player's
        // additional chunks, capped at chunks_max_clan. With a start of 2, 5 members and 3
        // additional, it is 13, which a cap of 10 reduces to 10.
        int max =    (maxChunksMember * PlayerAPI.getInstance().getPlayerClan(p.getName()).getMembers().size()) + additionalChunks;
        if(max > maxChunks) {
            max = maxChunks;
        }
        // Reaching the limit blocks the claim unless a bypass permission is configured, non-empty,
        // and held by the player.
        if(claims >= max
                && (ConfigFile.getMainConfig().getString("Config.bypass_lands_permission", "").isEmpty()
                || !p.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission")))) {
            MessageSender.sendPlainMessage(p, Message.MAX_CLAIMED.format(null).replace("%max%", String.valueOf(max)));
            return true;
        }
        // Any existing owner blocks the claim, including the player's own clan.
        if(LandsAPI.getInstance().chunkHasOwner(ch)){
            MessageSender.sendPlainMessage(p, Message.CHUNK_HAS_OWNER.format(null));
            return true;
        }
       try {
           // A distance of 0 or less disables this check. Any owned chunk in range not owned by
           // the player rejects the claim. Exceptions are printed and the claim continues.
           if (ConfigFile.getMainConfig().getInt("Config.claim_distance_other_terrain") > 0) {
               for (Chunk nearby : LandsAPI.getInstance().chunksAround(l.getChunk(),
                       ConfigFile.getMainConfig().getInt("Config.claim_distance_other_terrain"))) {
                   if (LandsAPI.getInstance().chunkHasOwner(nearby) && !LandsAPI.getInstance().isOwnerOfChunk(p.getName(), nearby)) {
                       MessageSender.sendPlainMessage(p, Message.VERY_ANOTHER_CLOSE.format(null));
                       return true;
                   }
               }
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        try {
            // Regions are tested only when WorldGuard is hooked. Any exception here is swallowed
            // and the claim goes on.
            for (String region : ConfigFile.getMainConfig().getStringList("Config.disabled_regions")) {
                if (Lands.getCore().isWorldGuardHooked() && Lands.getCore().getWorldGuardHook().getRegionIds(p).contains(region)) {
                    MessageSender.sendPlainMessage(p, Message.DISABLED_REGION.format(null));
                    return true;
                }
            }
        } catch (Exception e){}
        double price = ConfigFile.getMainConfig().getDouble("Prices.list.claim");
        // The balance is checked before addChunk so no chunk is added for a player who cannot pay.
        // A price of 0 or less skips this check.
        if(ConfigFile.getMainConfig().getBoolean("Prices.enabled")
                && Lands.getCore().isVaultHooked() && price > 0
                && !Lands.getCore().getEconomy().has(p, price)) {
            MessageSender.sendPlainMessage(p,
                    Message.DONTHAVE_MONEY.format(null).replace("%amount%",
                    NumberFormat.getInstance().format(price)));
            return true;
        }
        // When addChunk fails, the command returns before the withdrawal, so a failed claim costs
        // nothing.
        if(!LandsAPI.getInstance().addChunk(tag, ch, p)) {
            MessageSender.sendCommandMessage(p, "land", "claim", "error", null);
            return true;
        }
        // Withdrawal needs prices enabled and an economy present, using the configured claim price.
        if(ConfigFile.getMainConfig().getBoolean("Prices.enabled") && Lands.getCore().isVaultHooked()) {
            // This block is not gated on price > 0, so a zero price withdraws 0 and still sends
            // the debit message.
            Lands.getCore().getEconomy().withdrawPlayer(p, price);
            MessageSender.sendPlainMessage(p, Message.DEBITED_MONEY.format(null).replace("%amount%", NumberFormat.getInstance().format(price)));
        }
        LandsAPI.getInstance().fence(p);
        MessageSender.sendCommandMessage(p, "land", "claim", "success", null);
        // The effect is given a one-element list holding only the newly claimed chunk.
        LandsAPI.getInstance().claimEffect(Arrays.asList(ch), p);
        return true;
    }
}
