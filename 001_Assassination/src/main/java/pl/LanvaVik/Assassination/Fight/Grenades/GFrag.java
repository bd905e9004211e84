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
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import pl.LanvaVik.Assassination.Main;

/**
 * Frag grenade: the thrown item waits out a configured delay, then bursts into twelve tracked
 * arrows.
 */
public class GFrag implements Listener {

	
	/**
	 * Seconds left per thrown grenade; -1 marks one that has already burst.
	 */
	public final HashMap<Item, Integer> grenadeTime = new HashMap<Item, Integer>();
	/**
	 * Arrows spawned by a burst; only these get the fixed frag damage and removal on hit.
	 */
	public final HashMap<Arrow, String> missile = new HashMap<Arrow, String>();
	public static Main plugin;
	
	public GFrag(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onStopPickUpGrenades(InventoryPickupItemEvent event) {
		Item grenade = event.getItem();
		// Keys in the plugin-wide grenade map cannot be picked up, including by hoppers.
		if(plugin.grenade.containsKey(grenade)) {
			event.setCancelled(true);
		}
	}
	@EventHandler
	public void onFragHit(ProjectileHitEvent event) {
		if (event.getEntity() instanceof Arrow) {
			Arrow m = (Arrow)event.getEntity();
			if(missile.containsKey(m)){
				m.remove();
			}
		}
	}
	
	@EventHandler
	public void onFragDamage(EntityDamageByEntityEvent event) {
		Entity entity = event.getEntity();
		Entity m = event.getDamager();
		m.getLocation();
		if(m instanceof Arrow && entity instanceof Damageable && missile.containsKey(m)){ 
			// Frag arrows always deal 8, whatever their speed.
			event.setDamage(8);
		}
	}
	
	
	@EventHandler
	public void onGrenadeThrow(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		Action action = event.getAction();
		ItemStack grenade = player.getItemInHand();
		if(grenade == null) return;
		// Items without a display name are ignored before the name and lore checks run.
		if(grenade.getItemMeta().getDisplayName() == null) return;
		if(grenade.getTypeId() != plugin.getConfig().getInt("Grenade.Frag.ID")) return;
		// Any click, left or right, throws the grenade if its name is "Grenade" and its lore holds
		// "Frag".
		if((grenade.getItemMeta().getDisplayName().equalsIgnoreCase("Grenade")) && grenade.getItemMeta().getLore().contains("Frag") && (action != null) && ((action == Action.LEFT_CLICK_AIR) || (action == Action.LEFT_CLICK_BLOCK) || (action== Action.RIGHT_CLICK_AIR) || (action == Action.RIGHT_CLICK_BLOCK))) {
			// A copy is taken so the removal matches the stack as it was before any change.
			ItemStack ammo = new ItemStack(grenade);
			if (grenade.getAmount() == 1) {
				player.getInventory().removeItem(new ItemStack[] { ammo });
			} else {
				grenade.setAmount(grenade.getAmount() - 1);
			}
			ItemStack fragItem = new ItemStack(Material.getMaterial(grenade.getType().getId()), 1);
			Location czapa = player.getLocation();
			// Drops the grenade one block above the feet so it starts from about body height.
			czapa.setY(czapa.getY()+1);
			final Item g = player.getWorld().dropItem(czapa, fragItem);
			g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.5));
			plugin.grenade.put(g, "Frag");
			// With Delay = 3 and runs every 20 ticks, the burst comes on the fourth run, about 3
			// seconds after the throw.
			grenadeTime.put(g, plugin.getConfig().getInt("Grenade.Frag.Delay"));
			
			plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
				
				public void run() {
					// After the burst the counter reads -1 and every later run does nothing; the
					// task keeps running.
					if(grenadeTime.get(g) != -1) {
						if(grenadeTime.get(g) == 0){
							// Direction components are random within ±360. Each group of three
							// fixes the x and z signs, which spreads the twelve arrows across the
							// four horizontal quadrants.
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, 360),getRandomDouble(0, 360),getRandomDouble(0, 360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, 360),getRandomDouble(0, 360),getRandomDouble(0, 360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, 360),getRandomDouble(0, 360),getRandomDouble(0, 360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, 360),getRandomDouble(0, 360),getRandomDouble(0, -360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, 360),getRandomDouble(0, 360),getRandomDouble(0, -360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, 360),getRandomDouble(0, 360),getRandomDouble(0, -360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, -360),getRandomDouble(0, 360),getRandomDouble(0, 360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, -360),getRandomDouble(0, 360),getRandomDouble(0, 360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, -360),getRandomDouble(0, 360),getRandomDouble(0, 360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, -360),getRandomDouble(0, 360),getRandomDouble(0, -360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, -360),getRandomDouble(0, 360),getRandomDouble(0, -360)), 0.5F, 1.0F), "Frag");
							missile.put(g.getWorld().spawnArrow(g.getLocation(), new Vector(getRandomDouble(0, -360),getRandomDouble(0, 360),getRandomDouble(0, -360)), 0.5F, 1.0F), "Frag");
							g.getWorld().playEffect(g.getLocation(),Effect.ZOMBIE_CHEW_WOODEN_DOOR , 1);
							g.getWorld().playEffect(g.getLocation(),Effect.ZOMBIE_DESTROY_DOOR , 1);
							g.getWorld().playEffect(g.getLocation(),Effect.BLAZE_SHOOT , 1);
							g.getWorld().playEffect(g.getLocation(),Effect.POTION_BREAK, 1);
							g.remove();
							// Moves the counter from 0 to -1 so the burst happens only once.
							grenadeTime.put(g, grenadeTime.get(g)-1);
						} else {
							grenadeTime.put(g, grenadeTime.get(g)-1);
						}
					}
				}
				
			}, 0L, 20L);
		}
	}
	/**
	 * Uniform value between min and max; max may be less than min, e.g. (0, -360) gives values in
	 * (-360, 0].
	 */
	public double getRandomDouble(double min, double max){
		Random random = new Random();
		double randomDouble = random.nextDouble();
		double result = min+(max-min)*randomDouble;
		return result;
	}
}
