/*
 * Turns a held item named Gold Bomb into a throwable grenade whose lore picks one of four kinds,
 * and bursts each kind into effects, experience orbs and sometimes gold nuggets. onGrenadeUse
 * spawns an arrow or a dropped item along the look direction, tags it in grenade, and starts a
 * per-second countdown for Fuse Shell and Sticky Pouch, while Trip Wire gets no countdown. The
 * pickup, hit and damage handlers look up that tag to cancel pickups, zero arrow damage and start
 * bursts. onArrowGold and onGold do the burst and remove the entity. The static plugin field is
 * set only by the constructor and is then read for config, permissions and the scheduler.
 */
package pl.LanvaVik.Assassination.Fight.Grenades;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import pl.LanvaVik.Assassination.Main;

public class GoldBomb implements Listener{
	/**
	 * Static, so every instance shares the plugin passed to the latest constructor call.
	 */
	public static Main plugin;
	public GoldBomb(Main instance) {
		plugin = instance;
	}
	/**
	 * Maps each live grenade entity to its type tag. The pickup, damage and hit handlers act only
	 * on entities found here. A burst item or Sticky Pouch leaves it; an Impact Shell stays, so that
	 * the damage event after its hit still zeroes the damage.
	 */
	public final HashMap<Entity, String> grenade = new HashMap<Entity, String>();

/**
 * Seconds left per Fuse Shell. The value counts down to 0, where the shell explodes, and then
 * the entry is removed and its task cancelled.
 */
public final HashMap<Item, Integer> grenadeTime = new HashMap<Item, Integer>();

/**
 * Seconds left per Sticky Pouch arrow, with the same rule as grenadeTime.
 */
public final HashMap<Arrow, Integer> arrowGrenadeTime = new HashMap<Arrow, Integer>();
@EventHandler
	// Granatow nie da sie podniesc, Trip Wire przy probie podniesienia wybucha
	public void onNoPickupGrenades(PlayerPickupItemEvent pickup) {
		Item p = pickup.getItem();
		// A Trip Wire bursts when a player tries to take it, and onGold removes it and its entry
		// before the pickup is cancelled. Any other tagged item, such as a Fuse Shell still
		// counting down, just stays on the ground.
		if (this.grenade.containsKey(p)) {
			if (grenade.get(p) == "TW") {
				onGold(p);
			}
			pickup.setCancelled(true);
		}
	}
	@EventHandler
	// Nie mozna uderzac qaka Grenades'ami itp...
	public void onGrenadeNoDamage(EntityDamageByEntityEvent evt) {
		final Entity target = evt.getEntity();
		final Entity damager = evt.getDamager();
		// Grenade arrows deal no hit damage. Instead, every type except Sticky Pouch explodes
		// where it hit, unless its hit event already burst and removed it.
		if ((damager instanceof Arrow) && (target instanceof Damageable)) {
			if (this.grenade.containsKey(damager)) {
				if (grenade.get(damager) != "SP" && !damager.isDead()) {
					onArrowGold((Arrow) damager);
				}
				// Zeroed for Sticky Pouch too, so that arrow hits without harm and keeps waiting
				// for its own timer.
				evt.setDamage(0);
			}
		}
	}
	@EventHandler
	// Po uderzeniu w jakby obiekt Grenady wybuchaja :>
	public void onISHit(final ProjectileHitEvent shoot) {
		if (shoot.getEntity() instanceof Arrow) {
			final Arrow proj = ((Arrow) shoot.getEntity());
			if (this.grenade.containsKey(proj)) {
				// Sticky Pouch is left to its timer in onArrowDelay. The isDead check skips an
				// arrow that the damage handler already burst, because its entry is still in
				// grenade.
				if (grenade.get(proj) != "SP" && !proj.isDead()) {
					onArrowGold(proj);
				}
			}
		}
	}
	@EventHandler
	// Gracz uzywajacy Grenady
	public void onGrenadeUse(PlayerInteractEvent e) {
		final Player p = e.getPlayer();
		// Only worlds listed under the Worlds config key, and only players not found in plugin.ac,
		// can throw.
		if ((plugin.getConfig().getStringList("Worlds").contains(p.getWorld().getName()))) {
			if (!plugin.ac.containsKey(p)) {
				// Id 0 is an empty hand, and returning here keeps the item meta lookups below from
				// running on it.
				if (p.getItemInHand().getType().getId() == 0)
					return;
				final Action act = e.getAction();
				if ((act != null)
						&& ((act == Action.RIGHT_CLICK_AIR) || (act == Action.RIGHT_CLICK_BLOCK))
						&& (p.hasPermission("assassination.fight.grenade.goldbomb"))) {
					if ((p.getItemInHand().getItemMeta().getDisplayName() != null)
							&& (p.getItemInHand().getItemMeta().getDisplayName()
									.equalsIgnoreCase("Gold Bomb"))) {
						List<String> lore = p.getItemInHand().getItemMeta().getLore();
						// A Gold Bomb without lore throws nothing and is not consumed.
						if (lore == null) {
							return;
						}
						else {
							// The ammo is one item of the held item's material, and Fuse Shell and
							// Trip Wire drop it as their grenade entity.
							final ItemStack ammo = new ItemStack(Material.getMaterial(p.getItemInHand().getType().getId()), 1);
							// The spawn point is the location of the target block found within a
							// range of 1.
							final Location targetLoc = p.getTargetBlock(null, 1).getLocation();
								// Lore is checked in this order, Impact Shell, Fuse Shell, Trip
								// Wire, Sticky Pouch, so an item listing several kinds throws only
								// the first match.
								if (lore.contains("Impact Shell")) {
									final Arrow impact = p.getWorld().spawnArrow(targetLoc,
											p.getLocation().getDirection().normalize().multiply(1.3), 1, 0);
									// spawnArrow was given speed 1 and spread 0, and this call
									// sets the velocity to 1.3 times the unit look direction.
									impact.setVelocity(p.getLocation()
											.getDirection()
											.normalize()
											.multiply(1.3));
									grenade.put(impact, "IS");
								}
								else if (lore.contains("Fuse Shell")) {
									final Item fuse = p.getWorld().dropItem(targetLoc, ammo);
									fuse.setVelocity(p.getLocation()
											.getDirection()
											.normalize()
											.multiply(1.3));
									grenade.put(fuse, "FS");
									// Counts down from Grenades.Delay once per second, then bursts
									// through onGold.
									onDelay(fuse);
								}
								else if (lore.contains("Trip Wire")) {
									final Item tripwire = p.getWorld().dropItem(targetLoc, ammo);
									tripwire.setVelocity(p.getLocation()
											.getDirection()
											.normalize()
											.multiply(1.3));
									// With no timer, a Trip Wire lies on the ground until a pickup
									// attempt bursts it.
									grenade.put(tripwire, "TW");
								}
								else if (lore.contains("Sticky Pouch")) {
									final Arrow sticky = p.getWorld().spawnArrow(targetLoc,	p.getLocation().getDirection().normalize().multiply( 1.3), 1, 0);
									sticky.setVelocity(p.getLocation().getDirection().normalize().multiply(1.3));
									grenade.put(sticky, "SP");
									// A Sticky Pouch bursts only from this timer, since the hit
									// and damage handlers skip the SP tag.
									onArrowDelay(sticky);
	
								} else {
									// Unknown lore returns here, before the stack is reduced.
									return;
								}
								// One grenade is used up per throw. A stack of 1 leaves the hand
								// entirely rather than being set to 0.
								if (p.getItemInHand().getAmount() == 1) {
									p.setItemInHand(null);


								} else {
									p.getItemInHand().setAmount(
											p.getItemInHand().getAmount() - 1);
								}
								
							}
						}

					}
				}
			}
	
	}
	@EventHandler
	// Nie mozna wyrzucic/uzyc Grenad Jako Bloków
	public void onItemPlace(PlayerInteractEvent item) {
		final Player p = item.getPlayer();
		if (p.getItemInHand().getType().getId() == 0) {
				return;
			}
		final Action act = item.getAction();
		if ((act != null)
				&& ((act == Action.RIGHT_CLICK_AIR) || (act == Action.RIGHT_CLICK_BLOCK))) {
			if ((p.getItemInHand().getItemMeta().getDisplayName() != null)
					&& (p.getItemInHand().getItemMeta().getDisplayName()
							.equalsIgnoreCase("Gold Bomb"))) {
				List<String> lore = p.getItemInHand().getItemMeta().getLore();
				if (lore == null) {
					return;
				} else {
					// Cancelling stops the normal right-click use of the item, such as placing it.
					// Unlike onGrenadeUse, this runs in any world and with no permission check.
					// onGrenadeUse does not check cancellation, so the throw still happens.
					item.setCancelled(true);
				}
			}
		}
	}
	// Ustawienie timer'a dla Arrow
	public void onArrowDelay(final Arrow arrow) {
		// Example with Grenades.Delay 3: the task first runs at once and lowers the value to 2, 1
		// and 0 at ticks 0, 20 and 40. It bursts at tick 60, about 3 seconds after the throw.
		arrowGrenadeTime.put(arrow, plugin.getConfig().getInt("Grenades.Delay"));
		// A one-element array lets the anonymous Runnable read the task id, which is known only
		// after scheduling returns.
		final int[] task = new int[1];
		task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			
			@Override
			public void run() {
				if (arrowGrenadeTime.get(arrow) != -1) {
					if (arrowGrenadeTime.get(arrow) != 0) {
						arrowGrenadeTime.put(arrow, arrowGrenadeTime.get(arrow) - 1);
					}
					else {
						onArrowGold(arrow);
						// The explosion ends the arrow, its entries and this task.
						arrowGrenadeTime.remove(arrow);
						grenade.remove(arrow);
						plugin.getServer().getScheduler().cancelTask(task[0]);
					}
				}
				
			}
		}, 0L, 20L);
	}
	/**
	 * Bursts at the arrow's position: two effects, twelve orbs and up to three nuggets, and then
	 * the arrow is removed. It does not touch grenade: onArrowDelay clears that entry itself,
	 * while a burst Impact Shell keeps it.
	 */
	public void onArrowGold(Arrow arrow) {
		// Wybuch
		arrow.getWorld().playEffect(arrow.getLocation(), Effect.BOW_FIRE, 1);
		arrow.getWorld().playEffect(arrow.getLocation(), Effect.getById(2001), 41);
		// Golde
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		// The orb velocities vary the sign of x and z over four groups of three. y always stays in
		// [0, 0.3), so the orbs scatter around the burst. For example, (0, -0.3) yields a value in
		// (-0.3, 0].
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		arrow.getWorld().spawnEntity(arrow.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		// Each nugget drops only when a draw from [-1, 1) is at most 0, about half the time, so a
		// burst yields 0 to 3 nuggets. With min 0.3 and max -0.3, the x and z speeds fall in
		// (-0.3, 0.3].
		if (getRandomDouble(-1, 1) <= 0)
		arrow.getWorld().dropItemNaturally(arrow.getLocation(), new ItemStack(Material.GOLD_NUGGET, 1)).setVelocity(new Vector(getRandomDouble(0.3, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0.3, -0.3)));
		if (getRandomDouble(-1, 1) <= 0)
			arrow.getWorld().dropItemNaturally(arrow.getLocation(), new ItemStack(Material.GOLD_NUGGET, 1)).setVelocity(new Vector(getRandomDouble(0.3, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0.3, -0.3)));
		if (getRandomDouble(-1, 1) <= 0)
			arrow.getWorld().dropItemNaturally(arrow.getLocation(), new ItemStack(Material.GOLD_NUGGET, 1)).setVelocity(new Vector(getRandomDouble(0.3, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0.3, -0.3)));
		// After this removal, isDead reports true, which the hit and damage handlers check to
		// avoid a second burst.
		arrow.remove();
}
	/**
	 * The same countdown as onArrowDelay, for Fuse Shell items. onGold removes the grenade entry,
	 * so only grenadeTime is cleared here.
	 */
	public void onDelay(final Item item) {
			grenadeTime.put(item, plugin.getConfig().getInt("Grenades.Delay"));
			final int[] task = new int[1];
			task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
				
				@Override
				public void run() {
					if (grenadeTime.get(item) != -1) {
						if (grenadeTime.get(item) != 0) {
							grenadeTime.put(item, grenadeTime.get(item) - 1);
						}
						else {
							onGold(item);
							grenadeTime.remove(item);
							plugin.getServer().getScheduler().cancelTask(task[0]);
						}
					}
					
				}
			}, 0L, 20L);
		}
	/**
	 * Same burst as onArrowGold, but nuggets use dropItem without the natural scatter. The grenade
	 * item is removed at the end, and leaves grenade.
	 */
	public void onGold(Item item) {
		// WYBUCH
		item.getWorld().playEffect(item.getLocation(), Effect.BOW_FIRE, 1);
		item.getWorld().playEffect(item.getLocation(), Effect.getById(2001), 41);
		// ZLOTO
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, 0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, 0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		item.getWorld().spawnEntity(item.getLocation(), EntityType.EXPERIENCE_ORB).setVelocity(new Vector(getRandomDouble(0, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0, -0.3)));
		// Each nugget has the same roughly half chance as in onArrowGold.
		if (getRandomDouble(-1, 1) <= 0)
		item.getWorld().dropItem(item.getLocation(), new ItemStack(Material.GOLD_NUGGET, 1)).setVelocity(new Vector(getRandomDouble(0.3, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0.3, -0.3)));
		if (getRandomDouble(-1, 1) <= 0)
			item.getWorld().dropItem(item.getLocation(), new ItemStack(Material.GOLD_NUGGET, 1)).setVelocity(new Vector(getRandomDouble(0.3, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0.3, -0.3)));
		if (getRandomDouble(-1, 1) <= 0)
			item.getWorld().dropItem(item.getLocation(), new ItemStack(Material.GOLD_NUGGET, 1)).setVelocity(new Vector(getRandomDouble(0.3, -0.3), getRandomDouble(0, 0.3), getRandomDouble(0.3, -0.3)));
	item.remove();
	grenade.remove(item);
	}
	/**
	 * Returns min + r * (max - min) for r in [0, 1), so the range includes min and excludes max,
	 * and min may exceed max: (0.3, -0.3) gives values in (-0.3, 0.3]. A new Random is created on
	 * each call.
	 */
	public double getRandomDouble(double min, double max) {
		return new Random().nextDouble() * (max - min) + min;
		}
}
