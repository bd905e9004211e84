/*
 * Drives the blade listeners by firing Bukkit events at the plugin and checks the damage,
 * ammunition and projectiles that result. Melee damage depends on which way the struck mob faces,
 * set through the yaw passed to mob. Right clicks load bullets into hb.pocisk or poison into
 * hb.strzałka, one kind at a time, and a loaded blade then fires a gun missile or a poison dart.
 * Each check reads the plugin's public maps, the held stack's amount or the world's entities after
 * an event.
 */
package pl.LanvaVik.Assassination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

class BladeTest extends PluginFixture {
	/** A mob two blocks ahead of the player, facing along yaw. */
	LivingEntity mob(float yaw) {
		// Bukkit yaw 0 faces +z, the same way as the offset from the player, so at yaw 0 the
		// player strikes the mob's back and at 180 its front.
		return (LivingEntity) world.spawnEntity(new Location(world, 0.5, 64, 2.5, yaw, 0), EntityType.CREEPER);
	}

	double hitWith(ItemStack weapon, float targetYaw) {
		hold(weapon);
		// Fires a melee hit of 1 from the player holding weapon and returns the damage the
		// listeners leave on the event.
		return fire(new EntityDamageByEntityEvent(player, mob(targetYaw), DamageCause.ENTITY_ATTACK, 1)).getDamage();
	}

	@Test
	void theBladeAndTheTomahawkDealThirtyFromBehindAndSevenFromTheFront() {
		// The names vary in case ("Hiddenblade", "tomahawk", "Tomahawk"), so matching ignores
		// case; a hit on the back gives 30 and one on the front gives 7.
		assertEquals(30, hitWith(item(Material.IRON_SWORD, 1, "Hiddenblade"), 0));
		assertEquals(7, hitWith(item(Material.IRON_SWORD, 1, "Hiddenblade"), 180));
		assertEquals(30, hitWith(item(Material.IRON_AXE, 1, "tomahawk"), 0));
		assertEquals(7, hitWith(item(Material.IRON_AXE, 1, "tomahawk"), 180));
		world.setPVP(false);
		// With PvP off in the world the damage stays at the fired 1.
		assertEquals(1, hitWith(item(Material.IRON_AXE, 1, "Tomahawk"), 0));
	}

	@Test
	void bulletsAndPoisonLoadAndUnloadOneKindAtATime() {
		ItemStack bullets = hold(new ItemStack(Material.CLAY_BALL, 3));
		// A right click in air with 3 clay balls loads one: the click is cancelled, the player
		// enters hb.pocisk and the stack drops to 2; a right click on a block unloads it and gives
		// the ball back.
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertTrue(plugin.hb.pocisk.containsKey(player));
		assertEquals(2, bullets.getAmount());
		click(Action.RIGHT_CLICK_BLOCK);
		assertFalse(plugin.hb.pocisk.containsKey(player));
		assertEquals(3, bullets.getAmount());

		click(Action.RIGHT_CLICK_AIR);
		player.getInventory().setHeldItemSlot(1);
		ItemStack poison = hold(new ItemStack(Material.SPIDER_EYE, 3));
		// Loading poison while a bullet is loaded swaps the kinds: the bullet returns to its stack
		// (3 again), the spider eyes drop to 2 and only hb.strzałka holds the player.
		click(Action.RIGHT_CLICK_AIR);
		assertTrue(plugin.hb.strzałka.containsKey(player));
		assertFalse(plugin.hb.pocisk.containsKey(player));
		assertEquals(3, bullets.getAmount());
		assertEquals(2, poison.getAmount());
	}

	@Test
	void aLoadedBladeFiresAGunArrowOrAPoisonDartWhoseHitPoisons() {
		player.getInventory().setItem(1, item(Material.IRON_SWORD, 1, "Hiddenblade", "Gun", "Poison"));
		hold(new ItemStack(Material.CLAY_BALL, 1));
		click(Action.RIGHT_CLICK_AIR);
		// Switching from slot 0 to the loaded blade in slot 1 shows a count of 1 under "Pocisk:"
		// on the sidebar; firing sets it to 0 and spawns one tracked missile moving at 5 along z,
		// plus one explosion.
		fire(new PlayerItemHeldEvent(player, 0, 1));
		assertEquals(1, player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(Bukkit.getOfflinePlayer(ChatColor.GRAY + "Pocisk:")).getScore());
		player.getInventory().setHeldItemSlot(1);
		click(Action.RIGHT_CLICK_AIR);
		assertEquals(1, plugin.missile.size());
		assertEquals(5, plugin.missile.keySet().iterator().next().getVelocity().getZ(), 1e-9);
		assertEquals(1, world.explosions.size());
		assertEquals(0, player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(Bukkit.getOfflinePlayer(ChatColor.GRAY + "Pocisk:")).getScore());

		plugin.hb.strzałka.put(player, null);
		// With poison loaded the same click fires a dart at 2 along z, shot by the player; its hit
		// turns 6 into 1 and gives all four effects, and its landing removes it.
		click(Action.RIGHT_CLICK_AIR);
		assertEquals(1, plugin.arrow.size());
		Entity dart = plugin.arrow.keySet().iterator().next();
		assertEquals(2, dart.getVelocity().getZ(), 1e-9);
		assertEquals(player, ((Arrow) dart).getShooter());
		LivingEntity target = mob(0);
		assertEquals(1, fire(new EntityDamageByEntityEvent(dart, target, DamageCause.PROJECTILE, 6)).getDamage());
		for (PotionEffectType type : new PotionEffectType[] { PotionEffectType.BLINDNESS, PotionEffectType.CONFUSION, PotionEffectType.POISON, PotionEffectType.SLOW }) {
			assertTrue(target.hasPotionEffect(type), type.getName());
		}
		fire(new ProjectileHitEvent((Arrow) dart));
		assertTrue(dart.isDead());
	}

	@Test
	void aMeleeHitWithPoisonLoadedUsesItUp() {
		plugin.hb.strzałka.put(player, null);
		LivingEntity target = mob(180);
		hold(item(Material.IRON_SWORD, 1, "hiddenblade"));
		// A hit on the front (yaw 180) with poison loaded deals 1 instead of 5, poisons the target
		// and takes the player out of hb.strzałka.
		assertEquals(1, fire(new EntityDamageByEntityEvent(player, target, DamageCause.ENTITY_ATTACK, 5)).getDamage());
		assertTrue(target.hasPotionEffect(PotionEffectType.POISON));
		assertFalse(plugin.hb.strzałka.containsKey(player));
	}

	@Test
	void anUnnamedItemOfTheBladeOrKnifeIdIsNoBladeOrKnife() {
		// Calls three interact handlers of a new AListener directly with an unnamed sword in hand;
		// none of them may cancel the click.
		AListener listener = new AListener(plugin);
		for (Material type : new Material[] { Material.IRON_SWORD, Material.STONE_SWORD }) {
			hold(new ItemStack(type));
			PlayerInteractEvent click = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR);
			listener.onItemPlace(click);
			listener.onHiddenbladeShot(click);
			listener.onItemUse(click);
			assertFalse(click.isCancelled());
		}
	}
}
