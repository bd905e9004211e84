/*
 * Gives blocking players a counter-attack in worlds listed under Worlds. A player who blocks an
 * entity's melee hit gets that entity stored in attackers; if their next melee hit lands on that
 * same entity, both are pushed along their facing and the target takes 15 extra damage. Any other
 * hit clears the entry.
 */
package pl.LanvaVik.Assassination;

import java.util.HashMap;

import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/**
 * Listener for blocking and counter-attacks.
 */
public class Fight123 implements Listener{
	public static Main plugin;
	public Fight123(Main instance) {
		plugin = instance;
	}
	
	/**
	 * One pending counter per blocking player; a new block overwrites the stored attacker.
	 */
	public final HashMap<Player,Entity> attackers = new HashMap<Player,Entity>();
	
	 @EventHandler
	  public void onEntityFight(EntityDamageByEntityEvent event) {
	    Entity damager = event.getDamager();
	    Entity victim = event.getEntity();
	    final EntityDamageEvent.DamageCause cause = event.getCause();
	    	    
		if (cause==EntityDamageEvent.DamageCause.ENTITY_ATTACK){
			  if (damager instanceof Player&&victim instanceof Entity&&plugin.getConfig().getStringList("Worlds").contains(damager.getWorld().getName())){
			    	final Player player =  (Player) damager;
			    	if (attackers.containsKey(player)){
			    		// The counter is single-use: either branch removes the entry.
			    		if(attackers.get(player).equals(victim)){
			    			final Vector dir = player.getLocation().getDirection();
					    	final Vector targetDir = victim.getLocation().getDirection();
					    	// A unit facing vector times 0.5 gives a short push.
					    	player.setVelocity(dir.multiply(0.5));
					    	victim.setVelocity(targetDir.multiply(0.5));
					    	((Damageable) victim).damage(15);
							player.sendMessage("1.5");
			    			attackers.remove(player);
			    		}
			    		else attackers.remove(player);
			    	}
			    }
			    
			    // Runs regardless of the branch above, so one player-versus-player hit can both
			    // use and arm counters.
			    if (victim instanceof Player&&plugin.getConfig().getStringList("Worlds").contains(victim.getWorld().getName())){
			    	final Player player =  (Player) victim;
			    	player.sendMessage("0");
			    	if (!plugin.ac.containsKey(player)){
			    		if (player.isBlocking()){
			    			attackers.put(player, damager);
			    			player.sendMessage("1");
			    			// First runs after 20 ticks, then every 20 ticks, clearing whatever
			    			// entry the player holds at that moment.
			    			plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable() {
					    		public void run() {	
					    			if (attackers.containsKey(player)){
					    				attackers.remove(player);
					    				player.sendMessage("2");
					    			}
					    		}
					    	}, 20L, 20L);
	
			    		}
			    	}
			    }
		  }
	 }
}
