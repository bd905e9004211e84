/*
 * Runs the frag grenade. A right-click with an item whose id matches Grenade.Frag.ID, named
 * "Grenade" and with "Frag" in its lore, throws a plain item that is tagged in the plugin's shared
 * grenade map. When a once-a-second countdown reaches zero, twelve arrows fly out in random
 * directions and are recorded in plugin.frag; the item is then removed. Frag arrows deal a fixed 8
 * damage and vanish when they land, and the pickup handlers keep grenade items on the ground.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import java.util.HashMap;
import java.util.Random;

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
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import pl.LanvaVik.Assassination.Main;

public class GFrag implements Listener{
	public static Main plugin;
	/**
	 * Seconds left for each thrown frag item.
	 */
	public final HashMap<Item,Integer> grenadeTime=new HashMap<Item,Integer>();
	public GFrag(Main instance){
		plugin = instance;
	}	
	@EventHandler // Thrown frag grenades can't be picked up.
	public void onStopPickUpGrenades(PlayerPickupItemEvent event){
		Item item=event.getItem();
		// plugin.grenade is the plugin-wide map of grenades to their kind tags, and it is also
		// checked by the hopper handler below.
		if(plugin.grenade.containsKey(item)){
			if( plugin.grenade.get(item)=="Frag"){
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onStopPickUpGrenades(InventoryPickupItemEvent event) {
		Item grenade = event.getItem();
		if(plugin.grenade.containsKey(grenade)) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onFragHit(ProjectileHitEvent event){
		if (event.getEntity() instanceof Arrow) { 
            Arrow arrow = (Arrow) event.getEntity();
			if(plugin.frag.containsKey(arrow)){
				// Frag arrows are removed on impact, so they never stay stuck in the world.
				arrow.remove();
			}
		}
	}
	@EventHandler
	public void onFragDamage(EntityDamageByEntityEvent event) {
		Entity entity = event.getEntity();
		Entity d = event.getDamager();
		if((d instanceof Arrow) && (entity instanceof Damageable)){  //Is arrow? 
			if(plugin.frag.containsKey(d)){
				// A frag arrow always deals 8 damage (4 hearts), whatever its speed.
				event.setDamage(8);
			}
		}			
		
	}
	@EventHandler
	public void onGrenadeThrow(PlayerInteractEvent event){
		final Player player=event.getPlayer();
		if(plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())){
			if(!plugin.ac.containsKey(player)){
				int blockID = player.getItemInHand().getType().getId();
				int fragId = plugin.getConfig().getInt("Grenade.Frag.ID");
				Action action = event.getAction();
				if(action != null){
					if(action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK){
						if(blockID==fragId){
							if(player.hasPermission("assassination.fight.grenade.frag")){
								if(player.getItemInHand().getItemMeta().getDisplayName()!=null){
									if(player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Grenade") && player.getItemInHand().getItemMeta().getLore()!=null && player.getItemInHand().getItemMeta().getLore().contains("Frag")){
										final ItemStack grenade=player.getItemInHand();
										// A copy of the whole stack; with one grenade left,
										// removeItem takes the matching item out of the inventory.
										ItemStack ammo=new ItemStack(grenade);
										// Update number of grenades
										if(grenade.getAmount()==1){
											player.getInventory().removeItem(ammo);
										}else{
												grenade.setAmount(grenade.getAmount()-1);
										}
										final ItemStack ammo1=new ItemStack(Material.getMaterial(grenade.getType().getId()), 1);
										Location czapa = player.getLocation();
										// Thrown from one block above the player's feet.
										czapa.setY(czapa.getY()+1);
										final Item g = player.getWorld().dropItem(czapa,ammo1);
										g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
										plugin.grenade.put(g,"Frag");
										grenadeTime.put(g, plugin.getConfig().getInt("Grenade.Frag.Delay"));
										final int[] task = new int[1];
										// The first run happens at once and then one every 20
										// ticks; a Grenade.Frag.Delay of 2 sees 2, 1 and 0, and
										// the burst comes on the third run, about 2 seconds later.
										task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
											@Override
											public void run() {
												if(grenadeTime.get(g)!=-1){ // -1 means there is no grenade
													if(grenadeTime.get(g)!=0){ // 0 means that is when grenade blows up
														grenadeTime.put(g, grenadeTime.get(g)-1);
													}else{
														// The twelve arrows use speed 0.5 and spread 1, in
														// four groups of three by the signs of x and z:
														// (+,+), (+,-), (-,+), (-,-). The y part is never
														// negative, so every arrow starts level or upward;
														// getRandomDouble(0,-360) gives a value from -360 up
														// to 0.
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,360),getRandomDouble(0,360),getRandomDouble(0,360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,360),getRandomDouble(0,360),getRandomDouble(0,360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,360),getRandomDouble(0,360),getRandomDouble(0,360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,360),getRandomDouble(0,360),getRandomDouble(0,-360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,360),getRandomDouble(0,360),getRandomDouble(0,-360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,360),getRandomDouble(0,360),getRandomDouble(0,-360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,-360),getRandomDouble(0,360),getRandomDouble(0,360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,-360),getRandomDouble(0,360),getRandomDouble(0,360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,-360),getRandomDouble(0,360),getRandomDouble(0,360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,-360),getRandomDouble(0,360),getRandomDouble(0,-360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,-360),getRandomDouble(0,360),getRandomDouble(0,-360)),0.5F, 1),"Frag");
														plugin.frag.put(g.getWorld().spawnArrow(g.getLocation(),new Vector(getRandomDouble(0,-360),getRandomDouble(0,360),getRandomDouble(0,-360)),0.5F, 1),"Frag");
														// Sounds and particles at the grenade's position,
														// each with data value 1.
														g.getWorld().playEffect(g.getLocation(), Effect.ZOMBIE_CHEW_WOODEN_DOOR, 1);
														g.getWorld().playEffect(g.getLocation(), Effect.ZOMBIE_DESTROY_DOOR, 1);
														g.getWorld().playEffect(g.getLocation(), Effect.BLAZE_SHOOT, 1);
														g.getWorld().playEffect(g.getLocation(), Effect.POTION_BREAK, 1);
														// The burst ends the grenade item, its entries and
														// this task.
														g.remove();
														grenadeTime.remove(g);
														plugin.grenade.remove(g);
														plugin.getServer().getScheduler().cancelTask(task[0]);
													}
												}
											}
										}, 0L, 20L);
									}
								}
							}
						}
					}
				}
			}
		}   
	
	}  
	/**
	 * Scales a uniform value r in [0,1) onto the range; for (0,360) with r = 0.25, it returns 90.
	 * When max is less than min, the result falls between max and min. A new Random is made on
	 * each call.
	 */
	public double getRandomDouble(double min,double max){
		return min + (max - min) * new Random().nextDouble();
	}
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event){
		Player player=event.getPlayer();
		int itemID=player.getItemInHand().getType().getId();
		int fragId=plugin.getConfig().getInt("Grenade.Frag.ID");
		Action action = event.getAction();
		if(action != null){
			if(action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK){
				if(itemID==fragId){
					if(player.getItemInHand().getItemMeta().getDisplayName()!=null){
						if(player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Grenade")){
							// Blocks the normal right-click use of any item with the frag id named
							// "Grenade", even without lore, permission or a listed world.
							event.setCancelled(true);
						}
					}
				}
			}
		}
	}
}
