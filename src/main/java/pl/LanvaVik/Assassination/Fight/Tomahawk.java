/*
 * Sets the damage of a player's melee hit made with a named tomahawk item from how the attacker's
 * and victim's facing compare, and cancels right clicks with that item. onTomahawkDamage changes
 * the damage only when world, plugin.ac, permission, world PvP, item id, item name and a
 * Damageable target all pass; otherwise the hit keeps its normal damage.
 */
package pl.LanvaVik.Assassination.Fight;

import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.LanvaVik.Assassination.Main;

public class Tomahawk implements Listener{
	public static Main plugin;
	
	public Tomahawk(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onTomahawkDamage(EntityDamageByEntityEvent event)
	{
		Entity d = event.getDamager();
		Entity e = event.getEntity();
		if (d instanceof Player) {
			Player player = (Player) d;
			if (!plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) return;
			if (plugin.ac.containsKey(player)) return;
			if (!player.hasPermission("assassination.fight.tomahawk")) return;
			int blockID = player.getItemInHand().getType().getId();
			int tomahawkId = plugin.getConfig().getInt("Tomahawk");
			if ((d.getWorld().getPVP()) && blockID == tomahawkId && player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Tomahawk") && e instanceof Damageable) {
				// Facing direction components lie in -1..1, so each difference lies in -2..2.
				double x = e.getLocation().getDirection().getX() - d.getLocation().getDirection().getX();
				double z = e.getLocation().getDirection().getZ() - d.getLocation().getDirection().getZ();
				// Damage is 30 only when x is within -0.7..1 and z within -1..0.7, else 7; facing
				// the same way gives 0 and 0 and so 30, while a victim facing +x struck by an
				// attacker facing -x gives x = 2 and so 7.
				if(!(-0.7 <= x) || !(x <= 1 && -1 <= z && z <= 0.7)) {
					event.setDamage(7);
				} else {
					event.setDamage(30);
				}
			}
		}
	}
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		int itemID = player.getItemInHand().getType().getId();
		int tomahawkId = plugin.getConfig().getInt("Tomahawk");
		Action action = event.getAction();
	    if (action == null)
	      return;
	    if (((action == Action.RIGHT_CLICK_AIR) || (action == Action.RIGHT_CLICK_BLOCK)) 
	    		&& itemID == tomahawkId && player.getItemInHand().getItemMeta().getDisplayName() != null && 
	    		player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Tomahawk")) {
	    	// Unlike onTomahawkDamage, this runs with no world, plugin.ac or permission check.
	    	event.setCancelled(true);
	    }
	}
}
