/*
 * Fires block, entity and bucket events at the listeners on a test server and checks whether each
 * event ended cancelled and what message the player received. Each test begins with land() from
 * ListenerTestBase. As used here, it yields a land around chunk (0,0) that alice manages, where
 * bob may build and eve may not; the land's flags are reached through flags(). Hand-built events
 * go through cancelled(...), while breakBlock and placeBlock report success as a boolean. Blocks
 * at x or z 40 lie in chunk 2, outside the land.
 */
package me.ulrich.lands.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import me.ulrich.lands.api.LandsAPI;
import me.ulrich.lands.data.ChunkFlagsData;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Hanging;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleEntityCollisionEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/** LandBlockListener, ProtectionListener, BlockEditListener, BlockBurnListener, LeafDecayListener, PistonListener. */
class BlockListenersTest extends ListenerTestBase {

	@Test
	void breakAndPlaceRefuseOutsidersAndBannedButNotBypassAndHintOutsideLands() {
		land();
		// Eve is an outsider, so the break is refused, and that refusal counts one EventLandCall.
		assertFalse(server.breakBlock(eve, block(3, 4, 3)));
		assertTrue(has(sent(eve), "You cant break blocks here"));
		assertEquals(1, seen("EventLandCall"));
		cool();
		assertFalse(server.placeBlock(eve, block(3, 5, 3), Material.STONE));
		assertEquals(Material.AIR, block(3, 5, 3).getType());
		assertTrue(has(sent(eve), "You cannot place blocks here"));

		// Being banned from chunk (0,0) shuts bob out even though he is in the clan.
		LandsAPI.getInstance().addBannedMemberChunk(bob, chunk(0, 0));
		assertFalse(server.breakBlock(bob, block(3, 4, 3)));
		assertFalse(server.placeBlock(bob, block(3, 5, 3), Material.STONE));
		assertTrue(has(sent(bob), "This player is banned from his land"));

		// The bypass permission lets eve build inside the land.
		eve.addPermission("ulands.bypass");
		assertTrue(server.breakBlock(eve, block(3, 4, 3)));
		assertTrue(server.placeBlock(eve, block(3, 5, 3), Material.STONE));
		cool();
		// Block (40,40) is in unclaimed chunk (2,2); the action passes with a claim hint.
		assertTrue(server.breakBlock(eve, block(40, 4, 40)));
		assertTrue(has(sent(eve), "This chunk is not protected, use /land claim"));
		cool();
		assertTrue(server.placeBlock(eve, block(40, 5, 40), Material.STONE));
		assertTrue(has(sent(eve), "This chunk is not protected, use /land claim"));
	}

	@Test
	void membersBuildAndBreakByTheirFlagsAndPointsFollowPointsYml() {
		land();
		// Diamond, gold and stone give 15, and breaking the diamond removes 10. With gold at 5, as
		// the top lands test also shows, stone adds nothing.
		assertTrue(server.placeBlock(bob, block(2, 5, 2), Material.DIAMOND_BLOCK));
		assertTrue(server.placeBlock(bob, block(3, 5, 2), Material.GOLD_BLOCK));
		assertTrue(server.placeBlock(bob, block(4, 5, 2), Material.STONE));
		assertEquals(15, LandsAPI.getInstance().getChunkPoints(chunk(0, 0)));
		assertTrue(server.breakBlock(bob, block(2, 5, 2)));
		assertEquals(5, LandsAPI.getInstance().getChunkPoints(chunk(0, 0)));

		flags().setMemberBuild(false);
		flags().setMemberbreak(false);
		assertFalse(server.placeBlock(bob, block(2, 5, 2), Material.STONE));
		assertTrue(has(sent(bob), "Placing blocks is off in this land"));
		cool();
		assertFalse(server.breakBlock(bob, block(3, 5, 2)));
		assertTrue(has(sent(bob), "Breaking blocks is off in this land"));
		// The refused break leaves both the block and the points unchanged.
		assertEquals(Material.GOLD_BLOCK, block(3, 5, 2).getType());
		assertEquals(5, LandsAPI.getInstance().getChunkPoints(chunk(0, 0)));
	}

	@Test
	void playersOnTheLandsOwnMemberListBuildByTheMemberFlagsUntilRemovedOrBanned() {
		land();
		Player erin = player("Erin", 40, 41);
		// Being added as a member lets Erin build under the member flags while she is outside the
		// clan.
		run(alice, "land addmember Erin");
		assertTrue(server.placeBlock(erin, block(5, 5, 5), Material.STONE));
		assertTrue(server.breakBlock(erin, block(5, 5, 5)));
		flags().setMemberBuild(false);
		assertFalse(server.placeBlock(erin, block(5, 5, 5), Material.STONE));
		flags().setMemberBuild(true);
		// A ban overrides membership.
		run(alice, "land ban Erin");
		assertFalse(server.placeBlock(erin, block(5, 5, 5), Material.STONE));
		run(alice, "land unban Erin");
		// Once unbanned and removed, Erin is an outsider again.
		run(alice, "land removemember Erin");
		assertFalse(server.placeBlock(erin, block(5, 5, 5), Material.STONE));
	}

	private boolean click(Player p, Block b) {
		// A right click on the block's top face with no item in hand.
		return cancelled(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, b, BlockFace.UP));
	}

	@Test
	void blockUseNeedsMembershipOrTheAllowListAndMembersTheFlagOfTheBlock() {
		land();
		Block block = block(2, 5, 2);
		block.setType(Material.CHEST);
		assertTrue(click(eve, block));
		assertTrue(has(sent(eve), "You cannot interact with that"));
		block.setType(Material.STONE_BUTTON);
		// An outsider may still press a stone button, so outsider use depends on the block type.
		assertFalse(click(eve, block));

		Map<Material, BiConsumer<ChunkFlagsData, Boolean>> uses = Map.of(
				Material.CHEST, ChunkFlagsData::setUseChest, Material.ENDER_CHEST, ChunkFlagsData::setUseEnderChest,
				Material.ANVIL, ChunkFlagsData::setUseAnvil, Material.HOPPER, ChunkFlagsData::setUsehopper,
				Material.BEACON, ChunkFlagsData::setUseBeacon, Material.OAK_DOOR, ChunkFlagsData::setUseDoor,
				Material.CRAFTING_TABLE, ChunkFlagsData::setUseCraftingTable,
				Material.ENCHANTING_TABLE, ChunkFlagsData::setUseEnchantingTable,
				Material.BARREL, ChunkFlagsData::setUseExtraStorage);
		// Bob may use each block until its own flag is turned off; alice passes either way. Flags
		// are never reset, but each material has its own flag.
		uses.forEach((material, flag) -> {
			block.setType(material);
			assertFalse(click(bob, block), material.name());
			flag.accept(flags(), false);
			assertTrue(click(bob, block), material.name());
			assertFalse(click(alice, block), material.name());
		});
		assertTrue(has(sent(bob), "Use of this item is blocked on this island"));
		block.setType(Material.STONE);
		// Stone has no use flag, so bob's click passes even with all use flags off.
		assertFalse(click(bob, block));
	}

	@Test
	void onlyEditClaimedRefusesClicksAndFlowOutsideLands() {
		land();
		// Without only_edit_claimed, a click outside any land passes.
		assertFalse(click(eve, block(40, 4, 40)));
		config("Config.only_edit_claimed", true);
		assertTrue(click(eve, block(40, 4, 40)));
		assertTrue(has(sent(eve), "You cannot edit here"));
		block(40, 5, 40).setType(Material.WATER);
		// Fluid flow in unclaimed chunks is blocked as well.
		assertTrue(cancelled(new BlockFromToEvent(block(40, 5, 40), block(41, 5, 40))));
		// a world that is not enabled is left alone
		World other = server.createWorld("other");
		other.getBlockAt(40, 5, 40).setType(Material.WATER);
		assertFalse(cancelled(new BlockFromToEvent(other.getBlockAt(40, 5, 40), other.getBlockAt(41, 5, 40))));
	}

	@Test
	void entitiesVehiclesAndHangingsInALandAreForOwnersAndMembers() {
		land();
		Vehicle boat = (Vehicle) spawn(3, 3, EntityType.BOAT);
		Hanging frame = (Hanging) spawn(4, 4, EntityType.ITEM_FRAME);
		Entity stand = spawn(5, 5, EntityType.ARMOR_STAND);
		for (Player p : new Player[] {eve, bob}) {
			// Only the outsider eve expects each event to be cancelled; member bob expects none.
			boolean outsider = p == eve;
			assertEquals(outsider, cancelled(new PlayerInteractEntityEvent(p, spawn(2, 2, EntityType.COW))));
			assertEquals(outsider, cancelled(new VehicleDamageEvent(boat, p, 1)));
			assertEquals(outsider, cancelled(new HangingBreakByEntityEvent(frame, p)));
			assertEquals(outsider, cancelled(new VehicleEntityCollisionEvent(boat, p)));
			assertEquals(outsider, cancelled(new PlayerInteractAtEntityEvent(p, stand, new Vector(0, 1, 0))));
		}
		assertTrue(has(sent(eve), "You cannot interact with that"));
		// An arrow shot by eve still counts as eve breaking a frame inside the land, wherever the
		// arrow itself is.
		Projectile arrow = (Projectile) spawn(40, 40, EntityType.ARROW);
		arrow.setShooter(eve);
		assertTrue(cancelled(new HangingBreakByEntityEvent(frame, arrow)));
		assertFalse(cancelled(new PlayerInteractEntityEvent(eve, spawn(40, 40, EntityType.COW))));
		// The check at the end expects sent(eve) to return only what comes after this call.
		sent(eve);
		cool();
		// A frame outside any land may be broken with no message.
		assertFalse(cancelled(new HangingBreakByEntityEvent((Hanging) spawn(40, 40, EntityType.ITEM_FRAME), arrow)));
		assertTrue(sent(eve).isEmpty());
	}

	private PlayerBucketEmptyEvent bucket(Player p) {
		// Water emptied against the top of block (5,4,5), inside the land.
		return new PlayerBucketEmptyEvent(p, block(5, 5, 5), block(5, 4, 5), BlockFace.UP, Material.WATER_BUCKET,
				new ItemStack(Material.WATER_BUCKET));
	}

	@Test
	void bucketsAreForMembersThatBuildAndFluidsFlowInByTheirFlags() {
		land();
		assertTrue(cancelled(bucket(eve)));
		assertTrue(has(sent(eve), "You cannot place blocks here"));
		// emptied from outside onto the side of a block next to the land, the fluid lands inside
		assertTrue(cancelled(new PlayerBucketEmptyEvent(eve, block(0, 4, 3), block(-1, 4, 3), BlockFace.EAST,
				Material.WATER_BUCKET, new ItemStack(Material.WATER_BUCKET))));
		assertFalse(cancelled(bucket(bob)));
		flags().setMemberBuild(false);
		assertTrue(cancelled(bucket(bob)));

		// x = -1 is in chunk (-1,0), outside the land, so this water flows into the land at x = 0.
		block(-1, 5, 3).setType(Material.WATER);
		assertFalse(cancelled(new BlockFromToEvent(block(-1, 5, 3), block(0, 5, 3))));
		flags().setWaterFlow(false);
		assertTrue(cancelled(new BlockFromToEvent(block(-1, 5, 3), block(0, 5, 3))));
		block(0, 5, 3).setType(Material.WATER);
		// Flow out of the land is not blocked by its flag.
		assertFalse(cancelled(new BlockFromToEvent(block(0, 5, 3), block(-1, 5, 3))));
		block(-1, 5, 3).setType(Material.LAVA);
		// Lava flowing in is blocked until lavaFlow is turned on.
		assertTrue(cancelled(new BlockFromToEvent(block(-1, 5, 3), block(0, 5, 3))));
		flags().setLavaFlow(true);
		assertFalse(cancelled(new BlockFromToEvent(block(-1, 5, 3), block(0, 5, 3))));
	}

	@Test
	void fireSpreadLeafDecayAndPistonsFollowTheirFlags() {
		land();
		int calls = seen("EventLandCall");
		// Fire spread is refused inside the land by default and allowed outside it.
		assertTrue(cancelled(new BlockBurnEvent(block(3, 4, 3), null)));
		assertFalse(cancelled(new BlockBurnEvent(block(40, 4, 40), null)));
		flags().setFireSpread(true);
		assertFalse(cancelled(new BlockBurnEvent(block(3, 4, 3), null)));

		// Leaf decay is allowed by default.
		assertFalse(cancelled(new LeavesDecayEvent(block(3, 6, 3))));
		flags().setLeafDecay(false);
		assertTrue(cancelled(new LeavesDecayEvent(block(3, 6, 3))));

		// a piston outside the land pushing or pulling a block that sits inside it
		List<Block> moved = List.of(block(0, 5, 3));
		// The piston at x = -2 is outside the land; the moved block at x = 0 is inside it.
		assertTrue(cancelled(new BlockPistonExtendEvent(block(-2, 5, 3), moved, BlockFace.EAST)));
		assertTrue(cancelled(new BlockPistonRetractEvent(block(-2, 5, 3), moved, BlockFace.WEST)));
		// or pushing a block from outside across the border into it
		assertTrue(cancelled(new BlockPistonExtendEvent(block(-2, 5, 3), List.of(block(-1, 5, 3)), BlockFace.EAST)));
		// A piston at x = -3 moving a block from -2 to -1 stays entirely outside the land.
		assertFalse(cancelled(new BlockPistonExtendEvent(block(-3, 5, 3), List.of(block(-2, 5, 3)), BlockFace.EAST)));
		flags().setPiston(true);
		assertFalse(cancelled(new BlockPistonExtendEvent(block(-2, 5, 3), moved, BlockFace.EAST)));
		// The five events cancelled above (one burn, one decay and three piston events) each add
		// one EventLandCall.
		assertEquals(calls + 5, seen("EventLandCall"));
	}
}
