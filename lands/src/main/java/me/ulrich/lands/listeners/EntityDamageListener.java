/*
 * Decides whether a player may damage a non-player entity standing in an owned chunk of an enabled
 * world, either by a direct hit or by a projectile the player shot. The victim's chunk is what is
 * checked, not the attacker's, so a player standing outside the land can still be stopped from
 * hurting what is inside it. Holders of the bypass permission are never stopped. Ban refusals send
 * the BANNED chunk message under a per-player cooldown, and mob damage refusals fire EventLandCall
 * instead of messaging.
 */
package me.ulrich.lands.listeners;

import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.EnumData;
import me.ulrich.lands.events.EventLandCall;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.storage.ConfigFile;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Protects entities other than players in owned chunks of enabled worlds from players, whether
 * they hit directly or with projectiles they shot.
 */
public class EntityDamageListener implements Listener {

    /**
     * Without ignoreCancelled this also runs on damage already cancelled elsewhere.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        Entity entity = event.getEntity();
        Entity damager = event.getDamager();
        Location entityLocation = entity.getLocation();
        Chunk entityChunk = entityLocation.getChunk();
        if (entity == null || damager == null || entityLocation == null)
            return;
        // The world list is read from the main config on every hit, so it is whatever the config
        // holds at that moment.
        List<String> enabledWorlds = ConfigFile.getMainConfig().getStringList("Config.enabled_worlds");
        boolean containsWorld = enabledWorlds.contains(entityLocation.getWorld().getName());
        // Hits in unclaimed chunks are left alone; only_edit_claimed is not consulted here, unlike
        // in the fluid flow handler.
        if (!containsWorld || !LandsAPI.getInstance().chunkHasOwner(entityChunk))
            return;
        if (!(event instanceof EntityDamageEvent) && !(event instanceof EntityDamageByEntityEvent))
            return;
        // Damage to players is not decided here.
        if (entity instanceof Player)
            return;

        // For monsters, animals and animal tamers, outsiders are blocked only while the land's mob
        // damage flag is off, and banned players always. Members and owners are never blocked.
        if (entity instanceof Monster || entity instanceof Animals || entity instanceof AnimalTamer) {
            if (damager instanceof Projectile) {
                // The damager is read from the event again; it is the same object tested just
                // above.
                Projectile projectile = (Projectile) event.getDamager();
                // Projectiles from non-players, such as dispensers or mobs, are left alone.
                if (projectile == null || !(projectile.getShooter() instanceof Player))
                    return;
                // getShooter returns a ProjectileSource, so this cast is valid only because of the
                // instanceof test just above.
                Player shooter = (Player) projectile.getShooter();
                // Bypass is checked before membership and bans, so a bypass holder who is also
                // banned is let through.
                if (shooter.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission")))
                    return;
                if (!LandsAPI.getInstance().isMemberOfChunk(entityChunk, shooter) && !LandsAPI.getInstance().isOwnerOfChunk(shooter.getName(), entityChunk)) {
                    // In this branch the ban is checked only for non-members, so a banned player
                    // still listed as member or owner passes.
                    if (LandsAPI.getInstance().isBannedOfChunk(entityChunk, shooter)) {
                        event.setCancelled(true);
                        // The cooldown key land_dont_edit6 is the same one the bucket handler uses
                        // for its ban message, so one ban notice within the cooldown silences the
                        // other for that player.
                        if (!Cooldown.isOnCooldown(shooter.getUniqueId(), "land_dont_edit6")) {
                            new Cooldown(shooter.getUniqueId(), "land_dont_edit6", 2).start();
                            // The message gets its data from getChunkData, while the flag check
                            // below looks the record up by the extension-aware key.
                            LandsAPI.getInstance().sendMessagesChunkChange(shooter, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(entityChunk));
                        }
                        return;
                    }
                    String key = PacketManager.getInstance().getLocals().encodeChunk(entityChunk);
                    // The flags of an extension chunk are stored under its main chunk's id.
                    ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(entityChunk);
                    if (mainChunkData != null) {
                        key = mainChunkData.getId();
                    }
                    ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(key);
                    // Example: an outsider shoots a cow in owned land while the mob damage flag is
                    // on; the hit goes through and nothing is sent. With the flag off, the hit is
                    // cancelled.
                    if (!chunksData.getChunkFlags().isMobDamage()) {
                        event.setCancelled(true);
                        try {
                            // The custom event carries null as its player even though the shooter
                            // is known here.
                            EventLandCall custom = new EventLandCall(event.getEventName(), null);
                            Bukkit.getPluginManager().callEvent(custom);
                        } catch (Exception unused) {
                        }
                    }
                }
            } else if (event.getDamager() instanceof Player) {
                // Direct hits follow the same rules as projectiles shot by players.
                Player attacker = (Player) event.getDamager();
                if (attacker.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission")))
                    return;
                // Example: a banned non-member is refused with the BANNED message, while a
                // non-member who is not banned is refused only when mob damage is off.
                if (!LandsAPI.getInstance().isMemberOfChunk(entityChunk, attacker) && !LandsAPI.getInstance().isOwnerOfChunk(attacker.getName(), entityChunk)) {
                    if (LandsAPI.getInstance().isBannedOfChunk(entityChunk, attacker)) {
                        event.setCancelled(true);
                        if (!Cooldown.isOnCooldown(attacker.getUniqueId(), "land_dont_edit6")) {
                            new Cooldown(attacker.getUniqueId(), "land_dont_edit6", 2).start();
                            LandsAPI.getInstance().sendMessagesChunkChange(attacker, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(entityChunk));
                        }
                        return;
                    }
                    String key = PacketManager.getInstance().getLocals().encodeChunk(entityChunk);
                    ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(entityChunk);
                    if (mainChunkData != null) {
                        key = mainChunkData.getId();
                    }
                    ChunksData chunksData = LandsAPI.getInstance().getBaseData().get(key);
                    // This refusal sends no message to the attacker; only listeners of
                    // EventLandCall learn of it.
                    if (!chunksData.getChunkFlags().isMobDamage()) {
                        event.setCancelled(true);
                        try {
                            EventLandCall custom = new EventLandCall(event.getEventName(), null);
                            Bukkit.getPluginManager().callEvent(custom);
                        } catch (Exception unused) {
                        }
                    }
                }
            }
        } else {
            // For every other kind of entity the ban is checked first. After that, any player who
            // is neither member nor owner is blocked regardless of flags.
            if (damager instanceof Projectile) {
                Projectile projectile = (Projectile) event.getDamager();
                if (projectile == null || !(projectile.getShooter() instanceof Player))
                    return;
                Player shooter = (Player) projectile.getShooter();
                if (shooter.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission")))
                    return;
                // Here the ban comes before membership, so a banned player still listed as a
                // member is refused, unlike in the monster and animal branch.
                if (LandsAPI.getInstance().isBannedOfChunk(entityChunk, shooter)) {
                    event.setCancelled(true);
                    if (!Cooldown.isOnCooldown(shooter.getUniqueId(), "land_dont_edit6")) {
                        new Cooldown(shooter.getUniqueId(), "land_dont_edit6", 2).start();
                        LandsAPI.getInstance().sendMessagesChunkChange(shooter, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(entityChunk));
                    }
                    return;
                }
                if (!LandsAPI.getInstance().isMemberOfChunk(entityChunk, shooter) && !LandsAPI.getInstance().isOwnerOfChunk(shooter.getName(), entityChunk)) {
                    // This cancel is silent: unlike a ban, it sends no message and no
                    // EventLandCall.
                    event.setCancelled(true);
                }
            } else if (event.getDamager() instanceof Player) {
                Player attacker = (Player) event.getDamager();
                if (attacker.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission")))
                    return;
                // Direct hits keep the same order as projectiles: bypass, then ban, then
                // membership.
                if (LandsAPI.getInstance().isBannedOfChunk(entityChunk, attacker)) {
                    event.setCancelled(true);
                    if (!Cooldown.isOnCooldown(attacker.getUniqueId(), "land_dont_edit6")) {
                        new Cooldown(attacker.getUniqueId(), "land_dont_edit6", 2).start();
                        LandsAPI.getInstance().sendMessagesChunkChange(attacker, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(entityChunk));
                    }
                    return;
                }
                // Example: a non-member punching an armor stand in owned land is cancelled
                // silently, while a member or owner hits it freely.
                if (!LandsAPI.getInstance().isMemberOfChunk(entityChunk, attacker) && !LandsAPI.getInstance().isOwnerOfChunk(attacker.getName(), entityChunk)) {
                    event.setCancelled(true);
                }
            }
        }

    }

}
