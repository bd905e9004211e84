package pl.LanvaVik.Assassination.EagleVision;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.LanvaVik.Assassination.Main;

/**
 * Listener that toggles the eagle-vision flag with the configured item.
 */
public class EagleVision implements Listener {
	
	public static Main plugin;
	public EagleVision(Main instance) { plugin = instance; }
    /**
     * Presence of a key means the mode is on; the stored value is not read here.
     */
    public final HashMap<Player, Boolean> ev = new HashMap<>();

	@EventHandler
	public void onEagleVisionToggle(PlayerInteractEvent event) {
    	Player player = event.getPlayer();
    	if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
    		if (!plugin.ac.containsKey(player)) {
            	final int blockID = player.getItemInHand().getType().getId();
            	final int eagleVisionItem = plugin.getConfig().getInt("EagleVision.Item");
            	Action action = event.getAction();
            	// Item id 0 never toggles, even if EagleVision.Item is 0. The enable flag is read
            	// from the key "EagleVizion.Enable", which differs from "EagleVision.Item".
            	if (action != null && (action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR) && blockID != 0 && blockID == eagleVisionItem && plugin.getConfig().getBoolean("EagleVizion.Enable") == true) {
            		if (player.hasPermission("assassination.eaglevision.toggle")) {
            			if (ev.containsKey(player) == false) {
            				ev.put(player, true);
            			} else {
            				ev.remove(player);
            			}        			
            		}
            	}
    		}
    	}
	}
	
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event) {  
    	Player player = event.getPlayer();
    	final int itemID = player.getItemInHand().getType().getId();
    	final int eagleVisionItem = plugin.getConfig().getInt("EagleVision.Item");
    	Action action = event.getAction();
    	if (action != null && (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) && itemID == eagleVisionItem) {
    		event.setCancelled(true);
    	}  			  			
	}
}
