/*
 * Lets a player toggle a mode by right-clicking with the item whose type id is set under
 * EagleVision.Item. The player must be in a world listed under Worlds, must not be in plugin.ac,
 * and needs the feature enabled and the toggle permission. Turning the mode on adds the player to
 * ev and starts EV's once-a-second task, which flips their value between 0 and 1 while they stay
 * in ev. A separate handler cancels every right click made with that item.
 */
package pl.LanvaVik.Assassination.EagleVision;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

import pl.LanvaVik.Assassination.Main;

public class EagleVision implements Listener {
	/**
	 * Static, so each new instance overwrites it; every handler reads the config and plugin.ac
	 * through it.
	 */
	public static Main plugin;
	public EagleVision(Main instance)
	{
		plugin = instance; 	
	}
	
	/**
	 * Holds only players whose mode is on, each with 0 or 1.
	 */
	public final HashMap<Player, Integer> ev = new HashMap<Player, Integer>();
	@EventHandler
	public void EV(final Player player)
	{
		
		// Starts at once and repeats every 20 ticks. The task id is not kept, so after the player
		// leaves ev each run does nothing.
		plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable()
		{
				
			@Override
			public void run() 
			{
		
				if (ev.containsKey(player))
				{
					if (ev.get(player) == 0)
					{
						ev.put(player, 1);
					}else
					{
						ev.put(player, 0);
					}
					for (Player p : Bukkit.getOnlinePlayers())
					{
						if (p == player)
						{
							continue;
						}
					
						if (p.hasPermission("assassination.onoff"))
						{
							continue;
						}
						
					}return;
				}
			}
		}, 0, 20L);
	}
	
	@EventHandler
	public void onEagleVisionToggle(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		// The world must be listed under Worlds, and a player found in plugin.ac is then ignored.
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName()))
		{
			if (plugin.ac.containsKey(player))
			{
				return;
			}
		}else{
			return;
		
			
		}
		int blockID = player.getItemInHand().getType().getId();
		int eagleVisionId = plugin.getConfig().getInt("EagleVision.Item");
		Action action = event.getAction();
		if (action != null && (action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR))
		{
			// Id 0 means an empty hand.
			if (blockID == 0)
			{	
				return;
			}
			if(blockID == eagleVisionId)
			{
				if(plugin.getConfig().getBoolean("EagleVision.Enable"))
				{
					if (player.hasPermission("assassination.eaglevision.toggle"))
					{
					// Each right click with the item toggles the mode. An absent player is added
					// with 0 and the EV task starts for them, and a present one is removed.
					if (!ev.containsKey(player))
					{
						ev.put(player, 0);
						EV(player);
					}else{
						ev.remove(player);
					}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event){
		Player player = event.getPlayer();
		int itemID = player.getItemInHand().getType().getId();
		int eagleVisionId = plugin.getConfig().getInt("EagleVision.Item");
		Action action = event.getAction();
		if (action != null && (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK)) 
		{
			if(itemID == eagleVisionId)
			{
				// Runs without the world, permission or enable checks, so the item is blocked even
				// where toggling is not allowed.
				event.setCancelled(true);
				
				
			}
		}
	}
}
