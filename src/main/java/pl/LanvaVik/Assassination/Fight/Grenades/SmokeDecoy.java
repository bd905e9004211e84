/*
 * Turns a held item named "Smoke Decoy" into a thrown grenade that puffs smoke for a while and
 * then disappears. onGrenadeUse launches an arrow or drops an item and records its kind in
 * grenade. The pickup, damage and projectile-hit handlers, or a fuse countdown from onDelay or
 * onArrowDelay, then call onSmoke or onArrowSmoke. Those run a repeating puff timer that ends by
 * removing the entity and its map entries. All maps are keyed by the live entity and are shared
 * between the event handlers and the scheduler tasks.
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

public class SmokeDecoy implements Listener
{
	public static Main plugin;
	
	public SmokeDecoy(Main instance)
	{
		plugin = instance;
	}

	/**
	 * Kind of each live grenade: "IS" (Impact Shell) and "SP" (Sticky Pouch) are arrows, "FS"
	 * (Fuse Shell) and "TW" (Trip Wire) are dropped items. Entries leave this map only when a
	 * smoke timer ends.
	 */
	public final HashMap<Entity, String> grenade = new HashMap<Entity, String>();
	/**
	 * Countdowns per grenade. A timer that has fired is removed, and its repeating task cancelled.
	 */
	public final HashMap<Item, Integer> grenadeTime = new HashMap<Item, Integer>();
	public final HashMap<Arrow, Integer> arrowGrenadeTime = new HashMap<Arrow, Integer>();
	/**
	 * Puffs left per smoking entity. A key here also marks that entity as already smoking, which
	 * the guards in onSmoke and onArrowSmoke check.
	 */
	public final HashMap<Item, Integer> smokeTime = new HashMap<Item, Integer>();
	public final HashMap<Arrow, Integer> arrowSmokeTime = new HashMap<Arrow, Integer>();

    /**
     * Any pickup of a tracked item is cancelled, so grenades stay on the ground. For a Trip Wire,
     * this pickup is its only way to start smoking.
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
     * Arrow grenades deal zero damage to what they hit. Impact Shells start smoking here, while
     * Sticky Pouch arrows wait for their fuse timer.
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
     * Catches arrows that land without hurting anything. When both this event and the damage event
     * fire for one arrow, the guard in onArrowSmoke makes the second start return at once.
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
     * Each check returns with nothing thrown, in this order: world not listed under "Worlds" in
     * config, player present as a key of plugin.ac, empty hand (type id 0), not a right click,
     * missing permission, display name not "Smoke Decoy" (case ignored), no lore.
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
       
        if (player.hasPermission("assassination.fight.grenade.smokedecoy"))
        {
                if (player.getItemInHand().getItemMeta().getDisplayName() == null
                        || !player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Smoke Decoy"))
                        return;
               
                List<String> lore = player.getItemInHand().getItemMeta().getLore();
                if (lore == null)
                        return;
               
                // One unit of the held material is dropped for item grenades, so the thrown item
                // looks like the one held.
                ItemStack ammo = new ItemStack(Material.getMaterial(player.getItemInHand().getType().getId()), 1);
               
                // Grenades start at the corner of the block the player targets within one block of
                // reach.
                Location czapa = player.getTargetBlock(null, 1).getLocation();
               
               // The first matching lore line, checked in this order, picks the kind. Lore with
               // none of the four lines returns before anything is used up.
               if (lore.contains("Impact Shell"))
               {
            	   // Velocity is set again after spawning, so the arrow moves at 1.3 times the
            	   // unit look direction.
            	   Arrow g = player.getWorld().spawnArrow(czapa, player.getLocation().getDirection().normalize().multiply(1.3), 1, 0);
            	   g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
               	grenade.put(g, "IS");
               }
               else if (lore.contains("Fuse Shell"))
               {
                  final Item g = player.getWorld().dropItem(czapa, ammo);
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
            	   final Arrow g = player.getWorld().spawnArrow(czapa, player.getLocation().getDirection().normalize().multiply(1.3), 1, 0);
            	   g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
               	grenade.put(g, "SP");
               	onArrowDelay(g);
               }
               else
            	   return;
               
               // Each throw uses exactly one unit; a stack of 1 empties the hand.
               if (player.getItemInHand().getAmount() == 1)
                    player.setItemInHand(null);
                  else 
                    player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
               
        } //permcheck
       
    }
   
    /**
     * Cancels every right-click with a lore-bearing "Smoke Decoy" item, in any world and without a
     * permission check, so its normal action never happens. onGrenadeUse still throws it, because
     * it does not look at cancellation.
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
                || !player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Smoke Decoy"))
            return;
       
        	List<String> lore = player.getItemInHand().getItemMeta().getLore();
            if (lore == null)
                    return;
        	event.setCancelled(true);
    }
    
    /**
     * Ticks every 20 ticks, starting at once. With a "Grenades.Delay" of 3, runs at ticks 0, 20
     * and 40 count down to 2, 1 and 0, and the run at tick 60 starts the smoke.
     */
    public void onArrowDelay(final Arrow g)
    {
    	arrowGrenadeTime.put(g, plugin.getConfig().getInt("Grenades.Delay"));
    		// The one-element array lets the anonymous runnable read the task id, which is only
    		// assigned after scheduling, so the task can cancel itself.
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
     * Puffs every 10 ticks. With a SmokeTime of 6, puffs play at ticks 0 through 50, and the run
     * at tick 60 removes the arrow.
     */
    @SuppressWarnings("deprecation")
	public void onArrowSmoke(final Arrow g)
    {
    	// An arrow's hit and damage events both land here, and its smoke starts once.
    	if (arrowSmokeTime.containsKey(g))
    		return;
    	arrowSmokeTime.put(g, plugin.getConfig().getInt("Grenades.SmokeDecoy.SmokeTime"));
    		final int[] task = new int[1];
    		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
    		{
    			public void run()
    			{
    				if (arrowSmokeTime.get(g) != -1)
    				{
    					if (arrowSmokeTime.get(g) != 0)
    					{
			    			g.getWorld().playEffect(g.getLocation(), Effect.getById(2001), 78);
			    			
			    			arrowSmokeTime.put(g, arrowSmokeTime.get(g) - 1);
    					}
		    			else
		    			{
		        			// Once the arrow and its grenade entry are gone, later events on it no
		        			// longer match any handler.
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
     * Fuse for Fuse Shell items, counting down the same way as onArrowDelay but ending in onSmoke.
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
     * Item version of onArrowSmoke, reached from the Fuse Shell timer or a Trip Wire pickup. It
     * uses the same 10-tick puffs and then removes the item and its entries.
     */
    @SuppressWarnings("deprecation")
	public void onSmoke(final Item g)
    {
    	// A Trip Wire touched again while it smokes is not started again.
    	if (smokeTime.containsKey(g))
    		return;
    	smokeTime.put(g, plugin.getConfig().getInt("Grenades.SmokeDecoy.SmokeTime"));
    		final int[] task = new int[1];
    		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
    		{
    			public void run()
    			{
    				if (smokeTime.get(g) != -1)
    				{
    					if (smokeTime.get(g) != 0)
    					{
			    			g.getWorld().playEffect(g.getLocation(), Effect.getById(2001), 78);
			    			
			    			smokeTime.put(g, smokeTime.get(g) - 1);
    					}
		    			else
		    			{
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
