package pl.LanvaVik.Assassination.Fight;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.LanvaVik.Assassination.Main;

/**
 * Listener for the throwing knife: a right click throws one knife as a tracked arrow.
 */
public class Knife implements Listener {
	/**
	 * Static, so each new Knife replaces the Main reference its handlers use.
	 */
	public static Main plugin;
	
	public Knife(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onKnifeUse(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		if (!plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) return;
		if (plugin.ac.containsKey(player)) return;
		int blockID = player.getItemInHand().getType().getId();
		int knifeId = plugin.getConfig().getInt("Knife");
		Action action = event.getAction();
		if (action == null) return;
		if ((action==Action.RIGHT_CLICK_BLOCK || action==Action.RIGHT_CLICK_AIR) && blockID == knifeId && player.hasPermission("assassination.fight.knife") && player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Knife")) {
			// The last knife is removed from the inventory, otherwise the stack shrinks by one.
			if(player.getItemInHand().getAmount() == 1) {
				player.setItemInHand(null);
			} else {
				player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
			}
			// Launched at default arrow speed. The plugin.knife entry with a null value is what
			// onKnifeHit looks for.
			Arrow arrow = player.launchProjectile(Arrow.class);
			arrow.setShooter(player);
			plugin.knife.put(arrow, null);
		}
	}
	
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		int itemID = player.getItemInHand().getType().getId();
		int knifeId = plugin.getConfig().getInt("Knife");
		Action action = event.getAction();
	    if (action == null)
	      return;
	    // Right clicks with a knife are cancelled so the item is never placed.
	    if (((action == Action.RIGHT_CLICK_AIR) || (action == Action.RIGHT_CLICK_BLOCK)) 
	    		&& itemID == knifeId && player.getItemInHand().getItemMeta().getDisplayName() != null && 
	    		player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Knife")) {
	    	event.setCancelled(true);
	    }
	}
	
	@EventHandler
	public void onKnifeHit(ProjectileHitEvent event) {
		if (event.getEntity() instanceof Arrow) {
			Arrow arrow = (Arrow)event.getEntity();
			// A knife arrow is deleted on impact so it cannot be picked up.
			if(plugin.knife.containsKey(arrow)){
				arrow.remove();
			}
		}
	}
}
