/*
 * Turns items named "Blood Bomb" into thrown grenades, with a lore line choosing one of four
 * modes. A right click in a configured world, with permission, spawns an arrow or a dropped item
 * just ahead of the player, records its mode in grenade and uses up one item. Impact shells burst
 * on a hit or a damage event, fuse shells and sticky pouches count down Grenades.Delay seconds,
 * and trip wires burst when a player tries to pick them up. A burst plays effects at the grenade
 * and at each living entity within BloodRadius, then removes the grenade. It deals no damage, and
 * damage from tracked arrows is set to 0.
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

import pl.LanvaVik.Assassination.Main;

public class BloodBomb implements Listener {
	
	/**
	 * Static and overwritten by each constructor call; every handler and task reads the config
	 * through it.
	 */
	public static Main plugin;
	public BloodBomb(Main instance)
	{
		plugin = instance;
	}
	
	/**
	 * Mode of each thrown grenade: IS impact shell, FS fuse shell, TW trip wire, SP sticky pouch.
	 * A burst item or sticky pouch leaves it; an impact shell stays, so that the damage event after
	 * its hit still zeroes the damage.
	 */
	public final HashMap<Entity, String> grenade = new HashMap<Entity, String>();
	/**
	 * Seconds left on each fuse shell. It counts down to 0 and bursts, and then the entry is
	 * removed and its task cancelled.
	 */
	public final HashMap<Item, Integer> grenadeTime = new HashMap<Item, Integer>();
	/**
	 * Seconds left on each sticky pouch, counted the same way as grenadeTime.
	 */
	public final HashMap<Arrow, Integer> arrowGrenadeTime = new HashMap<Arrow, Integer>();
	
	@EventHandler
	public void onNoPickupGrenades(PlayerPickupItemEvent event)
	{
		Item item = event.getItem();
		// No tracked item can be picked up. A trip wire bursts first, and onBlood takes it out of
		// the world and out of grenade.
		if(grenade.containsKey(item))
		{
			if(grenade.get(item) == "TW")
			{
				onBlood(item);
			}
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onGrenadeNoDamage(EntityDamageByEntityEvent event)
	{
		Entity entity = event.getEntity();
		Entity d = event.getDamager();
		if(d instanceof Arrow)
		{
			if(entity instanceof Damageable)
			{
				if (grenade.containsKey(d))
				{
					// A burst arrow is removed, so its hit and damage events burst it once.
					if(grenade.get(d) != "SP" && !d.isDead())
					{
						Arrow g = (Arrow) d;
						onArrowBlood(g);
					}	
					// Zeroed for every tracked arrow, sticky pouches included, even when it did
					// not burst.
					event.setDamage(0);
				}
			}
		}
	}
	
	@EventHandler
	public void onISHit(ProjectileHitEvent event)
	{
		if(event.getEntity() instanceof Arrow)
		{
			Arrow arrow = (Arrow) event.getEntity();
			if(grenade.containsKey(arrow))
			{
				// Sticky pouches ignore hits and burst only from their timer.
				if(grenade.get(arrow) != "SP" && !arrow.isDead())
				{
					onArrowBlood(arrow);
				}
			}
		}
	}
	
	@EventHandler
	public void onGrenadeUse(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName()))
		{
			if (plugin.ac.containsKey(player))
			{
				return;
			}
		}else
		{
			return;
		}
		// Checked before getItemMeta is read from the held item.
		if(player.getItemInHand().getType().getId() == 0)
		{
			return;
		}
		Action action = event.getAction();
		if (action != null && (action == Action.RIGHT_CLICK_AIR  || action == Action.RIGHT_CLICK_BLOCK))
		{
			if (player.hasPermission("assassination.fight.grenade.bloodbomb"))
			{
							
				// The name is matched ignoring case, and an item without lore is skipped before
				// anything is spawned.
				if(player.getItemInHand().getItemMeta().getDisplayName()!=null 
					&& player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Blood Bomb"))
				{
									
					List<String> lore = player.getItemInHand().getItemMeta().getLore();
				    if (lore == null)
				    {
				    	return;
				    }
				    // Built from the type alone, so the dropped grenade item has no name or lore.
				    ItemStack ammo1 = new ItemStack(Material.getMaterial(player.getItemInHand().getType().getId()), 1);	
				    // The targeted block at most one block away, so the grenade starts just in
				    // front of the player.
				    Location czapa = player.getTargetBlock(null, 1).getLocation();
					// Lore lines are tried in the order impact, fuse, trip, sticky, and the first
					// match wins. Lore with none of them returns before an item is used up.
					if (lore.contains("Impact Shell"))
					{   			
			         	Arrow g = player.getWorld().spawnArrow(czapa, player.getLocation().getDirection().normalize().multiply(1.3), 1, 0);
			         	// Overrides the spawn speed, so arrows and items all leave at 1.3 times
			         	// the look direction.
			         	g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3)); 
			         	grenade.put(g, "IS");
					} 
					else if (lore.contains("Fuse Shell"))
					{
						Item g = player.getWorld().dropItem(czapa, ammo1);
						g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
						grenade.put(g, "FS");
						onDelay(g);
					}
					else if (lore.contains("Trip Wire"))
					{
						Item g = player.getWorld().dropItem(czapa, ammo1);
						g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
						grenade.put(g, "TW");
					}else if (lore.contains("Sticky Pouch"))
					{
						Arrow g = player.getWorld().spawnArrow(czapa, player.getLocation().getDirection().normalize().multiply(1.3), 1, 0);
			         	g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3)); 
			         	grenade.put(g, "SP");
			         	onArrowDelay(g);
					}else
					{
						return;
					}
					// A stack of one is emptied; a larger stack loses one, e.g. 5 becomes 4.
					if(player.getItemInHand().getAmount() == 1)
					{
						player.setItemInHand(null);
					}else{
					    player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
					}			
				}
			}
		}
	}
	//Prevent place item in block
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event){
		Player player = event.getPlayer();
		if(player.getItemInHand().getType().getId() == 0)
		{
			return;
		}
		Action action = event.getAction();
		if (action != null && (action == Action.RIGHT_CLICK_AIR  || action == Action.RIGHT_CLICK_BLOCK))
		{
			// Cancels any right click with a named Blood Bomb that has lore, in every world and
			// without a permission check, so the item is never placed or used normally.
			if(player.getItemInHand().getItemMeta().getDisplayName()!= null 
				&& player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Blood Bomb"))
			{
				List<String> lore = player.getItemInHand().getItemMeta().getLore();
				if (lore == null)
				{
					return;
				}
				event.setCancelled(true); 
			}
		}
	}
	public void onArrowDelay(final Arrow g)
	{
		// Delay 3 runs at ticks 0, 20 and 40, taking the count 3→2→1→0, then bursts at tick 60,
		// three seconds after the throw. A Delay of 0 bursts on the first run.
		arrowGrenadeTime.put(g, plugin.getConfig().getInt("Grenades.Delay"));
		// A one-slot array lets the runnable read the id it is given only after scheduling, so it
		// can cancel itself.
		final int[] task = new int[1];
		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
		{
			
			@Override
			public void run() 
			{
				// A stored -1 makes each run do nothing.
				if(arrowGrenadeTime.get(g) != -1)
				{
					if(arrowGrenadeTime.get(g) != 0)
					{
						arrowGrenadeTime.put(g, arrowGrenadeTime.get(g)-1);
					}else{
						onArrowBlood(g);
						// The burst ends the arrow, its entries and this task.
						arrowGrenadeTime.remove(g);
						grenade.remove(g);
						plugin.getServer().getScheduler().cancelTask(task[0]);
					}
				}return;
			}
		}, 0, 20L);
	}
	public void onArrowBlood(Arrow g)
        {    
        	
        	g.getWorld().playEffect(g.getLocation(), Effect.BOW_FIRE, 1);
        	g.getWorld().playEffect(g.getLocation(), Effect.getById(2001), 152);
        	// The same radius is used on all three axes, so a radius of 4 searches an 8×8×8 box
        	// centred on the arrow.
        	int radius = plugin.getConfig().getInt("Grenades.BloodBomb.BloodRadius");
        	List<Entity> nearby = g.getNearbyEntities(radius, radius, radius);
        	for (Entity tmp : nearby)
	         {
	       	    // Living entities only get a visual effect; none is hurt.
	       	    if(tmp instanceof LivingEntity)
	       	    {
	       	    	g.getWorld().playEffect(tmp.getLocation(), Effect.getById(2001), 55);
	       	    }
	       	 
	         	        
	         }
        	// Removing the arrow marks it dead, which lets the isDead checks stop a second burst.
        	g.remove();
        }
	
	/**
	 * Item version of onArrowDelay, with the same countdown and the same end.
	 */
	public void onDelay(final Item g)
	{
		// Same count as onArrowDelay: Delay seconds, then a burst on the following run.
		grenadeTime.put(g, plugin.getConfig().getInt("Grenades.Delay"));
		final int[] task = new int[1];
		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
		{
			
			@Override
			public void run() 
			{
				if(grenadeTime.get(g) != -1)
				{
					if(grenadeTime.get(g) != 0)
					{
						grenadeTime.put(g, grenadeTime.get(g)-1);
					}else{
						onBlood(g);
						grenadeTime.remove(g);
						plugin.getServer().getScheduler().cancelTask(task[0]);
					}
				}return;
			}
		}, 0, 20L);
	}
	public void onBlood(Item g)
        {    
        	
        	g.getWorld().playEffect(g.getLocation(), Effect.BOW_FIRE, 1);
        	g.getWorld().playEffect(g.getLocation(), Effect.getById(2001), 152);
        	int radius = plugin.getConfig().getInt("Grenades.BloodBomb.BloodRadius");
        	List<Entity> nearby = g.getNearbyEntities(radius, radius, radius);
        	for (Entity tmp : nearby)
	         {
	       	    if(tmp instanceof LivingEntity)
	       	    {
	       	    	g.getWorld().playEffect(tmp.getLocation(), Effect.getById(2001), 55);
	       	    }
	       	 
	         	        
	         }
        	g.remove();
        	// Unlike onArrowBlood, clears its own grenade entry, so both fuse shells and trip
        	// wires leave the map here.
        	grenade.remove(g);
        }

}
