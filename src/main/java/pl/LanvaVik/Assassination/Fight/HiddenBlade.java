/*
 * Gives a weapon item, matched by the configured "Hiddenblade" material id and that display name,
 * melee damage, ammo and shooting rules. Right-clicking a Bullet or Poison item (onAmmoUse) takes
 * one from the inventory and arms the player in pocisk or strzałka; arming one refunds and clears
 * the other, so at most one is armed. onHiddenbladeShot spends that mark to fire an arrow recorded
 * in plugin.missile or plugin.arrow. onHiddenbladeDamage spends a poison mark on a melee hit or
 * poisons whatever a recorded arrow strikes, and onProjectileHit deletes recorded arrows when they
 * land.
 */
package pl.LanvaVik.Assassination.Fight;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Witch;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.util.Vector;

import pl.LanvaVik.Assassination.Main;

public class HiddenBlade implements Listener {

	public static Main plugin;
	public HiddenBlade(Main instance) { plugin = instance; }
	public final ArrayList<Player> poisoned = new ArrayList<>();
	/**
	 * Used as a set: a key with a null value means the player has armed one bullet, which
	 * onAmmoUse took from the inventory and gives back if it is disarmed.
	 */
	public final HashMap<Player, Boolean> pocisk = new HashMap<>();
	/**
	 * Same scheme for an armed poison dose, which is spent by either a poison shot or the next
	 * Hiddenblade melee hit, whichever comes first.
	 */
	public final HashMap<Player, Boolean> strzałka = new HashMap<>();
	
	/**
	 * Handles two independent cases: a melee strike by a player holding the weapon in a configured
	 * world while not in plugin.ac, and any hit by an arrow recorded in plugin.arrow.
	 */
	@EventHandler
	public void onHiddenbladeDamage(EntityDamageByEntityEvent event) {
		Entity d = event.getDamager();
		Entity e = event.getEntity();
		if (d instanceof Player) {
			Player player = (Player)d;
			//Assassination Fight
			if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
				if (!plugin.ac.containsKey(player)) {
					if (player.hasPermission("assassination.fight.hiddenblade")) {
						final int blockID = player.getItemInHand().getType().getId();
						final int Hiddenblade = plugin.getConfig().getInt("Hiddenblade");
						if (d.getWorld().getPVP() && blockID == Hiddenblade && player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Hiddenblade") && e instanceof Damageable) {
							// Difference of the victim's and attacker's horizontal look
							// components. Facing the same way gives x = 0 and z = 0, which falls
							// in the 30-damage window; a victim facing +z and an attacker facing
							// -z give z = 1 - (-1) = 2, which is outside it, so the hit deals 7.
							double x = e.getLocation().getDirection().getX() - d.getLocation().getDirection().getX();
							double z = e.getLocation().getDirection().getZ() - d.getLocation().getDirection().getZ();
							// An armed poison dose overrides the angle check: the hit deals only 1
							// damage, and the mark is consumed even though no arrow is fired.
							if (strzałka.containsKey(player) == true) {
		        				strzałka.remove(player);
								event.setDamage(1);
		        				// Witch and Monster are both LivingEntity, so all three branches
		        				// apply the same four effects; a Damageable target that is not
		        				// living gets only the 1 damage.
		        				if (e instanceof Witch) {
		        					Witch Mob = (Witch) e;
		        					// Duration 10000 ticks, amplifier 1 (effect level II).
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10000, 1));
		        				} else if (e instanceof Monster) {
		        					Monster Mob = (Monster) e;
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10000, 1));
		        				} else if (e instanceof LivingEntity) {
		        					LivingEntity Mob = (LivingEntity) e;
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 10000, 1));
		        					Mob.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10000, 1));
		        				}
		        				plugin.sbm.Hiddenblade(player);
		        			} else if (-0.7 <= x && x <= 1) {
		        				if (-1 <= z && z <= 0.7) {
		        					event.setDamage(30);
		        				} else {
		        					event.setDamage(7);        
		        				}
		        			} else {
		        				event.setDamage(7);
		        			}
						}
					}
				}
			}
		}
		// Runs for every damage event, not only those dealt by players, so poison arrows act in
		// any world and without the plugin.ac or permission checks.
		if (event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
            Projectile proj = (Projectile) event.getDamager();
            // Only arrows fired by a poison shot are in plugin.arrow; arrows recorded in
            // plugin.missile keep their normal damage.
            if (plugin.arrow.containsKey(proj)) {
                event.setDamage(1);
    			if (e instanceof Witch) {
    					Witch Mob = (Witch) e;
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10000, 1));
    			} else if (e instanceof Monster) {
    					Monster Mob = (Monster) e;
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10000, 1));
    			} else if (e instanceof LivingEntity) {
    					LivingEntity Mob = (LivingEntity) e;
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 10000, 1));
    					Mob.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10000, 1));
    			}
            }
        }		      		
    }
	
	/**
	 * Acts on right-clicking air, not a block, with the weapon, which must also carry lore; the
	 * lore line "Gun" or "Poison" selects which armed mark can be spent.
	 */
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onHiddenbladeShot(PlayerInteractEvent event) {
    	final Player player = event.getPlayer();
    	if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
        	if (!plugin.ac.containsKey(player)) {
        		final int blockID = player.getItemInHand().getType().getId();
            	final int hiddenbladeId = plugin.getConfig().getInt("Hiddenblade");
            	Action action = event.getAction();
            	if (action != null && (action == Action.RIGHT_CLICK_AIR) && blockID == hiddenbladeId && player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Hiddenblade") && player.getItemInHand().getItemMeta().getLore() != null) {
            		//Missile
            		if (player.getItemInHand().getItemMeta().getLore().contains("Gun") && player.hasPermission("assassination.fight.gun") && pocisk.containsKey(player)) {
        				pocisk.remove(player);     				
        				// Zero-power explosion at the block targeted within 2 blocks, played
        				// before the missile is launched.
        				player.getWorld().createExplosion(player.getTargetBlock(null, 2).getLocation(), 0.0F);
        				Vector dir = player.getLocation().getDirection();
    		    		// Five times the unit look direction, against two for the poison dart, so
    		    		// the missile flies faster.
    		    		Vector vec = new Vector(dir.getX()*5, dir.getY()*5, dir.getZ()*5);
    		    		Arrow arrow = player.launchProjectile(Arrow.class);
    		    		arrow.setShooter(player);
    		    		arrow.setVelocity(vec);
    		    		// Null value: the map serves as a set that onProjectileHit checks to
    		    		// delete the arrow on landing.
    		    		plugin.missile.put(arrow, null);
            		}
        			//Poison
            		if (player.getItemInHand().getItemMeta().getLore().contains("Poison") && player.hasPermission("assassination.fight.poison") && strzałka.containsKey(player)) {
            			strzałka.remove(player);
        				Vector dir = player.getLocation().getDirection();
    		    		Vector vec = new Vector(dir.getX()*2, dir.getY()*2, dir.getZ()*2);
    					Arrow arrow = player.launchProjectile(Arrow.class);
    					arrow.setShooter(player);
    		    		arrow.setVelocity(vec);
    		    		// Recording the arrow here lets onHiddenbladeDamage give its target 1
    		    		// damage and the poison effects.
    		    		plugin.arrow.put(arrow, null);		
            		}
    				// Called on every qualifying right-click, whether or not a shot was fired.
    				plugin.sbm.Hiddenblade(player);
            	}
        	}    		
    	}
	}
	
	/**
	 * Toggles ammo. With 5 bullets in hand, the first right-click leaves 4 and arms one bullet; a
	 * second right-click returns it, leaving 5, and disarms.
	 */
	@EventHandler
	public void onAmmoUse(PlayerInteractEvent event) {
    	final Player player = event.getPlayer();
    	if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
        	if (!plugin.ac.containsKey(player)) {
        		final int blockID = player.getItemInHand().getType().getId();
        		final int Poison = plugin.getConfig().getInt("Poison");
        		final int Bullet = plugin.getConfig().getInt("Bullet");
            	Action action = event.getAction();
            	if (action != null && (action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR)) {
        			if (blockID == Bullet && player.hasPermission("assassination.fight.gun")) {
        				ItemStack poc = new ItemStack(Material.getMaterial(Bullet), 1); 
        				ItemStack str = new ItemStack(Material.getMaterial(Poison), 1);
        				if (pocisk.containsKey(player) == true) {
        					player.getInventory().addItem(poc);
        					pocisk.remove(player);
        				} else {
        					player.getInventory().removeItem(poc);
            				pocisk.put(player, null);
        				}	
        				// Arming or disarming a bullet also returns any armed poison dose, which
        				// keeps at most one mark per player.
        				if (strzałka.containsKey(player) == true) {
        					player.getInventory().addItem(str);
        					strzałka.remove(player);
        				}
        			}
        			// Mirror of the bullet branch for the Poison item, refunding an armed bullet.
        			if (blockID == Poison && player.hasPermission("assassination.fight.poison")) {
        				ItemStack poc = new ItemStack(Material.getMaterial(Bullet), 1); 
        				ItemStack str = new ItemStack(Material.getMaterial(Poison), 1);
        				if (strzałka.containsKey(player) == true) {
        					player.getInventory().addItem(str);
        					strzałka.remove(player);
        				} else {
        					player.getInventory().removeItem(str);
            				strzałka.put(player, null);
        				}	
        				if (pocisk.containsKey(player) == true) {
        					player.getInventory().addItem(poc);
        					pocisk.remove(player);
        				}
        			}
            	}
            }
    	}
    }
	
	/**
	 * Cancels right-clicks with the weapon or either ammo item in every world, so the item's
	 * normal use does not happen. The other interact handlers lack ignoreCancelled and still run.
	 */
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event) {  
    	Player player = event.getPlayer();
    	final int itemID = player.getItemInHand().getType().getId();
    	final int Hiddenblade = plugin.getConfig().getInt("Hiddenblade");
    	final int Bullet = plugin.getConfig().getInt("Bullet");
    	final int Poison = plugin.getConfig().getInt("Poison");
    	Action action = event.getAction();
    	if (action != null && (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK)) {
    		if (itemID == Hiddenblade && player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Hiddenblade")) {
    			event.setCancelled(true);
    		}
      		if (itemID == Bullet) {
    			event.setCancelled(true);
    		}
    		if (itemID == Poison) {
    			event.setCancelled(true);
    		}
    	}  			  			
	}
	
	@EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        if (event.getEntity() instanceof Arrow) {
            Arrow arrow = (Arrow) event.getEntity();
            // Only recorded arrows are removed, so they do not stay stuck where they land.
            if (plugin.arrow.containsKey(arrow) || plugin.missile.containsKey(arrow)) {
        		arrow.remove();
        	}
        }    
    }
	
	@EventHandler   
	public void onHiddenbladeSelect(PlayerItemHeldEvent event) {
		Player player = event.getPlayer();
		int slot = event.getNewSlot();
		ItemStack item = player.getInventory().getItem(slot);
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		// Every slot change first swaps in a fresh empty scoreboard, so moving off the weapon
		// clears its display.
		player.setScoreboard(manager.getNewScoreboard());
		// The name match here is case-sensitive, unlike the equalsIgnoreCase checks in the other
		// handlers.
		if (item != null && item.getItemMeta().getDisplayName() != null && item.getType().getId() == plugin.getConfig().getInt("Hiddenblade") && item.getItemMeta().getDisplayName().equals("Hiddenblade")) {
			plugin.sbm.Hiddenblade(player);
		}							
	}
}
