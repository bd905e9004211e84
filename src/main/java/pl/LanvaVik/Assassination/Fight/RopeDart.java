/*
 * Makes a left click with a named item throw a tethered arrow that pulls, leashes and then damages
 * what it strikes. onRopeDartUse spends one item, launches an arrow and stores it in ropedart with
 * the location of the block the thrower targets within 2 blocks. onRopeDartDamage looks the arrow
 * up there, cancels the normal hit, leashes the target to the shooter, pushes it toward the stored
 * point and schedules delayed damage tracked in repeat. onRopeDartHit removes a stored arrow on
 * impact and gives the shooter a fresh item, while onItemPlace stops right clicks with it.
 */
package pl.LanvaVik.Assassination.Fight;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

import pl.LanvaVik.Assassination.Main;

public class RopeDart implements Listener {

	public static Main plugin;
	
	public RopeDart(Main instance) {
		plugin = instance;
	}
	
	
	/**
	 * Keyed by launched arrow; the value is the target block location taken at launch, the point a
	 * struck entity is pulled toward.
	 */
	public final HashMap<Entity, Location> ropedart = new HashMap<Entity, Location>();
	/**
	 * Per-target counter shared with the scheduled damage task: 0 right after the pull, 1 after
	 * the task's first run.
	 */
	public final HashMap<Entity, Integer> repeat = new HashMap<Entity, Integer>();
	
	@EventHandler
	public void onRopeDartDamage(EntityDamageByEntityEvent event)
	{
		if(event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
			// Only projectile damage reaches this cast, and the map lookup then picks out rope
			// dart arrows.
			final Projectile proj  = (Projectile)event.getDamager();
			Entity entity = event.getEntity();
			if(ropedart.containsKey(proj)){
				event.setCancelled(true);
				Location fL = entity.getLocation(); //Entity local
				Location sL = ropedart.get(proj); //Shooter-player local
				double dX = fL.getX()-sL.getX(), dY = fL.getY()-sL.getY(), dZ = fL.getZ()-sL.getZ();
				// The target must be less than 9 blocks from the stored point on every axis;
				// otherwise the hit is only cancelled.
				if(dX < 9 && dY < 9 && dZ < 9 && dX > -9 && dY > -9 && dZ > -9){
					if (entity instanceof LivingEntity) {
						((LivingEntity) entity).setLeashHolder(proj.getShooter());
					}
					final Vector from = new Vector(fL.getX(), fL.getY(), fL.getZ());
	                final Vector to = new Vector(sL.getX(), sL.getY(), sL.getZ());
					// The push is 0.3 times the offset from target to stored point: a target 5
					// blocks east and 2 above gets (-1.5, -0.6, 0).
					Vector vector = to.subtract(from).multiply(.3);
                    // A target 6 blocks below the point would get Y 1.8, which is cut to 1.0001.
                    if(vector.getY()>1){ 
                    vector.setY(1.0001); // The anti-levitation system.
                    }
                    entity.setVelocity(vector);
                    repeat.put(entity, 0);
                    // Runs every 20 ticks from now on the server thread: the first run moves the
                    // counter to 1, the second applies the damage and cancels the task.
                    final int[] task = new int[1];
                    // The one-element array lets the anonymous Runnable read the task id, known
                    // only after scheduling returns, so it can cancel itself.
                    task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                        public void run() {
                        	if(repeat.containsKey(entity)){
                            if(repeat.get(entity) == 1) {                            
                            	// Damageable targets take 30 damage credited to the shooter.
                            	if(entity instanceof Damageable) {
                            		((Damageable)entity).damage(30, proj.getShooter());
                            	} else {
                                entity.remove(); // The one shot kill.
                            	}
                            	repeat.remove(entity);
                            	plugin.getServer().getScheduler().cancelTask(task[0]);
                            } else {
                                repeat.put(entity, 1);
                                }
                        	}
                        }

                    }, 0L, 20L);
				}
			}
		}
	}
	
	@EventHandler
	public void onRopeDartUse(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		if (!plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) return;
		if (plugin.ac.containsKey(player)) return;
		int blockID = player.getItemInHand().getType().getId();
		int ropeDartId = plugin.getConfig().getInt("RopeDart");
		Action action = event.getAction();
		if (action == null) return;
		// Left clicks only; blockID != 0 keeps an empty hand from matching when the config value
		// is 0, which getInt returns for a missing key.
		if ((action==Action.LEFT_CLICK_BLOCK || action==Action.LEFT_CLICK_AIR) && blockID != 0 && blockID == ropeDartId && player.hasPermission("assassination.fight.ropedart") && player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Rope dart")) { 
			// The last item leaves the hand, otherwise the stack shrinks by one.
			if(player.getItemInHand().getAmount() == 1) {
				player.setItemInHand(null);
			} else {
				player.getItemInHand().setAmount(player.getItemInHand().getAmount()-1);
			}
		Arrow arrow = player.launchProjectile(Arrow.class);
		arrow.setShooter(player);
		// The stored point is the block the thrower looks at within 2 blocks, not the thrower's
		// own position.
		ropedart.put(arrow, player.getTargetBlock(null, 2).getLocation());
		
		}
	}
	
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		int itemID = player.getItemInHand().getType().getId();
		int ropeDartId = plugin.getConfig().getInt("RopeDart");
		
		Action action = event.getAction();
	    if (action == null)
	      return;
	    if (((action == Action.RIGHT_CLICK_AIR) || (action == Action.RIGHT_CLICK_BLOCK)) 
	    		&& itemID == ropeDartId && player.getItemInHand().getItemMeta().getDisplayName() != null && 
	    		player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Rope dart")) {
	    	event.setCancelled(true); // Place prevention.
	    }
	}
	
	@EventHandler
	public void onRopeDartHit(ProjectileHitEvent event) {
		if (event.getEntity() instanceof Arrow) {
			Arrow arrow = (Arrow)event.getEntity();
			// Any hit by a stored arrow, on a block or an entity, removes it and returns one rope
			// dart to a player shooter.
			if(ropedart.containsKey(arrow)){
				arrow.remove();
				if(arrow.getShooter() instanceof Player) {
					// The returned item takes its material from the same RopeDart id used to
					// recognize it and carries only the display name, so it passes the checks in
					// onRopeDartUse.
					ItemStack RD = new ItemStack(Material.getMaterial(plugin.getConfig().getInt("RopeDart")), 1);
					ItemMeta RDm = RD.getItemMeta();
					RDm.setDisplayName("Rope dart");
					RD.setItemMeta(RDm);
					((Player) arrow.getShooter()).getInventory().addItem(RD);
				} 
			}
		}
	}
}
