/*
 * Turns a held item named "Smoke Screen" into a thrown grenade that fills the area around it with
 * smoke and blinds nearby creatures while it lasts. onGrenadeUse launches an arrow or drops an
 * item and tags its kind in grenade. Pickup, damage and projectile-hit handlers, or a fuse
 * countdown, then hand it to onSmoke or onArrowSmoke. Every 10 ticks, those timers play dense
 * smoke in a block-sized grid and give living entities within a configured radius short blindness
 * and invisibility. When the count runs out, the timer removes the entity and clears its entries.
 * All maps are keyed by live entity and shared between handlers and scheduler tasks.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import pl.LanvaVik.Assassination.Main;

public class SmokeScreen implements Listener
{
	public static Main plugin;
	
	public SmokeScreen(Main instance)
	{
		plugin = instance;
	}

	/**
	 * Kind of each live grenade: "IS" (Impact Shell) and "SP" (Sticky Pouch) are arrows, "FS"
	 * (Fuse Shell) and "TW" (Trip Wire) are dropped items. Entries are removed only when a smoke
	 * timer finishes.
	 */
	public final HashMap<Entity, String> grenade = new HashMap<Entity, String>();
	/**
	 * Per-grenade countdowns. A timer that has fired is removed, and its repeating task cancelled.
	 */
	public final HashMap<Item, Integer> grenadeTime = new HashMap<Item, Integer>();
	public final HashMap<Arrow, Integer> arrowGrenadeTime = new HashMap<Arrow, Integer>();
	/**
	 * Smoke runs left per entity. Having a key here is also the "already smoking" mark that the
	 * guards in onSmoke and onArrowSmoke test.
	 */
	public final HashMap<Item, Integer> smokeTime = new HashMap<Item, Integer>();
	public final HashMap<Arrow, Integer> arrowSmokeTime = new HashMap<Arrow, Integer>();

    /**
     * Cancelling every pickup of a tracked item keeps grenades on the ground. A Trip Wire has no
     * other trigger, so a player walking over it sets it off.
     */
    @EventHandler
    public void onNoPickupGrenades (PlayerPickupItemEvent event)
    {
    	Item item = event.getItem();
    	if (grenade.containsKey(item))
    	{
    		if (grenade.get(item) == "TW")
    		    onSmoke(item);
    		event.setCancelled(true);
    	}
    }

    /**
     * Arrow grenades are made harmless on contact by zeroing damage. Impact Shells begin smoking
     * on contact, while Sticky Pouches ignore contact and rely on their fuse.
     */
    @EventHandler
    public void onGrenadeNoDamage (EntityDamageByEntityEvent event)
    {
    	Entity entity = event.getEntity();
    	Entity d = event.getDamager();
    	if (d instanceof Arrow)
    		if ((entity instanceof Damageable) && grenade.containsKey(d))
    		{
    			if (grenade.get(d) != "SP")
    				onArrowSmoke((Arrow) d);
    			event.setDamage(0);
    		}
    }

    /**
     * Handles arrows that hit without a damage event, such as ones striking blocks. If both events
     * fire, the guard in onArrowSmoke stops the second start.
     */
    @EventHandler
    public void onISHit (ProjectileHitEvent event)
    {
    	if (event.getEntity() instanceof Arrow)
    	{
    		Arrow arrow = (Arrow) event.getEntity();
    		if (grenade.containsKey(arrow))
    		{
    			if (grenade.get(arrow) != "SP")
    				onArrowSmoke(arrow);
    		}
    	}
    }

    /**
     * Checks in order, each returning with nothing thrown: world not in the config list "Worlds",
     * player present as a key of plugin.ac, empty hand (type id 0), action not a right click, no
     * "assassination.fight.grenade.smokescreen" permission, display name not "Smoke Screen"
     * ignoring case, lore absent.
     */
    @EventHandler
    public void onGrenadeUse (PlayerInteractEvent event)
    {
        Player player = event.getPlayer();
        
        if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName()))
        {
        if (plugin.ac.containsKey(player))
        {
        	return;
        }
        }
     
        else
        {return;}
       
        if (player.getItemInHand().getType().getId() == 0)
        	return;
       
        Action action = event.getAction();
        if (action == null || (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK))
            return;
       
        if (player.hasPermission("assassination.fight.grenade.smokescreen"))
        {
                if (player.getItemInHand().getItemMeta().getDisplayName() == null
                        || !player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Smoke Screen"))
                        return;
               
                List<String> lore = player.getItemInHand().getItemMeta().getLore();
                if (lore == null)
                        return;
               
                // Dropped grenades are one unit of whatever material is held, so they look like
                // the item thrown.
                ItemStack ammo = new ItemStack(Material.getMaterial(player.getItemInHand().getType().getId()), 1);
               
                // Spawn point is the corner of the block targeted within one block of reach, just
                // in front of the player.
                Location czapa = player.getTargetBlock(null, 1).getLocation();
               
               // The first lore line found in this order chooses the kind. If none match, the
               // method returns and the stack is left untouched.
               if (lore.contains("Impact Shell"))
               {
            	   Arrow g = player.getWorld().spawnArrow(czapa, player.getLocation().getDirection().normalize().multiply(1.3), 1, 0);
            	   g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
               	grenade.put(g, "IS");
               }
               else if (lore.contains("Fuse Shell"))
               {
            	   Item g = player.getWorld().dropItem(czapa, ammo);
                  g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
                  grenade.put(g, "FS");
                  onDelay(g);
               }
               else if (lore.contains("Trip Wire"))
               {
            	  Item g = player.getWorld().dropItem(czapa, ammo);
                   g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
                  grenade.put(g, "TW");
               }
               else if (lore.contains("Sticky Pouch"))
               {
            	   // Sticky Pouch arrows smoke only through onArrowDelay, because the contact
            	   // handlers skip "SP".
            	   Arrow g = player.getWorld().spawnArrow(czapa, player.getLocation().getDirection().normalize().multiply(1.3), 1, 0);
            	   g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
               	grenade.put(g, "SP");
               	onArrowDelay(g);
               }
               else
            	   return;
               
               // Exactly one unit is consumed per throw; the last unit clears the hand.
               if (player.getItemInHand().getAmount() == 1)
                    player.setItemInHand(null);
                  else 
                    player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
               
        } //permcheck
       
    }
   
    /**
     * Cancels the normal right-click action of any lore-bearing "Smoke Screen" item, regardless of
     * world or permission. onGrenadeUse does not check cancellation, so throwing still happens.
     */
    @EventHandler
    public void onItemPlace (PlayerInteractEvent event)
    {
    	
    	Player player = event.getPlayer();
       
        if (player.getItemInHand().getType().getId() == 0)
        	return;
       
        Action action = event.getAction();
        if (action == null || (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK))
            return;
       
        if (player.getItemInHand().getItemMeta().getDisplayName() == null
                || !player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Smoke Screen"))
            return;
       
        	List<String> lore = player.getItemInHand().getItemMeta().getLore();
            if (lore == null)
                    return;
        	event.setCancelled(true);
    }
    
    /**
     * Counts down once every 20 ticks from "Grenades.Delay", then starts the smoke. A delay of 2
     * gives runs at ticks 0 and 20 (to 1, then 0) and smoke at tick 40.
     */
    public void onArrowDelay(final Arrow g)
    {
    	arrowGrenadeTime.put(g, plugin.getConfig().getInt("Grenades.Delay"));
    		// A captured local must be final, so the id that scheduleSyncRepeatingTask returns is
    		// stored in this one-element array for the runnable to cancel itself with.
    		final int[] task = new int[1];
    		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
    		{
    			public void run()
    			{
    				if (arrowGrenadeTime.get(g) != -1)
    				{
    					if (arrowGrenadeTime.get(g) != 0)
    					{
    						arrowGrenadeTime.put(g, arrowGrenadeTime.get(g) - 1);
    					}
    					else
    					{
    						onArrowSmoke(g);
    						arrowGrenadeTime.remove(g);
    						plugin.getServer().getScheduler().cancelTask(task[0]);
    					}
    				}
    			}
    		}, 0L, 20L);
    	}
    
    /**
     * Each 10-tick run, while the count is above 0, plays smoke, applies the potions, and lowers
     * the count. With a SmokeTime of 4, runs at ticks 0 to 30 do this and the run at tick 40
     * removes the arrow.
     */
    @SuppressWarnings("deprecation")
	public void onArrowSmoke(final Arrow g)
    {
    	// An arrow's hit and damage events both land here, and its smoke starts once.
    	if (arrowSmokeTime.containsKey(g))
    		return;
    	arrowSmokeTime.put(g, plugin.getConfig().getInt("Grenades.SmokeScreen.SmokeTime"));
    		final int[] task = new int[1];
    		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
    		{
    			public void run()
    			{
    				if (arrowSmokeTime.get(g) != -1)
    				{
    					if (arrowSmokeTime.get(g) != 0)
    					{
			    			g.getWorld().playEffect(g.getLocation(), Effect.getById(2001), 1);
			    			
			    			// The grid takes x, y and z from one below to one above the arrow in
			    			// steps of 1, giving 3 × 3 × 3 = 27 points. Each point gets 9 SMOKE
			    			// effects with data 0 to 8, and the whole grid repeats 4 times: 972
			    			// effect calls per run.
			    			for (int i = 0; i < 4; i++)
			    			{
			    			for (double x = g.getLocation().getX()-1; x <= g.getLocation().getX()+1; x++)
			    			{
			    				for (double y = g.getLocation().getY()-1; y <= g.getLocation().getY()+1; y++)
			    				{
			    					for (double z = g.getLocation().getZ()-1; z <= g.getLocation().getZ()+1; z++)
			    					{
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 0);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 1);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 2);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 3);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 4);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 5);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 6);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 7);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 8);
			    					}
			    				}
			    			}
			    		}
			    		
		    			// The radius is read from config on every run, so a change takes effect
		    			// during a smoke already in progress. It is used as the half-size of the
		    			// box searched on each axis.
		    			int radius = plugin.getConfig().getInt("Grenades.SmokeScreen.SmokeRadius");
		    			
		    			List<Entity> nearby = g.getNearbyEntities(radius, radius, radius);
		    			for(Entity tmp : nearby)
		    			{
		    			  // Each living entity in range, the thrower included, gets forced 50-tick
		    			  // blindness and invisibility at amplifier 1. Since this repeats every 10
		    			  // ticks, both stay on throughout the smoke and linger up to 50 ticks
		    			  // after the last run.
		    			  if(tmp instanceof LivingEntity)
		    			  {
		    			    ((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 50, 1),true);
		    			    ((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 50, 1),true);
		    			  }
		    			}
			    		
			    			// The count is lowered only after the effects, so a SmokeTime of N
			    			// gives N full smoke runs.
			    			arrowSmokeTime.put(g, arrowSmokeTime.get(g) - 1);
						}
		    			else
		    			{
		        			// Removing the entity and its entries ends the grenade; its task is
		        			// then cancelled so it never runs again.
		        			g.remove();
		    				arrowSmokeTime.remove(g);
		    				grenade.remove(g);
		    				plugin.getServer().getScheduler().cancelTask(task[0]);
		    			}
    				}
    			}
    		}, 0L, 10L);
    	
    }
    
    /**
     * Fuse Shell countdown for dropped items, stepping every 20 ticks from "Grenades.Delay" and
     * ending in onSmoke.
     */
    public void onDelay(final Item g)
    {
    	grenadeTime.put(g, plugin.getConfig().getInt("Grenades.Delay"));
    		final int[] task = new int[1];
    		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
    		{
    			public void run()
    			{
    				if (grenadeTime.get(g) != -1)
    				{
    					if (grenadeTime.get(g) != 0)
    					{
    						grenadeTime.put(g, grenadeTime.get(g) - 1);
    					}
    					else
    					{
    						onSmoke(g);
    						grenadeTime.remove(g);
    						plugin.getServer().getScheduler().cancelTask(task[0]);
    					}
					}
    			}
    		}, 0L, 20L);
    	}

    /**
     * Item counterpart of onArrowSmoke, started by the Fuse Shell timer or a Trip Wire pickup,
     * with the same 10-tick smoke, radius and potion rules.
     */
    @SuppressWarnings("deprecation")
	public void onSmoke(final Item g)
    {
    	// A Trip Wire touched again while it smokes is not started again.
    	if (smokeTime.containsKey(g))
    		return;
    	smokeTime.put(g, plugin.getConfig().getInt("Grenades.SmokeScreen.SmokeTime"));
    		final int[] task = new int[1];
    		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
    		{
    			public void run()
    			{
    				if (smokeTime.get(g) != -1)
    				{
    					if (smokeTime.get(g) != 0)
    					{
			    			g.getWorld().playEffect(g.getLocation(), Effect.getById(2001), 1);
			    			
			    			// 27 grid points around the item, each given 9 SMOKE effects, repeated
			    			// 4 times per run.
			    			for (int i = 0; i < 4; i++)
			    			{
			    			for (double x = g.getLocation().getX()-1; x <= g.getLocation().getX()+1; x++)
			    			{
			    				for (double y = g.getLocation().getY()-1; y <= g.getLocation().getY()+1; y++)
			    				{
			    					for (double z = g.getLocation().getZ()-1; z <= g.getLocation().getZ()+1; z++)
			    					{
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 0);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 1);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 2);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 3);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 4);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 5);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 6);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 7);
			    						g.getWorld().playEffect(new Location(g.getWorld(), x, y, z), Effect.SMOKE, 8);
			    					}
			    				}
			    			}
			    		}
			    		
		    			// Re-read each run; it is the box half-size around the item.
		    			int radius = plugin.getConfig().getInt("Grenades.SmokeScreen.SmokeRadius");
		    			
		    			List<Entity> nearby = g.getNearbyEntities(radius, radius, radius);
		    			for(Entity tmp : nearby)
		    			{
		    			  if(tmp instanceof LivingEntity)
		    			  {
		    			    ((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 50, 1),true);
		    			    ((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 50, 1),true);
		    			  }
		    			}
			    			// Lowered after effects; 0 makes the next run remove the item.
			    			smokeTime.put(g, smokeTime.get(g) - 1);
    					}
		    			else
		    			{
		        			// Once the item is gone and its grenade entry is cleared, a later
		        			// pickup event cannot trigger it again.
		        			g.remove();
		    				smokeTime.remove(g);
		    				grenade.remove(g);
		    				plugin.getServer().getScheduler().cancelTask(task[0]);
		    			}
    				}
    			}
    		}, 0L, 10L);
    	
    }
}
