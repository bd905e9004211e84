/*
 * Tests movement features through clicks, move, fall and suffocation events and scheduler ticks:
 * parkour jumps, fall damage, leaps of faith into hide blocks, hiding in leaves and eagle vision.
 * Parkour jumps are used up until a move event over solid ground restores them. Hiding makes the
 * player unseen to another player one tick later; a check every 10 ticks shows them again once
 * they leave the block, and each hide needs its own check.
 */
package pl.LanvaVik.Assassination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class MovementTest extends PluginFixture {
	void set(int x, int y, int z, Material type) {
		world.getBlockAt(x, y, z).setType(type);
	}

	Vector velocityAfter(Action action) {
		// Zeroes the velocity first, so the returned vector is only what the click set.
		player.setVelocity(new Vector(0, 0, 0));
		click(action);
		return player.getVelocity();
	}

	void move() {
		// A move from and to the current spot, letting listeners check the block below without
		// moving the player.
		fire(new PlayerMoveEvent(player, player.getLocation(), player.getLocation()));
	}

	@Test
	void parkourBumpsOffWallsClimbsAndWallJumpsOnceUntilLanding() {
		set(1, 64, 0, Material.STONE);
		// Wall at (1, 64, 0): 136 = 6² + 10², so the bump is the unit vector of (-6, 10) on x and
		// y scaled by 0.7; a second left click gives nothing.
		Vector bump = velocityAfter(Action.LEFT_CLICK_BLOCK);
		assertEquals(-6 / Math.sqrt(136) * 0.7, bump.getX(), 1e-9);
		assertEquals(10 / Math.sqrt(136) * 0.7, bump.getY(), 1e-9);
		assertEquals(0, velocityAfter(Action.LEFT_CLICK_BLOCK).getY());

		player.setSprinting(true);
		// A sprinting right click in air jumps 0.65 up, once.
		assertEquals(0.65, velocityAfter(Action.RIGHT_CLICK_AIR).getY(), 1e-9);
		assertEquals(0, velocityAfter(Action.RIGHT_CLICK_AIR).getY());
		// A move over air keeps the jumps used; after one over stone, both the bump and the 0.65
		// jump work again even with the stone gone.
		move();
		assertEquals(0, velocityAfter(Action.LEFT_CLICK_BLOCK).getY());
		set(0, 63, 0, Material.STONE);
		move();
		set(0, 63, 0, Material.AIR);
		assertTrue(velocityAfter(Action.LEFT_CLICK_BLOCK).getY() > 0);
		assertEquals(0.65, velocityAfter(Action.RIGHT_CLICK_AIR).getY(), 1e-9);

		player.setSprinting(false);
		// Without sprint there is no jump; with a log beside and a fall distance of 7 the jump is
		// 0.465 and the fall distance resets, and sneaking on a block gives 0.205.
		assertEquals(0, velocityAfter(Action.RIGHT_CLICK_AIR).getY());
		set(-1, 64, 0, Material.LOG);
		player.setFallDistance(7);
		assertEquals(0.465, velocityAfter(Action.RIGHT_CLICK_AIR).getY(), 1e-9);
		assertEquals(0, player.getFallDistance());
		player.setSneaking(true);
		assertEquals(0.205, velocityAfter(Action.RIGHT_CLICK_BLOCK).getY(), 1e-9);
	}

	@Test
	void aFallLosesFourSneakingOrTwoOtherwiseAndPushesForward() {
		EntityDamageEvent fall = fire(new EntityDamageEvent(player, DamageCause.FALL, 6));
		// A fall of 6 costs 4, pushes 1.3 along z and starts a sprint; sneaking it costs 2 and
		// stops the sneak; falls of 1, or 3 while sneaking, cost 0, never less.
		assertEquals(4, fall.getDamage());
		assertEquals(1.3, player.getVelocity().getZ(), 1e-9);
		assertTrue(player.isSprinting());
		player.setSneaking(true);
		assertEquals(2, fire(new EntityDamageEvent(player, DamageCause.FALL, 6)).getDamage());
		assertFalse(player.isSneaking());
		assertEquals(0, fire(new EntityDamageEvent(player, DamageCause.FALL, 1)).getDamage());
		player.setSneaking(true);
		assertEquals(0, fire(new EntityDamageEvent(player, DamageCause.FALL, 3)).getDamage());
	}

	@Test
	void aSneakingLeapOfFaithTakesNoDamageAndEndsHiddenInTheHideBlockBelow() {
		StandInPlayer guard = stranger("Guard");
		set(0, 63, 0, Material.HAY_BLOCK);
		set(0, 62, 0, Material.HAY_BLOCK);
		player.setSneaking(true);
		// A sneaking fall of 9 onto two hay blocks costs nothing, leaves the player at y 62, in
		// the lower block, and hides them a tick later.
		assertEquals(0, fire(new EntityDamageEvent(player, DamageCause.FALL, 9)).getDamage());
		assertEquals(62, player.getLocation().getY());
		assertTrue(player.messages.get(0).endsWith("Leap of faith!"));
		server.tick(1);
		assertFalse(guard.canSee(player));
	}

	@Test
	void aLeftClickOnAHideBlockHidesUntilARightClickOrAWalkOut() {
		StandInPlayer guard = stranger("Guard");
		set(0, 65, 1, Material.LEAVES);
		set(0, 64, 1, Material.LEAVES);
		// A left click at leaves two high at z 1 moves the player to z 1 and hides them on the
		// next tick.
		click(Action.LEFT_CLICK_BLOCK);
		assertEquals(1, player.getLocation().getZ());
		server.tick(1);
		assertFalse(guard.canSee(player));
		assertTrue(player.messages.get(0).endsWith("You are hidden."));

		// A right click steps out to z 2.5, shows the player at once and sends a second message.
		click(Action.RIGHT_CLICK_BLOCK);
		assertEquals(2.5, player.getLocation().getZ());
		assertTrue(guard.canSee(player));
		assertTrue(player.messages.get(1).endsWith("You are seen again."));

		player.teleport(new Location(world, 0.5, 64, -0.5));
		// Hidden again from (0.5, 64, -0.5); walking to (5.5, 64, 5.5) shows the player within 10
		// ticks and removes them from va.hidden.
		click(Action.LEFT_CLICK_BLOCK);
		server.tick(10);
		assertFalse(guard.canSee(player));
		player.teleport(new Location(world, 5.5, 64, 5.5));
		server.tick(10);
		assertTrue(guard.canSee(player));
		assertFalse(plugin.va.hidden.containsKey(player));
	}

	/** Hidden on the next tick, then walked out of hiding: still hidden nine ticks on, seen on the tenth. */
	void walkOutOfHiding(StandInPlayer guard, Location out) {
		server.tick(1);
		assertFalse(guard.canSee(player));
		player.teleport(out);
		server.tick(9);
		assertFalse(guard.canSee(player));
		server.tick(1);
		assertTrue(guard.canSee(player));
	}

	@Test
	void aHideThatEndedLeavesNoCheckToShowALaterHide() {
		StandInPlayer guard = stranger("Guard");
		set(0, 63, 0, Material.HAY_BLOCK);
		set(0, 62, 0, Material.HAY_BLOCK);
		set(0, 65, 1, Material.LEAVES);
		set(0, 64, 1, Material.LEAVES);
		Location out = new Location(world, 0.5, 64, -0.5);
		player.setSneaking(true);
		fire(new EntityDamageEvent(player, DamageCause.FALL, 9));
		player.teleport(out);
		// Eleven ticks after walking out of the leap the player is seen.
		server.tick(11);
		assertTrue(guard.canSee(player));

		// Hidden again by a left click a tick after the ended leap's last check, and walked out
		// of: seen again on the left click's own check, not a tick earlier on the leap's.
		click(Action.LEFT_CLICK_BLOCK);
		walkOutOfHiding(guard, out);

		// The same the other way round: a leap a tick after the ended left click's last check.
		server.tick(10);
		// Back over the hay, so the fall of 9 is a leap again.
		player.teleport(new Location(world, 0.5, 64, 0.5));
		fire(new EntityDamageEvent(player, DamageCause.FALL, 9));
		walkOutOfHiding(guard, out);
	}

	@Test
	void suffocationUnderALeapOfFaithBlockIsCancelled() {
		set(0, 65, 0, Material.HAY_BLOCK);
		// A hay block at head height (y 65) cancels suffocation; three blocks away it does not.
		assertTrue(fire(new EntityDamageEvent(player, DamageCause.SUFFOCATION, 1)).isCancelled());
		player.teleport(new Location(world, 3.5, 64, 0.5));
		assertFalse(fire(new EntityDamageEvent(player, DamageCause.SUFFOCATION, 1)).isCancelled());
	}

	@Test
	void eagleVisionTogglesAndItsValueFlipsEveryTwentyTicks() {
		hold(new ItemStack(Material.EYE_OF_ENDER));
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		// The value starts at 0 on the click, becomes 1 on the first tick, holds for 19 more and
		// returns to 0 on tick 21; a right click on a block turns eagle vision off.
		assertEquals(0, (int) plugin.ev.ev.get(player));
		server.tick(1);
		assertEquals(1, (int) plugin.ev.ev.get(player));
		server.tick(19);
		assertEquals(1, (int) plugin.ev.ev.get(player));
		server.tick(1);
		assertEquals(0, (int) plugin.ev.ev.get(player));
		click(Action.RIGHT_CLICK_BLOCK);
		assertFalse(plugin.ev.ev.containsKey(player));
	}
}
