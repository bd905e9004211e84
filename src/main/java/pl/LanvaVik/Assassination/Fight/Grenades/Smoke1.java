/*
 * Blocks pickup of items tagged Frag in the plugin's grenade map, removes tracked frag arrows when
 * they land, and sets their hit damage to 8. It also runs a smoke screen around a given item. The
 * static plugin field is set only by the Smoke1(Main) constructor, and Smoke1(Item) reads config
 * and the scheduler through it, so an instance must first be built with the plugin.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import pl.LanvaVik.Assassination.Main;

public class Smoke1 implements Listener{
	public static Main plugin;
	public Smoke1(Main instance) {
		plugin = instance;
	}
	
	// -------------------------------------------  Listener -------------------------------------
	// Gracz Nie Podniesie Granatu
	
	
	@EventHandler
	public void onStopPickUpGrenades(PlayerPickupItemEvent pickup) {
		Item p = pickup.getItem();
		// Only the Frag tag cancels the pickup here.
		if (plugin.grenade.containsKey(p)) {
			if (plugin.grenade.get(p) == "Frag") {
				pickup.setCancelled(true);
			}
		}
	}
	
	public final HashMap<Item, Integer> grenadeTime = new HashMap<Item, Integer>();
	
	public final HashMap<Item, Integer> smokeTime = new HashMap<Item, Integer>();
	
	@EventHandler
	// Po uderzeniu w dowolny obiekt strzala frag'a znika
	public void onFragHit(final ProjectileHitEvent shoot) {
		if (shoot.getEntity() instanceof Arrow) {
			final Arrow proj = ((Arrow) shoot.getEntity());
			// Every arrow in plugin.frag is removed on landing, whether it hit a block or an
			// entity.
			if (plugin.frag.containsKey(proj)) {
				proj.remove();
			}
		}
	}
	@EventHandler
	public void onFragDamage(EntityDamageByEntityEvent evt) {
		final Entity target = evt.getEntity();
		final Entity damager = evt.getDamager();
		if ((damager instanceof Arrow) && (target instanceof Damageable)) {
			if (plugin.frag.containsKey(damager)) {
				// The damage is set to a flat 8, whatever the arrow's speed.
				evt.setDamage(8);
			}
		}
	}
	/**
	 * Starts a smoke screen on the given item for Grenades.SmokeScreen.SmokeTime steps. Each step
	 * is 10 ticks, so SmokeTime 20 lasts about 10 seconds. At 0 the item is removed, with its entry
	 * and the task.
	 */
	public Smoke1(final Item grenade) {
		// Each smoke item keeps its own counter and its own task, so several screens can run at
		// once.
		smokeTime.put(grenade, plugin.getConfig().getInt("Grenades.SmokeScreen.SmokeTime"));
		final int[] task = new int[1];
		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
		    
		    @Override
		    public void run() {
		    	if (smokeTime.get(grenade) != -1) {
			    	if (smokeTime.get(grenade) != 0) {
			    		grenade.getWorld().playEffect(grenade.getLocation(), Effect.getById(2001), 1);
		    	        // Four passes over a 3 by 3 by 3 grid of points around the item, each
		    	        // point playing smoke with data 0 to 8, make 972 effect calls per step.
		    	        for (int i = 0; i < 4; i++) {
		        			for (double x = grenade.getLocation().getX() - 1.0D; x <= grenade.getLocation().getX() + 1.0D; x++) {
		        				for (double y = grenade.getLocation().getY() - 1.0D; y <= grenade.getLocation().getY() + 1.0D; y++) {
		        					for (double z = grenade.getLocation().getZ() - 1.0D; z <= grenade.getLocation().getZ() + 1.0D; z++) {
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 0);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 1);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 2);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 3);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 4);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 5);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 6);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 7);
		        						grenade.getWorld().playEffect(new Location(grenade.getWorld(), x, y, z), Effect.SMOKE, 8);
		        					}
		        				}
		        			}
		          		} 
		        		int radius = plugin.getConfig().getInt("Grenades.SmokeScreen.SmokeRadius");

		        		// The box reaches radius blocks from the item along each axis, so
		        		// SmokeRadius 5 covers a 10-block cube centred on it.
		        		List<Entity> nearby = grenade.getNearbyEntities(radius, radius, radius);

		        		// Every living entity in range, players included, gets blindness and
		        		// invisibility for 50 ticks at amplifier 1, replacing any current effect.
		        		// The 10-tick step renews both while the entity stays, and they fade
		        		// within 50 ticks after it leaves or the smoke ends.
		        		for (Entity tmp : nearby) {
		        			if (!(tmp instanceof LivingEntity)) {
		        				continue;
		        			}
		        			((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 50, 1), true);
		        			((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 50, 1), true);
		        		}
		        		smokeTime.put(grenade, smokeTime.get(grenade) - 1);
			    	}
			    	else {
			    		grenade.remove();
			    		smokeTime.remove(grenade);
			    		plugin.getServer().getScheduler().cancelTask(task[0]);
			    	}

		    	}
		    }
		}, 0L, 10L);
}
}
