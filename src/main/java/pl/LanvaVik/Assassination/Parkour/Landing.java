package pl.LanvaVik.Assassination.Parkour;

import java.util.Arrays;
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

import pl.LanvaVik.Assassination.Main;

public class Landing implements Listener {
	
	public static Main plugin;
	
	public Landing(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerLandingOnGround(EntityDamageEvent event) {
		Entity e = event.getEntity();
		DamageCause dc = event.getCause();
		// Ground events
		if ((dc == DamageCause.FALL) && (e instanceof Player)){
			Player player = (Player) e;
			// Only worlds named in the "Worlds" config list get any landing handling; players in
			// other worlds take normal fall damage.
			if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName()))
			{
			// Players present in plugin.ac are skipped entirely, so they get neither the leap of
			// faith nor the landing reduction.
			if (!plugin.ac.containsKey(player)){
				// Leap of Faith
				if (player.isSneaking() && player.hasPermission("assassination.leapoffaith")) {
					Location loc = player.getLocation();
					World w = loc.getWorld();
					// This moves loc to the block under the feet. The same object is the teleport
					// target of the one-below leap, so the player lands one block lower.
					loc.setY(loc.getY()-1);
					Block b = w.getBlockAt(loc);
					int blockID = b.getType().getId();
					if (plugin.getConfig().getIntegerList("Blocks.LeapOfFaith").contains(blockID)){
						// Fall damage is cancelled whenever the block below is in
						// Blocks.LeapOfFaith, even if neither teleport below happens.
						event.setDamage(0);
						Location loc1 = player.getLocation();
						World w1 = loc1.getWorld();
						// loc1 is two blocks below the feet, so a Hide block there takes priority
						// over one directly below.
						loc1.setY(loc1.getY()-2);
						Block b1 = w1.getBlockAt(loc1);
						// This reads b again, the block one below, so it holds the same value as
						// blockID.
						int bID = b.getType().getId();
						int b1ID = b1.getType().getId();
						if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(b1ID))
						{
							player.teleport(loc1);
							plugin.sendMessage(player, "LeapOfFaith");
							// Leap of Faith + Vanish Compatibility
							if (player.hasPermission("assassination.vanish"))
							{
								plugin.va.hidden.put(player, null);
								plugin.va.repeat.put(player, 0);
								plugin.sendMessage(player, "Vanish");
								// Runs every 10 ticks with no initial delay. Each pass checks
								// whether both the feet and head blocks are Hide blocks while the
								// player stays in hidden, and the task ends once the player is not.
								final int[] task = new int[1];
								task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
									public void run() {
										if (plugin.va.hidden.containsKey(player)) {
											Location loc = player.getLocation();
											Block bl = w.getBlockAt(loc);
											int bli = bl.getType().getId();
											// This moves loc to the head block, one above the feet
											// block read just before.
											loc.setY(loc.getY()+1);
											Block bl1 = w.getBlockAt(loc);
											int bl1i = bl1.getType().getId();
											if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(bli) && plugin.getConfig().getIntegerList("Blocks.Hide").contains(bl1i))
											{
												List<Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
												Iterator<Player> itr = onlinePlayerList.iterator();
												Player players;
												while(itr.hasNext()){
													players = itr.next();
													// The canSee check means players who already can't
													// see the target are not asked to hide them again.
													if (players != player && players.canSee(player))
													players.hidePlayer(player);
												}
											}
											else
											{
												List<Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
												Iterator<Player> itr = onlinePlayerList.iterator();
												Player players;
												while(itr.hasNext()){
													players = itr.next();
													if (players != player && !players.canSee(player))
													players.showPlayer(player);
												}
												 
												// Leaving a Hide block ends the vanish: the player
												// is made visible and removed from hidden, so later
												// passes do nothing.
												plugin.va.hidden.remove(player);
												plugin.sendMessage(player, "Appear");
											}
										}
										else
										{
											plugin.getServer().getScheduler().cancelTask(task[0]);
										}
									}
								}, 0, 10);
							}
						}
						else if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(bID))
						{
							player.teleport(loc);
							plugin.sendMessage(player, "LeapOfFaith");
						}
						// Returning here means a leap-of-faith landing never also gets the parkour
						// damage reduction or launch below.
						return;
					}
				}
				// Parkour Landing Permission
				if (player.hasPermission("assassination.parkour.landing"))
				{
					// Damage Decrease
					if (player.isSneaking())
					{
						// A sneaking landing takes 4 off the damage and any other landing takes 2,
						// so a 6-damage fall leaves 2 or 4, and a 1-damage fall 0.
						event.setDamage(Math.max(event.getDamage()-4, 0));
					}
					else
					{
						event.setDamage(Math.max(event.getDamage()-2, 0));
					}
					
					// Velocity Jump
					player.setVelocity(player.getLocation().getDirection().setY(0).normalize().multiply(1.3));
					
					// Forced Sneak Turnoff
					player.setSneaking(false);
					
					// Sprint
					player.setSprinting(true);
				}
			}
			}
		}
	}
	
	@EventHandler
	public void onPlayerLandingOnAnother(EntityDamageByEntityEvent event) {
		Entity d = event.getDamager();
		Entity e = event.getEntity();
		// Entity events
		if (d instanceof Player) {
			if (plugin.getConfig().getStringList("Worlds").contains(d.getWorld().getName()))
			{
			if (!plugin.ac.containsKey(d)){
				// Parkour Landing Permission
				// Sneak Check
				if (((Player)d).isSneaking() && ((Player)d).hasPermission("assassination.parkour.landing")) {
					// The damager's fall distance is cut by 5 first. The next line reads that
					// already reduced value, so with a distance of 10 the damager keeps 5 and the
					// entity hit gets -1.
					d.setFallDistance(d.getFallDistance()-5);
					e.setFallDistance(d.getFallDistance()-6);
				}
			}
			}
		}
	}
}
