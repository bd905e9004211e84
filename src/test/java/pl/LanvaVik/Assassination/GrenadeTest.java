/*
 * Tests each grenade kind by throwing it with a right click, then firing hit, pickup, damage and
 * death events or advancing ticks, and reading the tracked maps and the world's played effects.
 * The frag and smoke grenades act on their own; the six named bombs each come in four shells with
 * their own trigger (impact, fuse, trip wire, sticky pouch), shared through one listener per bomb.
 * impact and touchTwice read the newest throw as the first key of the bomb's map, so tests clear
 * that map between throws. Timers must leave every tracked map empty once their burst and any
 * smoke are done.
 */
package pl.LanvaVik.Assassination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import pl.LanvaVik.Assassination.Fight.Grenades.GConfig;
import standin.StandInEntity;
import standin.StandInPlayer;

class GrenadeTest extends PluginFixture {
	/**
	 * The six bomb names, used by the loops that throw one of each.
	 */
	static final String[] BOMBS = { "Blood Bomb", "Smoke Screen", "Datura Bomb", "Cherry Bomb", "Smoke Decoy", "Gold Bomb" };

	@Test
	void aFragGrenadeIsThrownAndBurstsIntoTwelveArrowsThatDealEight() {
		ItemStack grenades = hold(item(Material.FIREBALL, 2, "Grenade", "Frag"));
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertEquals(1, grenades.getAmount());
		Item thrown = (Item) plugin.grenade.keySet().iterator().next();
		// The thrown grenade is a dropped Item that neither another player nor an inventory may
		// pick up.
		assertTrue(fire(new PlayerPickupItemEvent(stranger("Guard"), thrown)).isCancelled());
		assertTrue(fire(new InventoryPickupItemEvent(new StandInPlayer.StandInInventory(), thrown)).isCancelled());

		// Frag.Delay times 20 ticks pass with no burst; the next tick bursts it into 12 tracked
		// arrows, removes the item and clears both grenade maps.
		server.tick(plugin.getConfig().getInt("Grenade.Frag.Delay") * 20);
		assertTrue(plugin.frag.isEmpty());
		server.tick(1);
		assertEquals(12, plugin.frag.size());
		assertTrue(thrown.isDead());
		assertTrue(plugin.grenade.isEmpty() && plugin.gf.grenadeTime.isEmpty());

		Arrow shard = (Arrow) plugin.frag.keySet().iterator().next();
		// A shard turns a fired 2 into 8 damage, and its landing removes it.
		assertEquals(8, fire(new EntityDamageByEntityEvent(shard, mob(3, 64, 3), DamageCause.PROJECTILE, 2)).getDamage());
		fire(new ProjectileHitEvent(shard));
		assertTrue(shard.isDead());
	}

	@Test
	void aDaturaImpactShellPoisonsWithinItsRadiusAndPoisonTicksCostTwoMore() {
		hold(item(Material.SNOW_BALL, 2, "Datura Bomb", "Impact Shell"));
		// near at (2, 65, 3) lies inside the poison radius, far at (10, 65, 1) does not.
		LivingEntity near = mob(2, 65, 3);
		LivingEntity far = mob(10, 65, 1);
		click(Action.RIGHT_CLICK_AIR);
		Arrow shell = (Arrow) plugin.gdb.grenade.keySet().iterator().next();
		fire(new ProjectileHitEvent(shell));
		assertTrue(near.hasPotionEffect(PotionEffectType.POISON));
		assertFalse(far.hasPotionEffect(PotionEffectType.POISON));
		assertTrue(shell.isDead());

		// Only the poisoned mob loses health on a poison tick of 1: near ends at 18 and far keeps
		// 20.
		fire(new EntityDamageEvent(near, DamageCause.POISON, 1));
		assertEquals(18, near.getHealth());
		fire(new EntityDamageEvent(far, DamageCause.POISON, 1));
		assertEquals(20, far.getHealth());
	}

	@Test
	void aSmokeGrenadeHidesItsUserAndBlindsPlayersWithinFive() {
		ItemStack grenades = hold(item(Material.FIREWORK_CHARGE, 2, "Grenade", "Smoke"));
		StandInPlayer near = stranger("Near");
		// From (0.5, 64, 0.5), near is 3 and 4 blocks off on x and z, exactly 5 away; far is 8 off
		// on x.
		near.teleport(new Location(world, 3.5, 64, 4.5));
		StandInPlayer far = stranger("Far");
		far.teleport(new Location(world, 8.5, 64, 0.5));
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertEquals(1, grenades.getAmount());
		// The throw uses one grenade, makes one explosion, hides and messages the thrower, and
		// blinds near but not far.
		assertEquals(1, world.explosions.size());
		assertTrue(player.hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertTrue(player.messages.get(0).endsWith("You vanish in the smoke."));
		assertTrue(near.hasPotionEffect(PotionEffectType.BLINDNESS));
		assertFalse(far.hasPotionEffect(PotionEffectType.BLINDNESS));
	}

	/** Throws an Impact Shell of the named bomb and lets it hit, near one mob and far from another. */
	Arrow impact(String bomb, Map<Entity, String> thrown) {
		hold(item(Material.SNOW_BALL, 1, bomb, "Impact Shell"));
		click(Action.RIGHT_CLICK_AIR);
		// Takes the first key of the given map, so that map must hold no earlier throw.
		Arrow shell = (Arrow) thrown.keySet().iterator().next();
		fire(new ProjectileHitEvent(shell));
		return shell;
	}

	int effects(Effect effect, int data) {
		int count = 0;
		for (Object[] played : world.effects) {
			// Each played entry holds location, effect and data at indexes 0, 1 and 2; an entry
			// counts when both effect and data match.
			count += played[1] == effect && (Integer) played[2] == data ? 1 : 0;
		}
		return count;
	}

	@Test
	void aBloodBombSplashesLivingEntitiesWithinItsRadius() {
		LivingEntity near = mob(2, 65, 3);
		mob(10, 65, 1);
		Arrow shell = impact("Blood Bomb", plugin.gbb.grenade);
		assertTrue(shell.isDead());
		// Two step-sound effects with data 55 play, one at near's x; the mob at x 10 gets none.
		assertEquals(2, effects(Effect.STEP_SOUND, 55));
		boolean splashed = false;
		for (Object[] played : world.effects) {
			splashed |= played[2].equals(55) && ((Location) played[0]).getX() == near.getLocation().getX();
		}
		assertTrue(splashed);
	}

	@Test
	void aCherryBombLeavesAHiddenCreeperOnOneHealthThatDropsNothing() {
		impact("Cherry Bomb", plugin.gcb.grenade);
		assertEquals(1, plugin.gcb.creeper.size());
		LivingEntity creeper = (LivingEntity) plugin.gcb.creeper.keySet().iterator().next();
		// The creeper is left at 1 health and invisible, and its death drops no items and no
		// experience.
		assertEquals(1, creeper.getHealth());
		assertTrue(creeper.hasPotionEffect(PotionEffectType.INVISIBILITY));
		EntityDeathEvent death = fire(new EntityDeathEvent(creeper, new ArrayList<ItemStack>(Arrays.asList(new ItemStack(Material.SULPHUR))), 5));
		assertTrue(death.getDrops().isEmpty());
		assertEquals(0, death.getDroppedExp());
	}

	@Test
	void aGoldBombBurstsOnceIntoTwelveOrbsAndAtMostThreeNuggetsScatteredNearby() {
		LivingEntity mob = mob(3, 64, 3);
		Arrow shell = impact("Gold Bomb", plugin.ggb.grenade);
		// The shell's hit on a mob deals 0.
		assertEquals(0, fire(new EntityDamageByEntityEvent(shell, mob, DamageCause.PROJECTILE, 4)).getDamage());
		int orbs = 0;
		int nuggets = 0;
		for (Entity entity : world.getEntities()) {
			// An orb is an entity of the exact base entity class; every entity, orb or nugget,
			// must move slower than 1.
			orbs += entity.getClass() == StandInEntity.class ? 1 : 0;
			nuggets += entity instanceof Item && ((Item) entity).getItemStack().getType() == Material.GOLD_NUGGET ? 1 : 0;
			assertTrue(entity.getVelocity().length() < 1, entity.getVelocity().toString());
		}
		assertEquals(12, orbs);
		assertTrue(nuggets <= 3);
	}

	@Test
	void aSmokeDecoySmokesOnceEveryTenTicksForItsSmokeTime() {
		Arrow shell = impact("Smoke Decoy", plugin.gsd.grenade);
		fire(new EntityDamageByEntityEvent(shell, mob(3, 64, 3), DamageCause.PROJECTILE, 4));
		// One tick after the hit the first smoke plays; after SmokeTime pulses of 10 ticks the
		// count reaches 10 and the shell and both maps are gone.
		server.tick(1);
		assertEquals(1, effects(Effect.STEP_SOUND, 78));
		server.tick(10 * plugin.getConfig().getInt("Grenades.SmokeDecoy.SmokeTime"));
		assertEquals(10, effects(Effect.STEP_SOUND, 78));
		assertTrue(shell.isDead());
		assertTrue(plugin.gsd.grenade.isEmpty() && plugin.gsd.arrowSmokeTime.isEmpty());
	}

	@Test
	void aSmokeScreenBlindsAndHidesWithinItsRadius() {
		LivingEntity near = mob(2, 65, 3);
		LivingEntity far = mob(10, 65, 1);
		Arrow shell = impact("Smoke Screen", plugin.gsm.grenade);
		fire(new EntityDamageByEntityEvent(shell, near, DamageCause.PROJECTILE, 4));
		server.tick(1);
		// One tick after the hit one smoke with data 1 plays; near is blinded and invisible, far
		// untouched, and smoke with data 4 appears.
		assertEquals(1, effects(Effect.STEP_SOUND, 1));
		assertTrue(near.hasPotionEffect(PotionEffectType.BLINDNESS) && near.hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertFalse(far.hasPotionEffect(PotionEffectType.BLINDNESS));
		assertTrue(effects(Effect.SMOKE, 4) > 0);
	}

	@Test
	void theFourShellsBurstOnHitAfterTheDelayOnAPickupOrOnlyAfterTheDelay() {
		Map<Entity, String> thrown = plugin.gcb.grenade;
		// Grenades.Delay in ticks, 20 per unit; after each throw the map is cleared so the next
		// first key is the new shell.
		int delay = plugin.getConfig().getInt("Grenades.Delay") * 20;
		LivingEntity mob = mob(3, 64, 3);
		ItemStack impact = hold(item(Material.SNOW_BALL, 2, "Cherry Bomb", "Impact Shell"));
		click(Action.RIGHT_CLICK_AIR);
		assertEquals(1, impact.getAmount());
		Entity shell = thrown.keySet().iterator().next();
		// An Impact Shell bursts on its first hit, dealing 0 and leaving one creeper.
		assertEquals(0, fire(new EntityDamageByEntityEvent(shell, mob, DamageCause.PROJECTILE, 4)).getDamage());
		assertEquals(1, plugin.gcb.creeper.size());
		thrown.clear();

		hold(item(Material.BLAZE_POWDER, 2, "Cherry Bomb", "Fuse Shell"));
		click(Action.RIGHT_CLICK_AIR);
		// A Fuse Shell lies as a dropped Item and bursts one tick after the delay, not on it.
		assertTrue(thrown.keySet().iterator().next() instanceof Item);
		server.tick(delay);
		assertEquals(1, plugin.gcb.creeper.size());
		server.tick(1);
		assertEquals(2, plugin.gcb.creeper.size());
		thrown.clear();

		hold(item(Material.TRIPWIRE_HOOK, 2, "Cherry Bomb", "Trip Wire"));
		click(Action.RIGHT_CLICK_AIR);
		Item wire = (Item) thrown.keySet().iterator().next();
		// A Trip Wire stays intact past the delay; a pickup by another player is cancelled and
		// sets it off.
		server.tick(delay + 1);
		assertEquals(2, plugin.gcb.creeper.size());
		assertTrue(fire(new PlayerPickupItemEvent(stranger("Guard"), wire)).isCancelled());
		assertEquals(3, plugin.gcb.creeper.size());
		thrown.clear();

		hold(item(Material.SLIME_BALL, 2, "Cherry Bomb", "Sticky Pouch"));
		click(Action.RIGHT_CLICK_AIR);
		Arrow pouch = (Arrow) thrown.keySet().iterator().next();
		// A Sticky Pouch neither bursts on landing nor on hitting, which deals 0; it bursts once
		// delay plus one tick has passed.
		fire(new ProjectileHitEvent(pouch));
		assertEquals(0, fire(new EntityDamageByEntityEvent(pouch, mob, DamageCause.PROJECTILE, 4)).getDamage());
		assertEquals(3, plugin.gcb.creeper.size());
		server.tick(delay + 1);
		assertEquals(4, plugin.gcb.creeper.size());
		thrown.clear();

		ItemStack unknown = hold(item(Material.SNOW_BALL, 2, "Cherry Bomb", "Paper Shell"));
		// An unknown shell lore still cancels the click but uses no bomb and throws nothing.
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertEquals(2, unknown.getAmount());
		assertTrue(thrown.isEmpty());
	}

	/** Throws a Trip Wire of the named smoke bomb and touches it twice, five pulses apart. */
	void touchTwice(String bomb, Map<Entity, String> thrown, int smoke, int pulses) {
		hold(item(Material.TRIPWIRE_HOOK, 1, bomb, "Trip Wire"));
		click(Action.RIGHT_CLICK_AIR);
		Item wire = (Item) thrown.keySet().iterator().next();
		int before = effects(Effect.STEP_SOUND, smoke);
		// The first touch starts the smoke; the second, 50 ticks (five pulses) later, is cancelled
		// and must not start a second run.
		fire(new PlayerPickupItemEvent(player, wire));
		server.tick(50);
		assertTrue(fire(new PlayerPickupItemEvent(player, wire)).isCancelled());
		// 50 plus 10 × pulses − 49 makes 10 × pulses + 1 ticks since the first touch, enough for
		// exactly pulses smokes and the wire's removal.
		server.tick(10 * pulses - 49);
		assertEquals(pulses, effects(Effect.STEP_SOUND, smoke) - before, bomb);
		assertTrue(wire.isDead() && thrown.isEmpty(), bomb);
	}

	@Test
	void aTripWireTouchedAgainWhileItSmokesSmokesOnlyOnce() {
		touchTwice("Smoke Screen", plugin.gsm.grenade, 1, plugin.getConfig().getInt("Grenades.SmokeScreen.SmokeTime"));
		touchTwice("Smoke Decoy", plugin.gsd.grenade, 78, plugin.getConfig().getInt("Grenades.SmokeDecoy.SmokeTime"));
	}

	@Test
	void fuseShellAndStickyPouchTimersEndWithTheirBurstAndItsSmoke() {
		// Throws each bomb as a Fuse Shell and a Sticky Pouch, both snowballs; 200 ticks later
		// every throw, timer and smoke map of all six listeners must be empty.
		for (String bomb : BOMBS) {
			hold(item(Material.SNOW_BALL, 1, bomb, "Fuse Shell"));
			click(Action.RIGHT_CLICK_AIR);
			hold(item(Material.SNOW_BALL, 1, bomb, "Sticky Pouch"));
			click(Action.RIGHT_CLICK_AIR);
		}
		server.tick(200);
		assertTrue(plugin.gbb.grenade.isEmpty() && plugin.gbb.grenadeTime.isEmpty() && plugin.gbb.arrowGrenadeTime.isEmpty());
		assertTrue(plugin.gdb.grenade.isEmpty() && plugin.gdb.grenadeTime.isEmpty() && plugin.gdb.arrowGrenadeTime.isEmpty());
		assertTrue(plugin.gcb.grenade.isEmpty() && plugin.gcb.grenadeTime.isEmpty() && plugin.gcb.arrowGrenadeTime.isEmpty());
		assertTrue(plugin.ggb.grenade.isEmpty() && plugin.ggb.grenadeTime.isEmpty() && plugin.ggb.arrowGrenadeTime.isEmpty());
		assertTrue(plugin.gsm.grenade.isEmpty() && plugin.gsm.grenadeTime.isEmpty() && plugin.gsm.arrowGrenadeTime.isEmpty()
				&& plugin.gsm.smokeTime.isEmpty() && plugin.gsm.arrowSmokeTime.isEmpty());
		assertTrue(plugin.gsd.grenade.isEmpty() && plugin.gsd.grenadeTime.isEmpty() && plugin.gsd.arrowGrenadeTime.isEmpty()
				&& plugin.gsd.smokeTime.isEmpty() && plugin.gsd.arrowSmokeTime.isEmpty());
	}

	@Test
	void aThrowTakesTheHeldBombAndNotAnEqualOneInAnotherSlot() {
		for (String bomb : BOMBS) {
			ItemStack spare = item(Material.SNOW_BALL, 1, bomb, "Fuse Shell");
			// The spare in slot 5 equals the held bomb; the throw must empty the hand to AIR and
			// leave the spare as it was.
			player.getInventory().setItem(5, spare);
			hold(item(Material.SNOW_BALL, 1, bomb, "Fuse Shell"));
			click(Action.RIGHT_CLICK_AIR);
			assertEquals(Material.AIR, player.getItemInHand().getType(), bomb);
			assertEquals(spare, player.getInventory().getItem(5), bomb);
		}
	}

	@Test
	void theGrenadesConfigIsReadFromThePluginsDataFolder() {
		// CreateConfig sets the static GConfig.pluginFolder to the plugin's data folder.
		new GConfig(plugin).CreateConfig();
		assertEquals(dataFolder, GConfig.pluginFolder);
	}

	@Test
	void aBombIsNotThrownWhenSwitchedOffOutsideTheWorldsWithoutPermissionOrWithoutNameOrLore() {
		StandInPlayer thrower = player;
		ItemStack bomb = hold(item(Material.SNOW_BALL, 2, "Gold Bomb", "Impact Shell"));
		// Three refused throws of the same stack: with the mode toggled off, from another world,
		// and by a player holding only the blood bomb permission; it still holds 2 after all
		// three.
		server.dispatchCommand(player, "/assassination");
		click(Action.RIGHT_CLICK_AIR);
		server.dispatchCommand(player, "/assassination");
		player.teleport(new Location(server.createWorld("nether"), 0.5, 64, 0.5));
		click(Action.RIGHT_CLICK_AIR);
		player.teleport(new Location(world, 0.5, 64, 0.5));
		player = stranger("Stranger", "assassination.fight.grenade.bloodbomb");
		hold(bomb);
		click(Action.RIGHT_CLICK_AIR);
		assertEquals(2, bomb.getAmount());
		player = thrower;
		// A bomb with lore but no name, and one with a name but no lore, are not thrown; the
		// second click is not even cancelled.
		hold(item(Material.SNOW_BALL, 2, null, "Impact Shell"));
		click(Action.RIGHT_CLICK_AIR);
		ItemStack plain = hold(item(Material.SNOW_BALL, 2, "Gold Bomb"));
		assertFalse(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertEquals(2, plain.getAmount());
		assertTrue(plugin.ggb.grenade.isEmpty());
	}
}
