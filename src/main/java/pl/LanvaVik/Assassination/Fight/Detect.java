/*
 * Tallies melee hits by players. For each damage event where the damager is a player and the cause
 * is ENTITY_ATTACK, the attacker is appended to the victim's list in hitBy and the attacker's
 * count in hits rises by one. Only this handler fills the maps, and nothing here removes entries.
 */
package pl.LanvaVik.Assassination.Fight;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

import pl.LanvaVik.Assassination.Main;

public class Detect implements Listener {
	
	public static Main plugin;
	public Detect(Main instance) { plugin = instance; }
	
	public final HashMap<Player, Integer> hits = new HashMap<>();
    /**
     * A player who strikes the same entity three times appears three times in that entity's list.
     */
    public final HashMap<Entity, ArrayList<Player>> hitBy = new HashMap<>();
    
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity d = event.getDamager();
		Entity e = event.getEntity();
		if (d instanceof Player) {
			Player player = (Player) d;
			EntityDamageEvent.DamageCause dc = event.getCause();
			if (dc == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
				if (hitBy.containsKey(e) == false) {
					ArrayList<Player> p = new ArrayList<>();
					hitBy.put(e, p);
					p.add(player);
				} else {
					ArrayList<Player> p = hitBy.get(e);
					p.add(player);
				}
				if (hits.containsKey(player) == false) {
					hits.put(player, 1);
				} else {
					hits.put(player, hits.get(player) + 1);
				}
			}		
		}
	}
}
