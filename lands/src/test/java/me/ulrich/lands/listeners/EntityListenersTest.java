/*
 * Fires entity events straight through the plugin manager with cancelled() against RED's land at
 * chunk 0,0 (blocks 0-15), and checks which events the plugin's handlers cancel. Each test builds
 * the land, asserts the default refusals, then changes a flag through flags(). That edits the
 * chunk's live flag object, so the very next event sees the change.
 */
package me.ulrich.lands.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunkFlagsData;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.junit.jupiter.api.Test;

/** ExplosionListener, MobGriefListener, MobSpawnListener, EnderPearlListener, EntityDamageListener, EntityProtectionListener. */
class EntityListenersTest extends ListenerTestBase {

	/**
	 * The blocks go into a mutable ArrayList because handlers may remove entries from an
	 * explosion's block list, which List.of alone would reject.
	 */
	private EntityExplodeEvent explode(Entity what, int x, int z, Block... blocks) {
		return new EntityExplodeEvent(what, at(x, z), new ArrayList<>(List.of(blocks)), 4);
	}

	private static EntityDamageByEntityEvent hit(Entity damager, Entity target) {
		return new EntityDamageByEntityEvent(damager, target, DamageCause.ENTITY_ATTACK, 1);
	}

	/**
	 * Projectiles spawn at 40,40, outside the land, with the given shooter. Any cancellation of
	 * their hits therefore comes from the target's land and the shooter, not from where the
	 * projectile sits.
	 */
	private Entity shot(EntityType type, Player shooter) {
		Projectile projectile = (Projectile) spawn(40, 40, type);
		projectile.setShooter(shooter);
		return projectile;
	}

	@Test
	void tntBlastsInALandOrReachingIntoItFollowTntAndMobGrief() {
		land();
		Entity tnt = spawn(3, 3, EntityType.PRIMED_TNT);
		// A TNT blast inside the land is cancelled even with no blocks listed, so the source
		// location alone decides here.
		assertTrue(cancelled(explode(tnt, 3, 3)));
		Entity outside = spawn(-2, 3, EntityType.PRIMED_TNT);
		// TNT at x -2 lies in chunk -1. Its blast passes while every block is outside, but one
		// block at x 0, reaching into chunk 0, cancels the whole event.
		assertFalse(cancelled(explode(outside, -2, 3, block(-1, 4, 3))));
		assertTrue(cancelled(explode(outside, -2, 3, block(-1, 4, 3), block(0, 4, 3))));
		flags().setTnt(true);
		assertFalse(cancelled(explode(tnt, 3, 3, block(3, 4, 3))));
		assertFalse(cancelled(explode(outside, -2, 3, block(-1, 4, 3), block(0, 4, 3))));
		// With TNT allowed, a creeper's blast reaching x 0 is still cancelled, since mob blasts
		// answer to the mob-grief flag, which is still off.
		assertTrue(cancelled(explode(spawn(-2, 3, EntityType.CREEPER), -2, 3, block(0, 4, 3))));
	}

	@Test
	void mobGriefStopsMobBlastsAndMobBlockChangesInALand() {
		land();
		Entity creeper = spawn(3, 3, EntityType.CREEPER);
		Entity enderman = spawn(4, 4, EntityType.ENDERMAN);
		assertTrue(cancelled(explode(creeper, 3, 3)));
		assertTrue(cancelled(new EntityChangeBlockEvent(enderman, block(4, 4, 4), Material.AIR)));
		// A player changing the same block is not stopped, and neither is an enderman changing a
		// block outside the land.
		assertFalse(cancelled(new EntityChangeBlockEvent(bob, block(4, 4, 4), Material.AIR)));
		assertFalse(cancelled(new EntityChangeBlockEvent(enderman, block(40, 4, 40), Material.AIR)));
		flags().setMobGrief(true);
		assertFalse(cancelled(explode(creeper, 3, 3, block(3, 4, 3))));
		assertFalse(cancelled(new EntityChangeBlockEvent(enderman, block(4, 4, 4), Material.AIR)));
	}

	@Test
	void mobSpawnsInALandFollowTheFlagOfTheirSpawnReason() {
		land();
		LivingEntity zombie = (LivingEntity) spawn(3, 3, EntityType.ZOMBIE);
		Map<SpawnReason, BiConsumer<ChunkFlagsData, Boolean>> flagOf = Map.of(
				SpawnReason.NATURAL, ChunkFlagsData::setNatualMobSpawn,
				SpawnReason.SPAWNER, ChunkFlagsData::setSpawnerMobSpawn,
				SpawnReason.SPAWNER_EGG, ChunkFlagsData::setEggMobSpawn);
		// Each reason is allowed by default and refused once its own flag is off. Earlier reasons
		// stay off while later ones are checked, so each flag governs only its own reason.
		flagOf.forEach((reason, flag) -> {
			assertFalse(cancelled(new CreatureSpawnEvent(zombie, reason)), reason.name());
			flag.accept(flags(), false);
			assertTrue(cancelled(new CreatureSpawnEvent(zombie, reason)), reason.name());
		});
		// CUSTOM spawns answer to none of the three flags, and natural spawns outside the land
		// pass even with the natural flag off.
		assertFalse(cancelled(new CreatureSpawnEvent(zombie, SpawnReason.CUSTOM)));
		assertFalse(cancelled(new CreatureSpawnEvent((LivingEntity) spawn(40, 40, EntityType.ZOMBIE), SpawnReason.NATURAL)));
	}

	@Test
	void enderPearlsInALandNeedTheFlagUnlessMemberAndNeverPassABan() {
		land();
		assertFalse(eve.teleport(at(5, 5), TeleportCause.ENDER_PEARL));
		assertTrue(has(sent(eve), "Use of this item is blocked on this island"));
		assertTrue(bob.teleport(at(5, 5), TeleportCause.ENDER_PEARL));
		EnderPearl pearl = (EnderPearl) spawn(3, 3, EntityType.ENDER_PEARL);
		pearl.setShooter(eve);
		// Eve stands outside, so this launch is refused because the pearl is at 3,3, inside the
		// land.
		assertTrue(cancelled(new ProjectileLaunchEvent(pearl)));
		flags().setUseEnderPearl(true);
		assertFalse(cancelled(new ProjectileLaunchEvent(pearl)));
		assertTrue(eve.teleport(at(5, 5), TeleportCause.ENDER_PEARL));

		Player carl = player("Carl", 40, 41);
		LandsAPI.getInstance().addBannedMemberChunk(carl, chunk(0, 0));
		// A ban outranks the flag: with ender pearls allowed, banned Carl is still kept out and
		// told why.
		assertFalse(carl.teleport(at(5, 5), TeleportCause.ENDER_PEARL));
		assertTrue(has(sent(carl), "You are banned from the land of RED"));
	}

	@Test
	void hittingMobsInALandNeedsMobDamageUnlessMemberAndNeverPassesABan() {
		land();
		Entity cow = spawn(3, 3, EntityType.COW);
		Entity villager = spawn(4, 4, EntityType.VILLAGER);
		assertTrue(cancelled(hit(eve, cow)));
		// An arrow shot by Eve counts as her hit, so ranged attacks are refused like melee ones.
		assertTrue(cancelled(new EntityDamageByEntityEvent(shot(EntityType.ARROW, eve), cow, DamageCause.PROJECTILE, 1)));
		assertFalse(cancelled(hit(bob, cow)));
		assertFalse(cancelled(hit(eve, spawn(40, 40, EntityType.COW))));
		flags().setMobDamage(true);
		assertFalse(cancelled(hit(eve, cow)));
		// Villagers stay protected from outsiders even with mob damage on, while the member Bob
		// may still hit one.
		assertTrue(cancelled(hit(eve, villager)));
		assertFalse(cancelled(hit(bob, villager)));

		LandsAPI.getInstance().addBannedMemberChunk(eve, chunk(0, 0));
		// Once Eve is banned, the mob-damage flag no longer lets her hit, and she gets the ban
		// message.
		assertTrue(cancelled(hit(eve, cow)));
		assertTrue(has(sent(eve), "You are banned from the land of RED"));
	}

	@Test
	void pvpInALandFollowsItsFlagAndOutsidersSplashPotionsAreRefused() {
		land();
		assertTrue(cancelled(hit(eve, bob)));
		assertTrue(has(sent(eve), "PVP is off in this land"));
		// The refused hit raises exactly one EventLandCall, as counted by the listener that land()
		// registers.
		assertEquals(1, seen("EventLandCall"));
		assertTrue(cancelled(new EntityDamageByEntityEvent(shot(EntityType.ARROW, eve), bob, DamageCause.PROJECTILE, 1)));
		assertFalse(cancelled(hit(eve, player("Fred", 41, 41))));
		flags().setPvp(true);
		assertFalse(cancelled(hit(eve, bob)));

		ThrownPotion potion = (ThrownPotion) shot(EntityType.SPLASH_POTION, eve);
		// With PvP now on, a splash potion thrown by the outsider Eve onto Bob is still refused
		// with the item message, while the same potion credited to the leader Alice passes.
		assertTrue(cancelled(new PotionSplashEvent(potion, new HashMap<>(Map.of(bob, 1.0)))));
		assertTrue(has(sent(eve), "Use of this item is blocked on this island"));
		potion.setShooter(alice);
		assertFalse(cancelled(new PotionSplashEvent(potion, new HashMap<>(Map.of(bob, 1.0)))));
	}
}
