/*
 * Turns a right click with a specially named and lored item into a smoke grenade, and stops that
 * item's normal right-click use. onGrenadeUse checks world, permission and the item's id, name and
 * lore, then spends one item, sets off a harmless explosion just ahead, hides the user and blinds
 * nearby players. onItemPlace reacts to the same clicks with fewer checks and only cancels the
 * event.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import pl.LanvaVik.Assassination.Main;

public class GSmoke implements Listener {
	
	/**
	 * Static, so every instance shares the plugin set by the latest constructor call.
	 */
	public static Main plugin;
	
	public GSmoke(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onGrenadeUse(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		if (!plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) return;
		// Players held as keys in plugin.ac are ignored here.
		if (plugin.ac.containsKey(player)) return;
		int blockID = player.getItemInHand().getType().getId();
		int smokeId = plugin.getConfig().getInt("Grenade.Smoke");
		Action action = event.getAction();
		if (action == null) return;
		if ((action==Action.RIGHT_CLICK_BLOCK || action==Action.RIGHT_CLICK_AIR) && blockID == smokeId && player.hasPermission("assassination.fight.grenade.smoke") && player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Grenade") && player.getItemInHand().getItemMeta().getLore() != null && player.getItemInHand().getItemMeta().getLore().contains("Smoke")) { 
			if(player.getItemInHand().getAmount() == 1) {
				player.setItemInHand(null);
			} else {
				player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
			}
			// Power 0 gives the explosion's effect without breaking blocks, at the block the
			// player targets within 2 blocks.
			player.getWorld().createExplosion(player.getTargetBlock(null, 2).getLocation(), 0F);
			player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0));
			plugin.sendMessage(player, "SmokeVanish");
			// A box of 5 on each axis around the user; each player in it is blinded for 3000 ticks
			// (150 seconds) at level II.
			List<Entity> nearby = player.getNearbyEntities(5, 5, 5);
			for(Entity tmp:nearby) {
				if (tmp instanceof Player) {
				((Player) tmp).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 3000, 1));
				}
			}
			return;
		}
	}
	
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		int itemID = player.getItemInHand().getType().getId();
		int smokeId = plugin.getConfig().getInt("Grenade.Smoke");
		
		Action action = event.getAction();
	    if (action == null)
	      return;
	    if (((action == Action.RIGHT_CLICK_AIR) || (action == Action.RIGHT_CLICK_BLOCK)) 
	    		&& itemID == smokeId && player.getItemInHand().getItemMeta().getDisplayName() != null && 
	    		player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Grenade")) {
	    	// Only id and name are checked, not lore, world or permission.
	    	event.setCancelled(true);
	    }
	}
}
