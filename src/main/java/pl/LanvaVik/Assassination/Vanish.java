/*
 * Lets permitted players in configured worlds hide inside blocks listed under "Blocks.Hide".
 * Left-clicking a listed block whose lower neighbour is also listed teleports the player into that
 * pair and starts a repeating task. The task hides them from all other players while their foot
 * and head blocks stay listed. Right-clicking a block while standing in listed blocks moves them
 * to a free neighbouring spot and shows them again. The click handler and the task share the
 * hidden map, whose keys act as a set; removing a key stops the task.
 */
package pl.LanvaVik.Assassination;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class Vanish implements Listener {
	
	public static Main plugin;
	public Vanish(Main instance) { plugin = instance; }
    /**
     * A key means the player is hidden; both the appear path and the task remove it.
     */
    public final HashMap<Player, Integer> hidden = new HashMap<>();
    public final HashMap<Player, Integer> repeat = new HashMap<>();
	
	/**
	 * Cancels suffocation for any entity whose block at Y+1, head height for a player, is listed
	 * under "Blocks.LeapOfFaith"; other damage causes pass through.
	 */
	@EventHandler
	public void onPlayerNoDamage(EntityDamageEvent event) {
		Entity e = event.getEntity();
		EntityDamageEvent.DamageCause dc = event.getCause();
		if (dc == EntityDamageEvent.DamageCause.SUFFOCATION) {
			if (plugin.getConfig().getIntegerList("Blocks.LeapOfFaith").contains(e.getWorld().getBlockAt(e.getLocation().getBlockX(), e.getLocation().getBlockY() + 1, e.getLocation().getBlockZ()).getType().getId()) == true) {
				event.setCancelled(true);
			}	  			
		}
	}
	
	@EventHandler
	public void onPlayerVanish(PlayerInteractEvent event) {
    	Player player = event.getPlayer();
    	if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
    		if (!plugin.ac.containsKey(player)) {    			
    			if (player.hasPermission("assassination.vanish")) {
    				// Get block ID at the player's feet
    				final Location location = event.getPlayer().getLocation();
    				final World world = location.getWorld();
    				Block block = world.getBlockAt(location);
    				final int blockId = block.getType().getId();
    				// Get block ID at the player's head
    				final Location location1 = event.getPlayer().getLocation();
    				final World world1 = location1.getWorld();
    				location1.setY(location1.getY() + 1);
    				Block block1 = world1.getBlockAt(location1);
    				final int blockId1 = block1.getType().getId();
            		// The branch depends on the blocks at feet and head, not on the hidden map:
            		// standing in listed blocks leads to appear, anything else to hide.
            		if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(blockId) == true && plugin.getConfig().getIntegerList("Blocks.Hide").contains(blockId1) == true) {
            			//Appear
                		Action action = event.getAction();
                		// Only right-clicking a block triggers appear; right-clicking air while
                		// inside does nothing.
                		if (action != null && (action == Action.RIGHT_CLICK_BLOCK)) {
                			 final World w = player.getWorld();
                			 Location l1 = event.getPlayer().getLocation();
                			 // Checks two-high columns at z+1, z-1, x+1 and x-1, then the blocks
                			 // at y+2 and y+3 above, in that order; the first whose two blocks
                			 // both have id 0 (air) wins.
                			 l1.setZ(l1.getZ() + 1);
                			 Block b1 = w.getBlockAt(l1);
                			 int b1id = b1.getType().getId();
                			 l1.setY(l1.getY() + 1);
                			 Block b2 = w.getBlockAt(l1);
                			 int b2id = b2.getType().getId();
                			 Location l2 = event.getPlayer().getLocation();
                			 l2.setZ(l2.getZ() - 1);
                			 Block b3 = w.getBlockAt(l2);
                			 int b3id = b3.getType().getId();
                			 l2.setY(l2.getY() + 1);
                			 Block b4 = w.getBlockAt(l2);
                			 int b4id = b4.getType().getId();
                			 Location l3 = event.getPlayer().getLocation();
                			 l3.setX(l3.getX() + 1);
                			 Block b5 = w.getBlockAt(l3);
                			 int b5id = b5.getType().getId();
                			 l3.setY(l3.getY() + 1);
                			 Block b6 = w.getBlockAt(l3);
                			 int b6id = b6.getType().getId();
                			 Location l4 = event.getPlayer().getLocation();
                			 l4.setX(l4.getX() - 1);
                			 Block b7 = w.getBlockAt(l4);
                			 int b7id = b7.getType().getId();
                			 l4.setY(l4.getY() + 1);
                			 Block b8 = w.getBlockAt(l4);
                			 int b8id = b8.getType().getId();
                			 Location l5 = event.getPlayer().getLocation();
                			 l5.setY(l5.getY() + 2);
                			 Block b9 = w.getBlockAt(l5);
                			 int b9id = b9.getType().getId();
                			 l5.setY(l5.getY() + 1);
                			 Block b10 = w.getBlockAt(l5);
                			 int b10id = b10.getType().getId();
                			 Location pl1 = player.getLocation();
                			 if (b1id == 0 && b2id == 0) {
                				 // The player moves 1.5 blocks and keeps yaw and pitch. From z
                				 // 10.2 the checked blocks are at z 11, and the player lands at z
                				 // 11.7.
                				 Location bl = new Location(w, pl1.getX(), pl1.getY(), pl1.getZ()+1.5, pl1.getYaw(), pl1.getPitch());
 	                        	 player.teleport(bl); 
                			 } else if (b3id == 0 && b4id == 0) {
                				 Location bl = new Location(w, pl1.getX(), pl1.getY(), pl1.getZ()-1.5, pl1.getYaw(), pl1.getPitch());
  	                        	 player.teleport(bl); 
                			 } else if (b5id == 0 && b6id == 0) {
                				 Location bl = new Location(w, pl1.getX()+1.5, pl1.getY(), pl1.getZ(), pl1.getYaw(), pl1.getPitch());
 	                        	 player.teleport(bl); 
                			 } else if (b7id == 0 && b8id == 0) {
                				 Location bl = new Location(w, pl1.getX()-1.5, pl1.getY(), pl1.getZ(), pl1.getYaw(), pl1.getPitch());
 	                        	 player.teleport(bl); 
                			 } else if (b9id == 0 && b10id == 0) {
                				 // The upward option needs the blocks at y+2 and y+3 to be free,
                				 // and it raises the player by 2.
                				 Location bl = new Location(w, pl1.getX(), pl1.getY()+2, pl1.getZ(), pl1.getYaw(), pl1.getPitch());
 	                        	 player.teleport(bl); 
                			 }
 	                    	// Runs even if no free spot was found, in which case the player is
 	                    	// shown and unmarked where they stand.
 	                    	List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
 	                    	for (final Iterator<Player> itr = onlinePlayerList.iterator(); itr.hasNext();) {
 	                 		   Player p = itr.next();
 	                 		   if (p != player) {
 	                         		if (p.canSee(player) == false) {
 	                         			p.showPlayer(player);		                 				
 	                         		}
 	                 		   }
 	                         }
 	                    	hidden.remove(player);
 	                    	// The Appear message is sent whenever this path runs, whether or not
 	                    	// the player was in hidden.
 	                    	plugin.sendMessage(player, "Appear");
 	                    	return;
                		}
            		} else {
                		//Hide
                		Action action = event.getAction();
                		if (action != null && (action == Action.LEFT_CLICK_BLOCK)) {
    	        			// Target block within 2 blocks; it and the block below must both be
    	        			// listed for the hide to happen.
    	        			Block block2 = player.getTargetBlock(null, 2);
    	                	final Location BL = block2.getLocation();
    	            		// Built from BL before BL is lowered below; creating it after that
    	            		// change would put the target a further block down. Block locations
    	            		// have whole-number coordinates, so the player lands on the block's
    	            		// corner rather than its centre.
    	            		final Location BL2 = new Location(player.getWorld(), BL.getX(), BL.getY()-1, BL.getZ(), player.getLocation().getYaw(), player.getLocation().getPitch());
    	        			final int blockID2 = block2.getType().getId();
    	        			if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(blockID2)) {
    	        				final World w = BL.getWorld();
    	        				BL.setY(BL.getY()-1);
    	        				Block b = w.getBlockAt(BL);
    	        				final int blockID21 = b.getType().getId();
    	        				if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(blockID21)) {
    	        					player.teleport(BL2);
                   					// A new repeating task starts on each successful hide and
                   					// cancels itself once the key is gone.
                   					hidden.put(player, null);
    	                    		repeat.put(player, 0);
    	                    		plugin.sendMessage(player, "Vanish");
    	                    		// One-element array so the Runnable can read its own task id,
    	                    		// which is known only once scheduleSyncRepeatingTask returns.
    	                    		final int[] task = new int[1];
    	                    		// Delay 0 and period 10 ticks, so the check runs at once and
    	                    		// then every half second at 20 ticks per second.
    	                    		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){ 
    	                    			public void run() {
    	                    				if (hidden.containsKey(player)) {
    	                    				 // Rechecks the foot and head blocks on each run,
    	                    				 // using the world of the block that was clicked.
    	                    				 Location loc = event.getPlayer().getLocation();
    	                        			 Block bl = w.getBlockAt(loc);
    	                        			 int bli = bl.getType().getId();
    	                        			 loc.setY(loc.getY() +1);
    	                        			 Block bl1 = w.getBlockAt(loc);
    	                        			 int bl1i = bl1.getType().getId();
    	                        				// While both blocks stay listed, hides the player
    	                        				// from anyone who can still see them; this also
    	                        				// covers players who come online after the hide.
    	                        				if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(bli) == true && plugin.getConfig().getIntegerList("Blocks.Hide").contains(bl1i) == true) {
    	        	                    			List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
    	    	                 					for (final Iterator<Player> itr = onlinePlayerList.iterator(); itr.hasNext();) {
    	                                     		   Player p = itr.next();
    	                                     		   if (p != player) {
    	                                             	if (p.canSee(player) == true) {
    	                                             		p.hidePlayer(player);		                 				
    	                                             	}
    	                                     		   }
    	                                    		}
    	                                    		return;
    	                        				}
    	                        				// Reached when the player has left the hide blocks:
    	                        				// they are shown again and unmarked, and the next
    	                        				// run cancels the task.
    	                        				List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
    	                    					for (final Iterator<Player> itr = onlinePlayerList.iterator(); itr.hasNext();) {
    	                     					   Player p = itr.next();
    	                     					   if (p != player) {
    	                             					if (p.canSee(player) == false) {
    	                             						p.showPlayer(player);		                 				
    	                             					}
    	                     					   }
    	                             			}
    	                    					hidden.remove(player);
    	                    					plugin.sendMessage(player, "Appear");
    	                    					return;
    	                				}
    	                    				plugin.getServer().getScheduler().cancelTask(task[0]);
    	                    			}
    	                    		}, 0L, 10L);
    	                    	}
        	        		}
        				}
                	}
    			}   			
    		}
    	}
	}
}
