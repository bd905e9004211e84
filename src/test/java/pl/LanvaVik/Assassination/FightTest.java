/*
 * Checks three melee features through fired damage events and scheduler ticks: the rope dart, the
 * counter after blocking, and the record of who hit whom. A thrown rope dart replaces its hit with
 * a leash and a pull, hurts later and comes back on landing; striking back at a mob that hit the
 * blocking player gets a bonus only if no other mob is hit between.
 */
package pl.LanvaVik.Assassination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class FightTest extends PluginFixture {
	EntityDamageByEntityEvent hit(org.bukkit.entity.Entity damager, org.bukkit.entity.Entity target) {
		return fire(new EntityDamageByEntityEvent(damager, target, DamageCause.ENTITY_ATTACK, 1));
	}

	@Test
	void aRopeDartLeashesPullsAndLaterHurtsItsTargetThenComesBack() {
		ItemStack darts = hold(item(Material.LEASH, 2, "Rope dart"));
		click(Action.LEFT_CLICK_AIR);
		assertEquals(1, darts.getAmount());
		Arrow dart = (Arrow) plugin.rd.ropedart.keySet().iterator().next();
		LivingEntity target = mob(3, 64, 5);
		target.setHealth(50);
		// The dart's damage is cancelled; the target is leashed to the player and pushed by (-0.9,
		// 0.3, -0.9) from (3, 64, 5), back toward the player's side.
		assertTrue(fire(new EntityDamageByEntityEvent(dart, target, DamageCause.PROJECTILE, 5)).isCancelled());
		assertEquals(player, target.getLeashHolder());
		assertEquals(-0.9, target.getVelocity().getX(), 1e-9);
		assertEquals(0.3, target.getVelocity().getY(), 1e-9);
		assertEquals(-0.9, target.getVelocity().getZ(), 1e-9);
		// Health holds at 50 for 20 ticks and drops to 20 on the 21st.
		server.tick(20);
		assertEquals(50, target.getHealth());
		server.tick(1);
		assertEquals(20, target.getHealth());

		fire(new ProjectileHitEvent(dart));
		assertTrue(dart.isDead());
		// Landing removes the dart and puts it back on the stack, 1 again becoming 2.
		assertEquals(2, darts.getAmount());
	}

	@Test
	void aBlockedAttackerHitBackTakesFifteenMoreAndHittingAnotherDropsTheCounter() {
		LivingEntity attacker = mob(0.5, 64, 2);
		player.setBlocking(true);
		hit(attacker, player);
		hit(player, attacker);
		// The counter leaves the attacker at 5 health and clears the player's entry in
		// fl.attackers.
		assertEquals(5, attacker.getHealth());
		assertFalse(plugin.fl.attackers.containsKey(player));

		hit(attacker, player);
		// Hitting another mob between drops the counter, so the attacker's health stays at 5.
		hit(player, mob(2, 64, 0));
		hit(player, attacker);
		assertEquals(5, attacker.getHealth());
	}

	@Test
	void eachMeleeHitIsRecordedAgainstItsTargetAndCounted() {
		LivingEntity target = mob(0.5, 64, 2);
		hit(player, target);
		hit(player, target);
		hit(player, target);
		// Each hit appends the player to the target's list in dt.hitBy and adds one to the
		// player's count in dt.hits.
		assertEquals(Arrays.asList(player, player, player), plugin.dt.hitBy.get(target));
		assertEquals(3, (int) plugin.dt.hits.get(player));
	}
}
