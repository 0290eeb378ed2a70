/*
 * Cancels player interactions with blocks, entities, vehicles and hanging entities inside claimed
 * chunks of the worlds listed in Config.enabled_worlds, unless the player holds the permission
 * named by Config.bypass_lands_permission. Each handler checks in the same order: the bypass
 * permission, then the enabled world, then whether the chunk has an owner, then a ban check that
 * wins over membership, and last a member-or-owner check. Notices are throttled through Cooldown
 * entries keyed by the player's UUID and a string, so repeated events within one window are
 * cancelled silently. onPlayerInteract also applies per-block flags to members who are not the
 * owner and, when Config.only_edit_claimed is set, blocks clicks in unclaimed chunks.
 */
package me.ulrich.lands.listeners;

import java.util.Arrays;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunksData;
import me.ulrich.lands.data.EnumData;
import me.ulrich.lands.message.Cooldown;
import me.ulrich.lands.message.MessageSender;
import me.ulrich.lands.storage.ConfigFile;
import me.ulrich.lands.storage.Message;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleEntityCollisionEvent;

/**
 * The entity, vehicle and hanging handlers run at LOWEST priority, so they decide first and later
 * listeners see their cancellation. onPlayerInteract runs at HIGHEST, after the other listeners.
 */
public class ProtectionListener implements Listener {


    /**
     * Acts only when the interacting entity is a projectile fired by a player. The shooter is then
     * judged against the chunk where the projectile is, not the chunk where the player stands.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onEntityInteract(EntityInteractEvent e){

        final Entity entity = e.getEntity();

        if(entity == null) return;

        // Non-projectile entities, such as mobs trampling or pressing blocks, pass through
        // unchecked.
        if(entity instanceof Projectile){


            final Location loc = entity.getLocation();

            final Chunk chu = loc.getChunk();

            final Projectile projectile = (Projectile) entity;

            // A projectile fired by a dispenser or a mob has a non-player shooter and is never
            // cancelled here.
            if(projectile != null && projectile.getShooter() instanceof Player){

                final Player pl = (Player) projectile.getShooter();

                // A player holding the bypass permission skips every check below. The permission
                // name is read from the main config on each event.
                if(pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) return;

                // Worlds not named in Config.enabled_worlds are left unprotected, even when a
                // chunk there has an owner.
                if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(loc.getWorld().getName())) {

                    if(LandsAPI.getInstance().chunkHasOwner(chu)) {

                        // The ban is checked before membership, so a banned player is blocked
                        // whatever isMemberOfChunk would return.
                        if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                            e.setCancelled(true);
                            // The key "land_dont_edit6" is separate from "land_dont_edit", so the
                            // ban notice and the no-interaction notice are throttled
                            // independently. The event is cancelled whether or not a notice is
                            // sent.
                            if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                                new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                                // The notice is built from the land's entry in base data, which
                                // for an extension chunk is its base chunk's entry.
                                LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                            }

                            return;
                        }


                        // Only a player who is neither a member nor the owner of the chunk is
                        // blocked. Members and the owner fall through and the event is left alone.
                        if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {


                            // The name of the affected block type fills the message. It stays "-"
                            // when the block is AIR or when reading its type throws.
                            String itemName = "-";
                            try {
                                if (e.getBlock().getType() != null && !e.getBlock().getType().equals(Material.AIR)) {
                                    itemName = e.getBlock().getType().name();
                                }
                            } catch (Exception ignored) {
                            }

                            e.setCancelled(true);

                            if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                                new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                                // The placeholder and its value are passed as one string joined by
                                // a semicolon; for a stone block it is "%block_type%;STONE".
                                MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+itemName)));
                            }

                            return;

                        }
                    }
                }

            }


        }

    }





    /**
     * Checks right-clicks at a point on an entity against the chunk of the clicked entity's
     * location, not against the player's own chunk.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent e){


        // instanceof is false for null, so this test also skips an event with no player.
        if(e.getPlayer() instanceof Player && e.getRightClicked().getLocation() != null){

            final Location loc = e.getRightClicked().getLocation();

            final Player pl = e.getPlayer();

            if(pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) return;

            if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(loc.getWorld().getName())) {

                // Taking the chunk through the block at the location gives the same chunk that
                // holds the entity.
                final Chunk chu = loc.getBlock().getChunk();

                if(LandsAPI.getInstance().chunkHasOwner(chu)) {



                    if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                        e.setCancelled(true);
                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                            LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                        }

                        return;
                    }


                    if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {


                        e.setCancelled(true);

                        // The clicked entity's name fills the message in place of a block type.
                        String itemName = "-";
                        try {
                            if (e.getRightClicked() != null) {
                                itemName = e.getRightClicked().getName();
                            }
                        } catch (Exception ignored) {
                        }


                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                            MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+itemName)));
                        }
                        return;

                    }
                }
            }

        }


    }


    /**
     * Only collisions between a vehicle and a player are checked. The vehicle's chunk decides the
     * outcome, and the player is treated as the one acting.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onVehicleEntityCollision(VehicleEntityCollisionEvent e){


        if(e.getEntity() instanceof Player && e.getVehicle().getLocation() != null){

            final Location loc = e.getVehicle().getLocation();

            final Player pl = (Player) e.getEntity();

            if(pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) return;

            if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(loc.getWorld().getName())) {

                final Chunk chu = loc.getBlock().getChunk();

                if(LandsAPI.getInstance().chunkHasOwner(chu)) {



                    if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                        e.setCancelled(true);
                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                            LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                        }
                        return;
                    }


                    if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {


                        e.setCancelled(true);

                        // The message names the block the vehicle's location falls in, not the
                        // vehicle. It falls back to "-" when that block is AIR.
                        String itemName = "-";
                        try {
                            if (loc.getBlock().getType() != null && !loc.getBlock().getType().equals(Material.AIR)) {
                                itemName = loc.getBlock().getType().name();
                            }
                        } catch (Exception ignored) {
                        }

                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                            MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+itemName)));
                        }
                        return;

                    }
                }
            }

        }


    }


    /**
     * Only damage dealt by a player is checked. Damage with no attacker, or from a non-player
     * attacker, passes.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onVehicleDamage(VehicleDamageEvent e){


        if(e.getAttacker() instanceof Player && e.getVehicle().getLocation() != null){

            // The vehicle's position, not the attacker's, picks the chunk, so hitting a vehicle
            // inside a claim from outside it is still blocked.
            final Location loc = e.getVehicle().getLocation();

            final Player pl = (Player) e.getAttacker();

            if(pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) return;

            if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(loc.getWorld().getName())) {

                final Chunk chu = loc.getBlock().getChunk();

                if(LandsAPI.getInstance().chunkHasOwner(chu)) {



                    if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                        e.setCancelled(true);
                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                            LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                        }
                        return;
                    }


                    if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {


                        e.setCancelled(true);

                        String itemName = "-";
                        try {
                            if (loc.getBlock().getType() != null && !loc.getBlock().getType().equals(Material.AIR)) {
                                itemName = loc.getBlock().getType().name();
                            }
                        } catch (Exception ignored) {
                        }

                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                            MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+itemName)));
                        }
                        return;

                    }
                }
            }

        }


    }


    /**
     * Removal of paintings, item frames and similar hanging entities is checked along two paths: a
     * projectile shot by a player, or a player breaking the entity directly. Any other remover is
     * not checked.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onHangingBreakByEntity(HangingBreakByEntityEvent e){

        if(e.getRemover() instanceof Projectile && e.getEntity() != null && e.getEntity().getLocation() != null){

            final Hanging hang = e.getEntity();

            final Projectile projectile = (Projectile) e.getRemover();

            if(projectile.getShooter() instanceof Player && projectile != null && hang != null){



                // The shooter is judged, not the projectile, and the chunk comes from the hanging
                // entity's location.
                final Player pl = (Player) projectile.getShooter();

                final Chunk chu = hang.getLocation().getChunk();

                // The bypass permission, the enabled world and the claim wrap the rest of this
                // branch instead of returning early. The effect is the same: bypassing players, other
                // worlds and unclaimed chunks skip all checks.
                if(!pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission")) && ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(hang.getLocation().getWorld().getName()) && LandsAPI.getInstance().chunkHasOwner(chu)){


                if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                    e.setCancelled(true);
                    if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                        new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                        LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                    }
                    return;
                }



                if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {


                    e.setCancelled(true);

                    String itemName = "-";
                    // The hanging entity's name fills the message.
                    try {
                        if (hang != null) {
                            itemName = hang.getName();
                        }
                    } catch (Exception ignored) {
                    }

                    if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                        new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                        MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+itemName)));
                    }
                    return;

                }
            }
            }

        }else if(e.getRemover() instanceof Player && e.getEntity() != null){


            // Direct break by a player. The checks match the projectile path, but here they return
            // early instead of being nested in one combined condition.
            final Hanging hang = e.getEntity();

            final Player pl = (Player) e.getRemover();

            final Location loc = hang.getLocation();

            if(loc != null && pl != null && hang != null) {


                if(pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) return;

                if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(loc.getWorld().getName())) {

                    // For a non-member, the cancellation is the last step of the method, so no
                    // return is needed after the message.
                    final Chunk chu = loc.getBlock().getChunk();

                    if (LandsAPI.getInstance().chunkHasOwner(chu)) {


                        if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                            e.setCancelled(true);
                            if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                                new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                                LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                            }
                            return;
                        }


                        if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {


                            e.setCancelled(true);

                            String itemName = "-";
                            try {
                                if (hang != null) {
                                    itemName = hang.getName();
                                }
                            } catch (Exception ignored) {
                            }

                            if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                                new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                                MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+itemName)));
                            }

                        }
                    }

                }
            }


        }


    }


    /**
     * A right-click on another player leaves ent and loc null, so the guard below skips it. Only
     * interactions with non-player entities are checked.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent e){


        Location loc = null;
        Entity ent = null;

        final Player pl = e.getPlayer();

        if(!(e.getRightClicked() instanceof Player)){
            ent = e.getRightClicked();
            loc = ent.getLocation();
        }


        if(loc != null && pl != null && ent != null) {


            if(pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) return;

            if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(loc.getWorld().getName())) {

                final Chunk chu = loc.getBlock().getChunk();

                if(LandsAPI.getInstance().chunkHasOwner(chu)) {



                    // Banned players are cancelled here just as in the at-entity handler above.
                    // Both events can fire for one click, and the shared cooldown key keeps the
                    // notice to one.
                    if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                        e.setCancelled(true);

                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                            LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                        }
                        return;
                    }


                    if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {


                        e.setCancelled(true);

                        String itemName = "-";
                        try {
                            if (ent != null) {
                                itemName = ent.getName();
                            }
                        } catch (Exception ignored) {
                        }

                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                            MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+itemName)));
                        }
                        return;

                    }
                }
            }
        }


    }

    /**
     * Runs at HIGHEST, after lower-priority listeners, so e.isCancelled() further down can already
     * be true from another listener.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent e){

        Location loc = null;
        Block block = null;

        final Player pl = e.getPlayer();

        // Clicking air leaves getClickedBlock null, which fails instanceof. The event is then
        // ignored because loc stays null.
        if(e.getClickedBlock() instanceof Block){
            block = e.getClickedBlock();
            loc = block.getLocation();
        }


        if(loc != null && pl != null) {

            if(pl.hasPermission(ConfigFile.getMainConfig().getString("Config.bypass_lands_permission"))) return;

            if(ConfigFile.getMainConfig().getStringList("Config.enabled_worlds").contains(block.getLocation().getWorld().getName())) {

                final Chunk chu = block.getLocation().getBlock().getChunk();

                if(LandsAPI.getInstance().chunkHasOwner(chu)) {



                    if (LandsAPI.getInstance().isBannedOfChunk(chu, pl)) {

                        e.setCancelled(true);
                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit6")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit6", 2).start();
                            LandsAPI.getInstance().sendMessagesChunkChange(pl, EnumData.ChunkChangeEvent.BANNED, LandsAPI.getInstance().getChunkData(chu));
                        }

                        return;
                    }



                    if (!(LandsAPI.getInstance().isMemberOfChunk(chu, pl) || LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu))) {



                        if (PacketManager.getInstance().getItems().ItemHand(pl).getType() != Material.AIR &&  PacketManager.getInstance().getItems().ItemHand(pl).getType() != null && (PacketManager.getInstance().getItems().ItemHand(pl).getType().isEdible() || PacketManager.getInstance().getItems().ItemHand(pl).getType().name().contains("POTION") )) {

                            // the result is unused; the held item does not change the outcome
                            block.getType().equals(Material.AIR);
                        }



                        // Allowed entries are matched as substrings of the block's material name,
                        // so an entry "BUTTON" allows both STONE_BUTTON and OAK_BUTTON. A match
                        // returns with the event left uncancelled and no notice sent.
                        for(final String allowed : ConfigFile.getMainConfig().getStringList("Config.allowed_block_interaction")){


                            if(block.getType().name().contains(allowed)){
                                return;
                            }

                        }

                        if (ConfigFile.getMainConfig().getStringList("Config.allowed_block_interaction").contains(block.getType().name())) {
                            return;
                        }


                        // Reached only when no allowed entry matched. Every other block click by a
                        // non-member in a claimed chunk is cancelled.
                        e.setCancelled(true);

                        if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")){
                            new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                            MessageSender.sendPlainMessage(pl, Message.LAND_DONT_INTERACT.format(Arrays.asList("%block_type%;"+block.getType().name())));
                        }
                        return;

                    }else if((LandsAPI.getInstance().isMemberOfChunk(chu, pl) && !LandsAPI.getInstance().isOwnerOfChunk(pl.getName(), chu)) && !block.getType().equals(Material.AIR) && (e.getAction().equals(Action.LEFT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))){

                        // Reached only by a member who is not the owner, clicking a non-air block
                        // with a left or right click. Owners, and members triggering a PHYSICAL
                        // action such as a pressure plate, pass without any flag check. The
                        // chunk's encoded id is the default key into base data.
                        String id = PacketManager.getInstance().getLocals().encodeChunk(chu);

                        // For an extension chunk, the id of its main chunk replaces the encoded
                        // id. The flags are then read from the land's base entry, not from the
                        // clicked chunk's own key.
                        ChunksData mainChunkData = LandsAPI.getInstance().isExtensionChunk(chu);
                        if(mainChunkData != null){
                            id = mainChunkData.getId();
                        }

                        ChunksData data = LandsAPI.getInstance().getBaseData().get(id);


                        // The first matching branch wins. ENDER_CHEST and CHEST are tested before
                        // Config.extra_storage_list, so listing either in that list does not
                        // change which flag applies.
                        if(block.getType().equals(Material.ENDER_CHEST)){

                            if(!data.getChunkFlags().isUseEnderChest())
                                e.setCancelled(true);


                        }else if(block.getType().equals(Material.CHEST) || block.getType().equals(Material.TRAPPED_CHEST)){

                            if(!data.getChunkFlags().isUseChest())
                                e.setCancelled(true);

                        }else if(ConfigFile.getMainConfig().getStringList("Config.extra_storage_list").contains(block.getType().name())){

                            // Matched by exact material name, unlike the substring tests further
                            // down.
                            if(!data.getChunkFlags().isUseExtraStorage())
                                e.setCancelled(true);

                        }else if(block.getType().equals(Material.ANVIL)){

                            if(!data.getChunkFlags().isUseAnvil())
                                e.setCancelled(true);

                        }else if(block.getType().equals(Material.HOPPER)){

                            if(!data.getChunkFlags().isUsehopper())
                                e.setCancelled(true);

                        }else if(block.getType().equals(Material.BEACON)){

                            if(!data.getChunkFlags().isUseBeacon())
                                e.setCancelled(true);

                        }else if(block.getType().name().contains("DOOR")){

                            // Any material whose name contains DOOR uses this flag, so TRAPDOOR
                            // types are governed by the door flag too.
                            if(!data.getChunkFlags().isUseDoor())
                                e.setCancelled(true);


                        }else if(block.getType().name().contains("WORKBENCH") || block.getType().name().contains("CRAFTING_TABLE")){

                            // Both material names are matched, so the same flag covers either
                            // naming of the crafting table.
                            if(!data.getChunkFlags().isUseCraftingTable())
                                e.setCancelled(true);

                        }else if(block.getType().name().contains("ENCHANTMENT_TABLE") || block.getType().name().contains("ENCHANTING_TABLE")){

                            // Both material names are matched, so the same flag covers either
                            // naming of the enchanting table.
                            if(!data.getChunkFlags().isUseEnchantingTable())
                                e.setCancelled(true);

                        }

                        // The notice is sent whenever the event is cancelled at this point. That
                        // includes a flag denied above and a cancellation made earlier by a
                        // lower-priority listener. Its cooldown key, "land_dont_edit2", is
                        // separate from the others.
                        if(e.isCancelled()){

                            if(!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit2")){
                                new Cooldown(pl.getUniqueId(), "land_dont_edit2", 2).start();
                                MessageSender.sendPlainMessage(pl, Message.LAND_ITEM_BLOCKED.format(null));
                            }
                            return;

                        }


                    }

                } else {
                    // An unclaimed chunk in an enabled world. With Config.only_edit_claimed set,
                    // every block click there by a non-bypass player is cancelled. Without it, the
                    // click passes.
                    if (ConfigFile.getMainConfig().getBoolean("Config.only_edit_claimed")) {

                        // The notice is sent only when the formatted message has text, so an empty
                        // entry silences it. The cancel below happens either way.
                        if( ! (Message.LAND_DONT_EDIT.format(null).isEmpty() ||  Message.LAND_DONT_EDIT.format(null) == null )){

                            if (!Cooldown.isOnCooldown(pl.getUniqueId(), "land_dont_edit")) {
                                new Cooldown(pl.getUniqueId(), "land_dont_edit", 2).start();
                                MessageSender.sendPlainMessage(pl, Message.LAND_DONT_EDIT.format(null));
                            }

                        }

                        e.setCancelled(true);
                        return;
                    }
                }
            }
        }


    }


}
