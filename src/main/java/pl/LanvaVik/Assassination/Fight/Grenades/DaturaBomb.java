/*
 * Runs the Datura Bomb, a poison grenade. Right-clicking an item named "Datura Bomb" in a
 * configured world launches one of four kinds, chosen by its lore and recorded in grenade by a
 * short tag. Impact Shells ("IS") and Sticky Pouches ("SP") are arrows, while Fuse Shells ("FS")
 * and Trip Wires ("TW") are dropped items. Impact Shells burst when they hit something, Sticky
 * Pouches and Fuse Shells burst when a once-a-second scheduler countdown ends, and Trip Wires
 * burst when a player touches them. Each burst poisons living entities within the configured
 * radius and records them in poisoned, so that onEntityDamage can add extra damage on each poison
 * tick.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import pl.LanvaVik.Assassination.Main;

public class DaturaBomb implements Listener{
	/**
	 * Static, so it is shared by every instance and set by each constructor call; all config reads
	 * and scheduler calls go through it.
	 */
	public static Main plugin;
	public DaturaBomb(Main instance){
        plugin = instance;
    }
	
	/**
	 * Maps each live grenade entity, arrow or item, to its kind tag; every listener here uses it
	 * to tell grenades from ordinary entities.
	 */
	public final HashMap<Entity,String> grenade=new HashMap<Entity, String>();
	/**
	 * Seconds left for each Fuse Shell item, counted down by the task that onDelay starts.
	 */
	public final HashMap<Item,Integer> grenadeTime=new HashMap<Item,Integer>();
	/**
	 * Seconds left for each Sticky Pouch arrow, counted down by the task that onArrowDelay starts.
	 */
	public final HashMap<Arrow,Integer> arrowGrenadeTime=new HashMap<Arrow,Integer>();
	/**
	 * Used as a set: every value put in is null, so only the keys matter.
	 */
	public final HashMap<Entity,String> poisoned=new HashMap<Entity,String>();
	@EventHandler // Grenades can't be picked up; touching a trip wire sets it off.
	public void onNoPickupGrenades(PlayerPickupItemEvent event){
		Item item=event.getItem();
		if(grenade.containsKey(item)){
			if(grenade.get(item)=="TW"){
				onDatura(item);
			}
			// Cancelled for every tracked item, so a Fuse Shell also stays on the ground until its
			// timer ends.
			event.setCancelled(true);
		}
	}
	@EventHandler
	public void onGrenadeNoDamage(EntityDamageByEntityEvent event){
		Entity entity = event.getEntity();
		Entity d = event.getDamager();
		if((d instanceof Arrow) && (entity instanceof Damageable)){  //Is arrow?
			if(grenade.containsKey(d)){
				// Sticky Pouch arrows only blow up on their timer; the others go off on the entity
				// they hit, once (a blast removes the arrow), and the arrow itself never deals damage.
				if(grenade.get(d)!="SP" && !d.isDead()){
					onArrowDatura((Arrow)d);
				}
				// Zeroed for every tracked arrow, including a Sticky Pouch still waiting on its
				// timer.
				event.setDamage(0);
			}
		}			
	}
	@EventHandler
	public void onISHit(ProjectileHitEvent event){
		// Also fires when an arrow lands on a block, so an Impact Shell goes off on any hit; the
		// isDead check stops a second burst when the damage handler has already removed the arrow.
		if (event.getEntity() instanceof Arrow) { 
            Arrow arrow = (Arrow) event.getEntity();
			if(grenade.containsKey(arrow)){
				if(grenade.get(arrow)!="SP" && !arrow.isDead()){
					onArrowDatura(arrow);
				}
			}
        }
	}
	@EventHandler
	@SuppressWarnings("deprecation")
	public void onGrenadeUse(PlayerInteractEvent event){
		final Player player=event.getPlayer();
		// Only works in worlds listed under "Worlds" in the config, and only for players who are
		// not keys in plugin.ac.
		if(plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())){
			if(!plugin.ac.containsKey(player)){
				// An empty hand has type id 0 and throws nothing.
				if(player.getItemInHand().getType().getId()==0){
					return;
				}
				Action action = event.getAction();
				if(action != null){
					if(action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK){
						if(player.hasPermission("assassination.fight.grenade.daturabomb")){
							if(player.getItemInHand().getItemMeta().getDisplayName()!=null){
								if(player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Datura Bomb")){
									List<String> lore=player.getItemInHand().getItemMeta().getLore();
									if(lore==null){
										return;
									}
									// One plain item of the same material, without the name or
									// lore, used as the body of the dropped kinds.
									ItemStack ammo1=new ItemStack(Material.getMaterial(player.getItemInHand().getType().getId()), 1);
									// The launch point is the block the player looks at, no more
									// than one block away.
									Location czapa =player.getTargetBlock(null, 1).getLocation();
									if(lore.contains("Impact Shell")){
										// The spawn speed is 1, but the velocity is then set to
										// the look direction times 1.3; looking straight ahead,
										// that is 1.3 blocks per tick.
										final Arrow g=player.getWorld().spawnArrow(czapa,player.getLocation().getDirection().normalize().multiply(1.3),1, 0);
										g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
										grenade.put(g,"IS");
									}else if(lore.contains("Fuse Shell")){
										final Item g = player.getWorld().dropItem(czapa,ammo1);
										g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
										grenade.put(g,"FS");
										onDelay(g);
									}else if(lore.contains("Trip Wire")){
										final Item g = player.getWorld().dropItem(czapa,ammo1);
										g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
										// A Trip Wire has no timer; it waits for the pickup
										// handler.
										grenade.put(g,"TW");
									}else if(lore.contains("Sticky Pouch")){
										final Arrow g=player.getWorld().spawnArrow(czapa,player.getLocation().getDirection().normalize().multiply(1.3),1, 0);
										g.setVelocity(player.getLocation().getDirection().normalize().multiply(1.3));
										grenade.put(g,"SP");
										onArrowDelay(g);
									}else{
										// Lore that names no kind returns before the stack is used
										// up.
										return;
									}
									// Update number of grenades
									if(player.getItemInHand().getAmount()==1){
										// The last grenade is taken out of the hand rather than
										// set to amount zero.
										player.setItemInHand(null);
									}else{
										player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event){
		Player player=event.getPlayer();
		if(player.getItemInHand().getType().getId()==0){
			return;
		}
		Action action = event.getAction();
		if(action != null){
			if(action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK){
				if(player.getItemInHand().getItemMeta().getDisplayName()!=null){
					if(player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Datura Bomb")){
						List<String> lore=player.getItemInHand().getItemMeta().getLore();
						if(lore==null){
							return;
						}
						// Cancels the normal right-click use of any Datura Bomb that has lore, in
						// any world and without a permission check, so the item is never placed or
						// used as its material.
						event.setCancelled(true);
						
					}
				}
			}
		}
	}
	/**
	 * Poisoned entities that were caught in a blast take 2 extra damage on every poison tick;
	 * entries are never taken out of poisoned.
	 */
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e){
		Entity ent=e.getEntity();
		// Only poison damage counts; that extra damage has no poison cause, so it does not trigger
		// this handler again.
		if(e.getCause()==EntityDamageEvent.DamageCause.POISON){
			if (ent instanceof LivingEntity){
				if(poisoned.containsKey(ent)){
					((LivingEntity) ent).damage(2);
				}
			}
		}
	}
	public void onArrowDelay(final Arrow g){
		// The countdown in seconds comes from Grenades.Delay.
		arrowGrenadeTime.put(g, plugin.getConfig().getInt("Grenades.Delay"));
		final int[] task = new int[1];
		// The task runs at once and then every 20 ticks, and its id is stored in task so that it
		// can cancel itself. With a delay of 3, the runs see 3, 2, 1 and 0, and it bursts on the
		// fourth run, about 3 seconds after the throw.
		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				if(arrowGrenadeTime.get(g)!=-1){ // -1 means there is no grenade
					if(arrowGrenadeTime.get(g)!=0){ // 0 means that is when grenade blows up
						arrowGrenadeTime.put(g, arrowGrenadeTime.get(g)-1);
					}else{
						onArrowDatura(g);
						// The blast ends the arrow, its entries and this task.
						arrowGrenadeTime.remove(g);
						grenade.remove(g);
						plugin.getServer().getScheduler().cancelTask(task[0]);
					}
				}
			}
		}, 0L, 20L);
	}
	public void onArrowDatura(final Arrow g){
			// Power 0 and no fire: the blast is only for show, and the poison below does the work.
			g.getWorld().createExplosion(g.getLocation(), 0, false);
			int radius=plugin.getConfig().getInt("Grenades.DaturaBomb.PoisonRadius");
			// The radius is a half-extent, so a radius of 5 searches a 10 by 10 by 10 box centred
			// on the arrow.
			List<Entity> nearby=g.getNearbyEntities(radius, radius, radius);
			for (Entity tmp:nearby){
				if (tmp instanceof LivingEntity){
					((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.POISON,1000, 3), true);
					poisoned.put(tmp, null);
				}
			}
			g.remove();
	}
	/**
	 * Runs the same once-a-second countdown as onArrowDelay, but for a Fuse Shell item.
	 */
	public void onDelay(final Item g){
		grenadeTime.put(g, plugin.getConfig().getInt("Grenades.Delay"));
		final int[] task = new int[1];
		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				if(grenadeTime.get(g)!=-1){ // -1 means there is no grenade
					if(grenadeTime.get(g)!=0){ // 0 means that is when grenade blows up
						grenadeTime.put(g, grenadeTime.get(g)-1);
					}else{
						onDatura(g);
						grenadeTime.remove(g);
						plugin.getServer().getScheduler().cancelTask(task[0]);
					}
				}
			}
		}, 0L, 20L);
	}
	/**
	 * Same blast as onArrowDatura, centred on a dropped item; used for Fuse Shells and Trip Wires.
	 * The item then leaves grenade.
	 */
	public void onDatura(final Item g){
			g.getWorld().createExplosion(g.getLocation(), 0, false);
			int radius=plugin.getConfig().getInt("Grenades.DaturaBomb.PoisonRadius");
			List<Entity> nearby=g.getNearbyEntities(radius, radius, radius);
			for (Entity tmp:nearby){
				if (tmp instanceof LivingEntity){
					((LivingEntity) tmp).addPotionEffect(new PotionEffect(PotionEffectType.POISON,1000, 3), true);
					poisoned.put(tmp, null);
				}
			}
			g.remove();
			// Removing the item here also ends a Trip Wire's entry once it has burst.
			grenade.remove(g);
	}
}
