/*
 * Blocks two kinds of harm inside claimed land, in worlds listed under Config.enabled_worlds. The
 * first is splash potions thrown by players who are neither a member nor the owner of the chunk.
 * The second is player-versus-player damage where the land's PvP flag is off. Both handlers cancel
 * the Bukkit event, fire an EventLandCall naming the offending player, and send a denial message
 * no more than once per short cooldown.
 */
package me.ulrich.lands.listeners;

import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PotionSplashEvent;

public class EntityProtectionListener implements Listener {

    /**
     * Runs at LOWEST priority, so it sees the splash before most other listeners; a splash that an
     * earlier listener has already cancelled is left alone.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPotionSplash(PotionSplashEvent e) {
        if(!(e.getPotion().getShooter() instanceof Player))
            return;

        if(e.isCancelled())
            return;

        // A single affected entity standing in a chunk the shooter may not use cancels the whole
        // splash, including its effect on entities elsewhere. The return below then gives one
        // event and one message per splash.
        for(LivingEntity entity : e.getAffectedEntities()){
            Chunk chunk = entity.getLocation().getChunk();

            if(!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(chunk.getWorld().getName()))
                continue;

            if (!LandsAPI.getInstance().chunkHasOwner(chunk))
                continue;

            Player shooter = (Player ) e.getPotion().getShooter();

            // Only membership and ownership decide here; no land flag is consulted for potions.
            if (!LandsAPI.getInstance().isMemberOfChunk(chunk, shooter) && !LandsAPI.getInstance().isOwnerOfChunk(shooter.getName(), chunk)) {
                e.setCancelled(true);
                try {
                    EventLandCall event = new EventLandCall(e.getEventName(), shooter);
                    Bukkit.getPluginManager().callEvent(event);
                }catch (Exception ignored){}
                // The "land_dont_edit" cooldown of 2 holds back repeat messages, while every
                // splash in that time is still cancelled.
                if (!Cooldown.isOnCooldown(shooter.getUniqueId(), "land_dont_edit")) {
                    new Cooldown(shooter.getUniqueId(), "land_dont_edit", 2).start();

                    MessageSender.sendPlainMessage(shooter, Message.LAND_ITEM_BLOCKED.format((List) null));
                }
                return;
            }
        }
    }

    /**
     * Registered at default priority, unlike the splash handler. It only acts when both the
     * attacker and the victim resolve to players.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event instanceof EntityDamageByEntityEvent))
            return;

        if(event.isCancelled())
            return;

        EntityDamageByEntityEvent byEntityEvent = (EntityDamageByEntityEvent) event;

        Player damager = null, damaged = null;

        if (!(byEntityEvent.getEntity() instanceof Player))
            return;

        damaged = (Player) byEntityEvent.getEntity();

        if (byEntityEvent.getDamager() instanceof Player)
            damager = (Player) byEntityEvent.getDamager();

        // For projectile damage, the shooter counts as the damager. If the damager is not a
        // Projectile, the cast throws and the catch keeps whatever damager was found above.
        try {
            if (byEntityEvent.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
                Projectile projectile = (Projectile) byEntityEvent.getDamager();

                if (projectile.getShooter() instanceof Player)
                    damager = (Player) projectile.getShooter();
            }
        } catch (Exception ignored) {

        }

        // instanceof is false for null, so this also returns when no attacking player was found,
        // for example when a mob deals the hit.
        if (!(damager instanceof Player) || !(damaged instanceof Player))
            return;

        // Damaging oneself, for example with one's own arrow, is never blocked.
        if (damaged.equals(damager))
            return;

        if (damager == null || damaged == null)
            return;

        if (!ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(damaged.getLocation().getWorld().getName()))
            return;

        // The victim's chunk decides. A player standing in a land without PvP is shielded from
        // attackers anywhere, but an attacker's own land gives no cover to victims outside it.
        Chunk chunk = damaged.getLocation().getChunk();

        if (LandsAPI.getInstance().chunkHasOwner(chunk)) {
            String chunkid = PacketManager.getInstance().getLocals().encodeChunk(chunk);

            ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chunk);

            if (mainChunkData != null)
                chunkid = mainChunkData.getId();

            ChunksData chunkData = LandsAPI.getInstance().getBaseData().get(chunkid);

            if (!chunkData.getChunkFlags().isPvp()) {
                event.setCancelled(true);
                try {
                    EventLandCall landcall = new EventLandCall(event.getEventName(), damager);
                    Bukkit.getPluginManager().callEvent(landcall);
                }catch (Exception ignored){}

                // This cooldown key is separate from the splash handler's key, so the PvP message
                // and the potion message are throttled independently.
                if (!Cooldown.isOnCooldown(damager.getUniqueId(), "land_dont_edit6")) {
                    new Cooldown(damager.getUniqueId(), "land_dont_edit6", 2).start();

                    MessageSender.sendPlainMessage(damager, Message.PLAYER_PVP_DENY.format((List) null));
                }
            }
        }
    }

}
