package pl.LanvaVik.Assassination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class GrenadeTest extends PluginFixture {
	LivingEntity mob(double x, double y, double z) {
		return (LivingEntity) world.spawnEntity(new Location(world, x, y, z), EntityType.CREEPER);
	}

	@Test
	void aFragGrenadeIsThrownAndBurstsIntoTwelveArrowsThatDealEight() {
		ItemStack grenades = hold(item(Material.FIREBALL, 2, "Grenade", "Frag"));
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertEquals(1, grenades.getAmount());
		Item thrown = (Item) plugin.grenade.keySet().iterator().next();
		assertTrue(fire(new PlayerPickupItemEvent(stranger("Guard"), thrown)).isCancelled());
		assertTrue(fire(new InventoryPickupItemEvent(new StandInPlayer.StandInInventory(), thrown)).isCancelled());

		server.tick(plugin.getConfig().getInt("Grenade.Frag.Delay") * 20);
		assertTrue(plugin.frag.isEmpty());
		server.tick(1);
		assertEquals(12, plugin.frag.size());
		assertTrue(thrown.isDead());

		Arrow shard = (Arrow) plugin.frag.keySet().iterator().next();
		assertEquals(8, fire(new EntityDamageByEntityEvent(shard, mob(3, 64, 3), DamageCause.PROJECTILE, 2)).getDamage());
		fire(new ProjectileHitEvent(shard));
		assertTrue(shard.isDead());
	}

	@Test
	void aDaturaImpactShellPoisonsWithinItsRadiusAndPoisonTicksCostTwoMore() {
		hold(item(Material.SNOW_BALL, 2, "Datura Bomb", "Impact Shell"));
		LivingEntity near = mob(2, 65, 3);
		LivingEntity far = mob(10, 65, 1);
		click(Action.RIGHT_CLICK_AIR);
		Arrow shell = (Arrow) plugin.gdb.grenade.keySet().iterator().next();
		fire(new ProjectileHitEvent(shell));
		assertTrue(near.hasPotionEffect(PotionEffectType.POISON));
		assertFalse(far.hasPotionEffect(PotionEffectType.POISON));
		assertTrue(shell.isDead());

		fire(new EntityDamageEvent(near, DamageCause.POISON, 1));
		assertEquals(18, near.getHealth());
		fire(new EntityDamageEvent(far, DamageCause.POISON, 1));
		assertEquals(20, far.getHealth());
	}
}
