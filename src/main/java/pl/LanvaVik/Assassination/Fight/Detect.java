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

/**
 * Records, for each entity, the players who melee-hit it, and counts hits per player.
 */
public class Detect implements Listener {
	
	public static Main plugin;
	public Detect(Main instance) { plugin = instance; }
	
	public final HashMap<Player, Integer> i = new HashMap<>();
    /**
     * A player is added once per hit, so the list can hold the same player many times.
     */
    public final HashMap<Entity, ArrayList<Player>> see = new HashMap<>();
    
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity d = event.getDamager();
		Entity e = event.getEntity();
		if (d instanceof Player) {
			Player player = (Player) d;
			EntityDamageEvent.DamageCause dc = event.getCause();
			if (dc == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
				if (see.containsKey(e) == false) {
					ArrayList<Player> p = new ArrayList<>();
					see.put(e, p);
					p.add(player);
				} else {
					ArrayList<Player> p = see.get(e);
					p.add(player);
				}
				if (i.containsKey(player) == false) {
					i.put(player, 1);
				} else {
					i.put(player, i.get(player) + 1);
				}
			}		
		}
	}
}
