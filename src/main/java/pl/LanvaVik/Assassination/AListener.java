/*
 * Bukkit listener for the plugin's gameplay: cancelling vanilla use of configured items,
 * fall-damage "leap" landings, vanishing inside hide blocks, hidden-blade shots, grenades, ammo
 * loading, thrown knives and wall climbing or jumping. Most handlers first require the player's
 * world to be in the config list "Worlds" and skip players present in plugin.ac. Handlers talk
 * through shared maps used as sets (keys with null values): hidden here, and odb, wspin, knife,
 * arrow, missile, hb.pocisk and hb.strzałka on the plugin. Several handlers receive the same
 * PlayerInteractEvent, and none checks isCancelled, so each runs whatever an earlier one did to
 * the event. Vanishing starts a repeating sync task that hides the player from everyone until they
 * leave the hide blocks.
 */
package pl.LanvaVik.Assassination;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class AListener implements Listener {
	/**
	 * Static reference set by the constructor. Every handler reads config and shared maps through
	 * it, so it must be set before any event arrives.
	 */
	public static Main plugin;
	public AListener(Main instance) {
		plugin = instance;
	}
	/**
	 * Stops the default right-click behaviour of items whose type ID matches a configured ID. The
	 * hiddenblade, grenade and knife checks also require a case-insensitive display-name match;
	 * bullet and poison items are cancelled whatever their name.
	 */
	@EventHandler
	public void onItemPlace(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		final int itemID = player.getItemInHand().getType().getId();
		final int hiddenbladeId = plugin.getConfig().getInt("Hiddenblade");
		final int smokeId = plugin.getConfig().getInt("Grenade.Smoke");
		final int bulletId = plugin.getConfig().getInt("Bullet");
		final int knifeId = plugin.getConfig().getInt("Knife");
		final int poisonId = plugin.getConfig().getInt("Poison");
		Action action = event.getAction();
		// Left clicks never reach these checks, so vanilla left-click behaviour is kept for every
		// item.
		if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
			if (itemID == hiddenbladeId) {
				if (player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Hiddenblade")) {
					event.setCancelled(true);
				}
			}
			// Each check runs even if an earlier one already cancelled the event, so when two
			// config IDs are equal the last matching check decides. For example, with Hiddenblade
			// and Grenade.Smoke set to the same ID and an item named "Hiddenblade", the event is
			// cancelled here and then un-cancelled by the else branch.
			if (itemID == smokeId) {
				if (player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Grenade")) {
					event.setCancelled(true);
				} else {
					event.setCancelled(false);
				}
			}
			if (itemID == bulletId) {
				event.setCancelled(true);
			}
			if (itemID == knifeId) {
				if (player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Knife")) {
					event.setCancelled(true);
				} else {
					event.setCancelled(false);
				}
			}
			if (itemID == poisonId) {
				event.setCancelled(true);
			}
		}
	}
	/**
	 * Players currently vanished in hide blocks. Presence alone matters; values are always null. A
	 * polling task keeps running only while its player is a key here.
	 */
	public final HashMap<Player, Integer> hidden = new HashMap<Player, Integer>();
	/**
	 * Reset to 0 each time a vanish starts. No code in this file reads it.
	 */
	public final HashMap<Player, Integer> repeat = new HashMap<Player, Integer>();
	/**
	 * Handles only fall damage to players. It softens every fall in a listed world, and for a
	 * sneaking player with the leap permission it can cancel the damage and teleport them into
	 * hide blocks below.
	 */
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		Entity entity = event.getEntity();
		EntityDamageEvent.DamageCause dc = event.getCause();
		if ((dc == EntityDamageEvent.DamageCause.FALL) && (entity instanceof Player)) {
			final Player player = (Player) entity;
			if (plugin.getConfig().getStringList("Worlds").contains(entity.getWorld().getName())) {
				// Players in plugin.ac return before the damage change, so they take the full
				// vanilla fall damage.
				if(plugin.ac.containsKey(entity)){
					return;
				}
				// Every fall in a listed world loses 2 damage before the leap check runs. For
				// example, 6 becomes 4, and 1 becomes 0. This applies even without sneaking or
				// permission.
				event.setDamage(Math.max(event.getDamage() - 2, 0));
				if (player.isSneaking()) {
					if (player.hasPermission("assassination.leapoffaith")) {
						final Location loc = player.getLocation();
						final World w = loc.getWorld();
						// loc now points at the block directly under the player's feet. The
						// Location is a fresh copy, so moving it does not move the player.
						loc.setY(loc.getY() - 1.0);
						Block b = w.getBlockAt(loc);
						int blockID = b.getType().getId();
						// Landing on a LeapOfFaith block zeroes the damage even for short falls.
						// The teleport below needs a fall of more than 3 blocks.
						if (plugin.getConfig().getIntegerList("Blocks.LeapOfFaith").contains(blockID)) {
							event.setDamage(0);
							if (player.getFallDistance() > 3.0F) {
								Location loc1 = player.getLocation();
								final World w1 = loc1.getWorld();
								// loc1 is two blocks below the feet. It is tried first, so a deep
								// hide-block column sends the player to its lower block.
								loc1.setY(loc1.getY() - 2.0);
								Block b1 = w1.getBlockAt(loc1);
								int bID = b.getType().getId();
								int b1ID = b1.getType().getId();
								// Example: the player lands at y=65 after a 5-block fall. The
								// block at y=64 is in LeapOfFaith, so damage is 0. If y=63 is a
								// Hide block the player goes to y=63; otherwise, if y=64 itself is
								// a Hide block, the else-if sends them to y=64.
								if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(b1ID)) {
									// loc1 was copied from the player's location, so yaw and pitch
									// are kept through the teleport.
									player.teleport(loc1);
									sendMessage(player, "LeapOfFaith");
									if (player.hasPermission("assassination.vanish")) {
										// Putting the player in hidden is what keeps the task
										// below alive. Removing the player, here or in
										// onPlayerVanish, makes the task cancel itself on its next
										// run.
										hidden.put(player, null);
										repeat.put(player, 0);
										sendMessage(player, "Vanish");
										// Polls every 10 ticks with no initial delay, until the
										// player is out of hidden.
										final int[] task = new int[1];
										// The task ID goes into a one-element array because the
										// anonymous Runnable cannot assign a captured local
										// variable. The array lets the task cancel itself by ID.
										task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
											public void run() {
												if (hidden.containsKey(player)) {
													Location loc = player.getLocation();
													// w is the world captured at landing time. Both the
													// feet block and the block one above (head height)
													// are tested against the Hide list.
													Block bl = w.getBlockAt(loc);
													int bli = bl.getType().getId();
													loc.setY(loc.getY() + 1.0);
													Block bl1 = w.getBlockAt(loc);
													int bl1i = bl1.getType().getId();
													// While both blocks are Hide blocks, every other
													// online player who can still see this player has
													// them hidden. The canSee check avoids repeating
													// hidePlayer calls every 10 ticks.
													if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(bli) && plugin.getConfig().getIntegerList("Blocks.Hide").contains(bl1i)) {
														List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
														Iterator<Player> itr = onlinePlayerList.iterator();
														while (itr.hasNext()) {
															Player players = itr.next();
															// != is a reference comparison. It excludes the
															// vanished player themselves from the loop.
															if(players != player && players.canSee(player)) {
																players.hidePlayer(player);																
															}
														}
													} else {
														// Once either block is no longer a Hide block, the
														// player is shown again and removed from hidden. The
														// task itself stops only on the following run, one
														// period later.
														List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
														Iterator<Player> itr = onlinePlayerList.iterator();
														while (itr.hasNext()) {
															Player players = itr.next();
															if(players != player && !players.canSee(player)) {
																players.showPlayer(player);																
															}
														}
														hidden.remove(player);
														sendMessage(player, "Appear");
													}
												} else {
													plugin.getServer().getScheduler().cancelTask(task[0]);
												}
											}
										}, 0L, 10L);
									}
								} else if(plugin.getConfig().getIntegerList("Blocks.Hide").contains(bID)) {
									// loc is still the block one below the feet, set before the
									// LeapOfFaith check.
									player.teleport(loc);
									sendMessage(player, "LeapOfFaith");
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Arrows the plugin launched as knives, poison darts or gun shots are deleted when they hit
	 * something, so they never stay stuck in blocks. Their map entries are not removed here.
	 */
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent event) {
		if ((event.getEntity() instanceof Arrow)) {
			Arrow arrow = (Arrow) event.getEntity();
			if(plugin.knife.containsKey(arrow) || plugin.arrow.containsKey(arrow) || plugin.missile.containsKey(arrow)){
				arrow.remove();
			}
		}
	}
	/**
	 * Handles melee from players and hits from the plugin's poison arrows. A player's hit can
	 * change fall distances and override damage for the hidden blade.
	 */
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity d = event.getDamager();
		Entity e = event.getEntity();
		if ((d instanceof Player)) {
			if (plugin.getConfig().getStringList("Worlds").contains(d.getWorld().getName())) {
				if(plugin.ac.containsKey(d)){
					return;
				}
				if (((Player) d).isSneaking()) {
					if (((Player) d).hasPermission("assassination.landing")) {
						// Example: a sneaking attacker with fall distance 8 drops to 3, and the
						// victim's fall distance becomes 3 - 6 = -3. The victim's value is read
						// from the attacker after the attacker's is lowered.
						d.setFallDistance(d.getFallDistance() - 5.0F);
						e.setFallDistance(d.getFallDistance() - 6.0F);
					}
				}
				// The hidden blade sets the damage to exactly 7, replacing whatever vanilla
				// computed. It needs the permission, PVP enabled in the world, a matching item ID
				// and the display name "Hiddenblade".
				if (((Player) d).hasPermission("assassination.fight.hiddenblade")) {
					int blockID = ((Player) d).getItemInHand().getType().getId();
					int hiddenbladeId = plugin.getConfig().getInt("Hiddenblade");
					if (d.getWorld().getPVP()) {
						if (blockID == hiddenbladeId) {
							if (((Player) d).getItemInHand().getItemMeta().getDisplayName() != null && ((Player) d).getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Hiddenblade")) {
								if (e instanceof Damageable) {
									event.setDamage(7);
								}
							}
						}
					}
				}
			}
		}
		// Only arrows registered in plugin.arrow, the poison shots from onHiddenbladeShot, apply
		// effects, and only to players. Each effect lasts 10000 ticks at amplifier 1, which is
		// level II.
		if ((d instanceof Arrow) && (e instanceof Player)) {
			if(plugin.arrow.containsKey(d)){
				((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 10000, 1));
				((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 10000, 1));
				((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.POISON, 10000, 1));
				((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10000, 1));			
			}
		}
	}
	/**
	 * Treats a non-empty block under the feet as being on the ground. It clears the wall-jump
	 * (odb) and wall-climb (wspin) flags so those moves in onPlayerInteract work again after
	 * landing.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		final Player player = event.getPlayer();
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
			if(plugin.ac.containsKey(player)){
				return;
			}
			Location loc = event.getPlayer().getLocation();
			final World w = loc.getWorld();
			// The location is one block down, so the test is against the block below the feet, not
			// the block the feet are in.
			loc.setY(loc.getY() - 1.0);
			Block b = w.getBlockAt(loc);
			if (!b.isEmpty()) {
				plugin.odb.remove(player);
				plugin.wspin.remove(player);
			}
		}
	}
	/**
	 * Two vanish actions for players with the vanish permission. Right-clicking a block while feet
	 * and head are both in Hide blocks steps the player out. Left-clicking a Hide block column
	 * from outside drops the player into it and starts the same hide-polling task used after a
	 * leap.
	 */
	@EventHandler
	public void onPlayerVanish(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
			if(plugin.ac.containsKey(player)){
				return;
			}
			Action a = event.getAction();
			if (player.hasPermission("assassination.vanish")) {
				Location location = event.getPlayer().getLocation();
				World world = location.getWorld();
				Block block = world.getBlockAt(location);
				int bID = block.getType().getId();
				Location location1 = event.getPlayer().getLocation();
				World world1 = location1.getWorld();
				location1.setY(location1.getY() + 1);
				Block block1 = world1.getBlockAt(location1);
				int bID1 = block1.getType().getId();
				// The LEFT_CLICK_BLOCK branch hangs off this condition's else, so entering a
				// hiding spot is only possible while not already standing in one.
				if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(bID) && plugin.getConfig().getIntegerList("Blocks.Hide").contains(bID1)) {
					if (a == Action.RIGHT_CLICK_BLOCK) {
						// Scans for a way out in fixed order: z+1, z-1, x+1, x-1, and finally two
						// blocks up. Each direction needs both a feet-level and a head-level block
						// with ID 0.
						World w = player.getWorld();
						Location l = event.getPlayer().getLocation();
						l.setZ(l.getZ() + 1.0D);
						Block z = w.getBlockAt(l);
						int iz = z.getType().getId();
						l.setY(l.getY() + 1.0D);
						Block z_1 = w.getBlockAt(l);
						int iz_1 = z_1.getType().getId();
						l = event.getPlayer().getLocation();
						l.setZ(l.getZ() - 1.0D);
						z = w.getBlockAt(l);
						int iz1 = z.getType().getId();
						l.setY(l.getY() + 1.0D);
						z_1 = w.getBlockAt(l);
						int iz1_1 = z_1.getType().getId();
						l = event.getPlayer().getLocation();
						l.setX(l.getX() + 1.0D);
						Block x = w.getBlockAt(l);
						int ix = x.getType().getId();
						l.setY(l.getY() + 1.0D);
						Block x_1 = w.getBlockAt(l);
						int ix_1 = x_1.getType().getId();
						l = event.getPlayer().getLocation();
						l.setX(l.getX() - 1.0D);
						x = w.getBlockAt(l);
						int ix1 = x.getType().getId();
						l.setY(l.getY() + 1.0D);
						x_1 = w.getBlockAt(l);
						int ix1_1 = x_1.getType().getId();
						l = event.getPlayer().getLocation();
						l.setY(l.getY() + 2.0D);
						Block y = w.getBlockAt(l);
						int iy = y.getType().getId();
						l.setY(l.getY() + 1.0D);
						Block y_1 = w.getBlockAt(l);
						int iy_1 = y_1.getType().getId();
						Location pl1 = player.getLocation();
						// Only the first matching direction teleports the player, 1.5 blocks that
						// way (2 blocks for the upward case), keeping yaw and pitch.
						if ((iz == 0) && (iz_1 == 0)) {
							Location bl = new Location(w, pl1.getX(), pl1.getY(), pl1.getZ() + 1.5, pl1.getYaw(), pl1.getPitch());
							player.teleport(bl);
						} else if ((iz1 == 0) && (iz1_1 == 0)) {
							Location bl = new Location(w, pl1.getX(), pl1.getY(), pl1.getZ() - 1.5, pl1.getYaw(), pl1.getPitch());
							player.teleport(bl);
						} else if ((ix == 0) && (ix_1 == 0)) {
							Location bl = new Location(w, pl1.getX() + 1.5, pl1.getY(), pl1.getZ(), pl1.getYaw(), pl1.getPitch());
							player.teleport(bl);
						} else if ((ix1 == 0) && (ix1_1 == 0)) {
							Location bl = new Location(w, pl1.getX() - 1.5, pl1.getY(), pl1.getZ(), pl1.getYaw(), pl1.getPitch());
							player.teleport(bl);
						} else if ((iy == 0) && (iy_1 == 0)) {
							Location bl = new Location(w, pl1.getX(), pl1.getY() + 2.0, pl1.getZ(), pl1.getYaw(), pl1.getPitch());
							player.teleport(bl);
						}
						// Runs whether or not any exit matched, so the player becomes visible and
						// leaves hidden even if they stay in place. The polling task then cancels
						// itself on its next run.
						List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
						Iterator<Player> itr = onlinePlayerList.iterator();
						while (itr.hasNext()) {
							Player players = itr.next();
							if(players != player && !players.canSee(player)) {
								players.showPlayer(player);																
							}
						}
						hidden.remove(player);
						sendMessage(player, "Appear");
						return;
					}
				} else if (a == Action.LEFT_CLICK_BLOCK) {
					// getTargetBlock with a null transparent set and distance 2 returns the
					// looked-at block within 2 blocks.
					final Block block2 = player.getTargetBlock(null, 2);
					final Location BL = block2.getLocation();
					// BL2 is the block under the target, built from BL before BL is moved down at
					// the next step. The player's yaw and pitch are carried over so the view does
					// not snap.
					Location BL2 = new Location(player.getWorld(), BL.getX(), BL.getY() - 1.0D, BL.getZ(), player.getLocation().getYaw(), player.getLocation().getPitch());
					int blockID2 = block2.getType().getId();
					if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(blockID2)) {
						final World w = BL.getWorld();
						BL.setY(BL.getY() - 1.0D);
						Block b = w.getBlockAt(BL);
						int blockID21 = b.getType().getId();
						// Both the target block and the one below it must be Hide blocks, giving a
						// two-block-tall space for feet and head.
						if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(blockID21)) {
							player.teleport(BL2);
							hidden.put(player, null);
							repeat.put(player, 0);
							sendMessage(player, "Vanish");
							final int[] task = new int[1];
							task[0] = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
								public void run() {
									if (hidden.containsKey(player)) {
										// event.getPlayer() is the same player as player. The task
										// checks the same feet and head blocks as the leap version
										// and stops the same way.
										Location loc = event.getPlayer().getLocation();
										Block bl = w.getBlockAt(loc);
										int bli = bl.getType().getId();
										loc.setY(loc.getY() + 1.0D);
										Block bl1 = w.getBlockAt(loc);
										int bl1i = bl1.getType().getId();
										if (plugin.getConfig().getIntegerList("Blocks.Hide").contains(bli) && plugin.getConfig().getIntegerList("Blocks.Hide").contains(bl1i)) {
											List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
											Iterator<Player> itr = onlinePlayerList.iterator();
											while (itr.hasNext()) {
												Player players = itr.next();
												if(players != player && players.canSee(player)) {
													players.hidePlayer(player);																
												}
											}
										} else {
											List <Player> onlinePlayerList = Arrays.asList(Bukkit.getServer().getOnlinePlayers());
											Iterator<Player> itr = onlinePlayerList.iterator();
											while (itr.hasNext()) {
												Player players = itr.next();
												if(players != player && !players.canSee(player)) {
													players.showPlayer(player);																
												}
											}
											hidden.remove(player);
											sendMessage(player, "Appear");
										}
									} else {
										plugin.getServer().getScheduler().cancelTask(task[0]);
									}
								}
							}, 0L, 10L);
						}
					}
				}
			}
		}
	}
	/**
	 * Fires the hidden blade's loaded ammo on right-click in air. It needs the blade ID and the
	 * display name "Hiddenblade", and a lore line that exactly equals "Gun" or "Poison", because
	 * List.contains uses equals.
	 */
	@EventHandler
	public void onHiddenbladeShot(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
			if(plugin.ac.containsKey(player)){
				return;
			}
			int blockID = player.getItemInHand().getType().getId();
			final int hiddenbladeId = plugin.getConfig().getInt("Hiddenblade");
			Action action = event.getAction();
			if (action == Action.RIGHT_CLICK_AIR) {
				if (blockID == hiddenbladeId) {
					if (player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Hiddenblade")) {
						if (player.getItemInHand().getItemMeta().getLore() != null && player.getItemInHand().getItemMeta().getLore().contains("Gun")) {
							if (player.hasPermission("assassination.gun")) {
								// hb.pocisk marks a loaded bullet. The flag is removed before
								// firing, so each loaded bullet gives one shot.
								if (plugin.hb.pocisk.containsKey(player)) {
									plugin.hb.pocisk.remove(player);
									// An explosion of power 0 at the looked-at block gives the
									// effect without breaking blocks.
									player.getWorld().createExplosion(player.getTargetBlock(null, 2).getLocation(), 0.0F);
									Vector dir = player.getLocation().getDirection();
									// getDirection is a unit vector, so the gun arrow leaves at
									// speed 5 along the view. The poison dart below uses 2.
									Vector vec = new Vector(dir.getX() * 5.0D,dir.getY() * 5.0D,dir.getZ() * 5.0D);
									Arrow arrow = player.launchProjectile(Arrow.class);
									arrow.setShooter(player);
									arrow.setVelocity(vec);
									// Registered in missile so onProjectileHit deletes the arrow
									// on impact.
									plugin.missile.put(arrow, null);
								}
							}
						}
						if (player.getItemInHand().getItemMeta().getLore() != null && player.getItemInHand().getItemMeta().getLore().contains("Poison")) {
							if (player.hasPermission("assassination.poison")) {
								// hb.strzałka marks a loaded poison dart. The arrow goes into
								// plugin.arrow so it applies the poison effects in
								// onEntityDamageByEntity.
								if (plugin.hb.strzałka.containsKey(player)) {
									plugin.hb.strzałka.remove(player);
									Vector dir = player.getLocation().getDirection();
									Vector vec = new Vector(dir.getX() * 2.0D,dir.getY() * 2.0D,dir.getZ() * 2.0D);
									Arrow arrow = player.launchProjectile(Arrow.class);
									arrow.setShooter(player);
									arrow.setVelocity(vec);
									plugin.arrow.put(arrow, null);
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Right-click item actions in listed worlds: the smoke grenade, toggling poison or bullet ammo
	 * into the blade, and throwing a knife. Each block is separate, so one click runs every block
	 * whose ID and permission match.
	 */
	@EventHandler
	public void onItemUse(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
			if(plugin.ac.containsKey(player)){
				return;
			}
			int blockID = player.getItemInHand().getType().getId();
			int smokeId = plugin.getConfig().getInt("Grenade.Smoke");
			int bulletId = plugin.getConfig().getInt("Bullet");
			int knifeId = plugin.getConfig().getInt("Knife");
			int poisonId = plugin.getConfig().getInt("Poison");
			Action action = event.getAction();
			if (action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR) {
				if (player.hasPermission("assassination.grenade.gmoke")) {
					if (blockID == smokeId) {
						if (player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Grenade")) {
							if (player.getItemInHand().getItemMeta().getLore() != null && player.getItemInHand().getItemMeta().getLore().contains("Smoke")) {
								// At amount 1 the slot is cleared with null instead of being set
								// to 0. Larger stacks lose exactly one item.
								if (player.getItemInHand().getAmount() == 1) {
									player.setItemInHand(null);
								} else {
									player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
								}
								player.getWorld().createExplosion(player.getTargetBlock(null, 2).getLocation(), 0.0F);
								// The thrower gets invisibility for 100 ticks at level I. Every
								// player within a 5x5x5 half-size box around them gets blindness
								// for 3000 ticks at level II.
								player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0));
								sendMessage(player, "SmokeVanish");
								List <Entity> nearby = player.getNearbyEntities(5.0D, 5.0D, 5.0D);
								for (Entity tmp : nearby) {
									if ((tmp instanceof Player)) {
										((Player) tmp).addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 3000, 1));
									}
								}
							}
						}
					}
				}
				if (player.hasPermission("assassination.poison")) {
					if (blockID == poisonId) {
						// The item built from the held ID with amount 1 is what gets refunded or
						// taken out of the inventory.
						ItemStack pocisk = new ItemStack(Material.getMaterial(blockID), 1);
						// Clicking with poison toggles the state. If already loaded, one item is
						// refunded and the flag cleared; otherwise one item is removed and the
						// flag set.
						if (plugin.hb.strzałka.containsKey(player)) {
							player.getInventory().addItem(pocisk);
							plugin.hb.strzałka.remove(player);
						} else {
							player.getInventory().removeItem(pocisk);
							plugin.hb.strzałka.put(player, null);
						}
						// Loading one kind of ammo unloads the other and refunds its item, so at
						// most one flag stays set.
						if (plugin.hb.pocisk.containsKey(player)) {
							player.getInventory().addItem(new ItemStack(Material.getMaterial(bulletId), 1));
							plugin.hb.pocisk.remove(player);
						}
					}
				}
				if (player.hasPermission("assassination.gun")) {
					if (blockID == bulletId) {
						ItemStack pocisk = new ItemStack(Material.getMaterial(blockID), 1);
						// Same toggle as poison, using hb.pocisk. Loading a bullet unloads and
						// refunds a poison dart.
						if (plugin.hb.pocisk.containsKey(player)) {
							player.getInventory().addItem(pocisk);
							plugin.hb.pocisk.remove(player);
						} else {
							player.getInventory().removeItem(pocisk);
							plugin.hb.pocisk.put(player, null);
						}
						if (plugin.hb.strzałka.containsKey(player)) {
							player.getInventory().addItem(new ItemStack(Material.getMaterial(poisonId), 1));
							plugin.hb.strzałka.remove(player);
						}
					}
				}
				if (player.hasPermission("assassination.knife")) {
					if (blockID == knifeId) {
						if (player.getItemInHand().getItemMeta().getDisplayName() != null && player.getItemInHand().getItemMeta().getDisplayName().equalsIgnoreCase("Knife")) {
							// The knife is consumed one at a time like the grenade. It is then
							// launched as an arrow at default speed and registered in knife so it
							// is deleted on impact.
							if (player.getItemInHand().getAmount() == 1) {
								player.setItemInHand(null);
							} else {
								player.getItemInHand().setAmount(player.getItemInHand().getAmount() - 1);
							}
							Arrow arrow = player.launchProjectile(Arrow.class);
							arrow.setShooter(player);
							plugin.knife.put(arrow, null);
						}
					}
				}
			}
		}
	}
	/**
	 * Free-running movement for players with the freerunning permission in listed worlds. A
	 * left-click while airborne next to a wall pushes the player away from it once per landing
	 * (odb). A right-click next to walls gives an upward push that depends on whether the player
	 * is sneaking, sprinting or neither.
	 */
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		if (player.hasPermission("assassination.freerunning")) {
			if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName())) {
				if(plugin.ac.containsKey(player)){
					return;
				}
				final Action a = event.getAction();
				Location locY = event.getPlayer().getLocation();
				final World wY = locY.getWorld();
				locY.setY(locY.getY() - 1.0D);
				Block bY = wY.getBlockAt(locY);
				if (a == Action.LEFT_CLICK_BLOCK) {
					int blockYID = bY.getType().getId();
					// The jump works when the block under the feet is empty or has one of the
					// listed IDs. odb keeps it to one jump until onPlayerMove sees ground again.
					if (bY.isEmpty() || blockYID == 30 || blockYID == 31 || blockYID == 32 || blockYID == 37 || blockYID == 38 || blockYID == 39 || blockYID == 40 || blockYID == 51) {
						if (!plugin.odb.containsKey(player)) {
							Location locX1 = event.getPlayer().getLocation();
							final World wX1 = locX1.getWorld();
							locX1.setX(locX1.getX() + 1.0D);
							Block bX1 = wX1.getBlockAt(locX1);
							if (!bX1.isEmpty()) {
								// tempVec is the offset to the wall block, e.g. (1,0,0) for x+1.
								// The new vector (1-7, 10, 0) = (-6, 10, 0) has length about
								// 11.66, and times 0.7 gives roughly (-0.36, 0.60, 0): up and away
								// from the wall.
								Vector tempVec = locX1.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX() - 7.0, 10.0, tempVec.getZ()).normalize().multiply(0.7);
								player.setVelocity(vec);
								plugin.odb.put(player, null);
							}
							// All four directions are checked, and each non-empty neighbour
							// overwrites the velocity. With walls on several sides, the last
							// matching direction (z-1 before x) decides the push.
							Location locX2 = event.getPlayer().getLocation();
							final World wX2 = locX2.getWorld();
							locX2.setX(locX2.getX() - 1.0D);
							Block bX2 = wX2.getBlockAt(locX2);
							if (!bX2.isEmpty()) {
								Vector tempVec = locX2.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX() + 7.0, 10.0, tempVec.getZ()).normalize().multiply(0.7);
								player.setVelocity(vec);
								plugin.odb.put(player, null);
							}
							Location locZ1 = event.getPlayer().getLocation();
							final World wZ1 = locZ1.getWorld();
							locZ1.setZ(locZ1.getZ() + 1.0D);
							Block bZ1 = wZ1.getBlockAt(locZ1);
							if (!bZ1.isEmpty()) {
								Vector tempVec = locZ1.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(), 10.0, tempVec.getZ() - 7.0).normalize().multiply(0.7);
								player.setVelocity(vec);
								plugin.odb.put(player, null);
							}
							Location locZ2 = event.getPlayer().getLocation();
							final World wZ2 = locZ2.getWorld();
							locZ2.setZ(locZ2.getZ() - 1.0D);
							Block bZ2 = wZ2.getBlockAt(locZ2);
							if (!bZ2.isEmpty()) {
								Vector tempVec = locZ2.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(), 10.0, tempVec.getZ() + 7.0).normalize().multiply(0.7);
								player.setVelocity(vec);
								plugin.odb.put(player, null);
							}
						}
					}
				}
				// loc and the later player.getLocation() are taken in the same tick, so
				// loc.subtract(...) gives a zero vector. Every climb vector below is therefore
				// straight up, e.g. (0,1,0) times 0.205 = (0, 0.205, 0).
				Location loc = event.getPlayer().getLocation();
				if (a == Action.RIGHT_CLICK_AIR || a == Action.RIGHT_CLICK_BLOCK) {
					// Sneak climbing has no wspin check and can repeat on every click. Each climb
					// resets fall distance to 0, so a climber who lets go falls without built-up
					// damage.
					if (player.isSneaking()) {
						Location locY0 = event.getPlayer().getLocation();
						final World wY0 = locY0.getWorld();
						Block bY0 = wY0.getBlockAt(locY0);
						Location locY1 = event.getPlayer().getLocation();
						final World wY1 = locY1.getWorld();
						locY1.setY(locY1.getY() + 1.0D);
						Block bY1 = wY1.getBlockAt(locY1);
						int bY0ID = bY0.getType().getId();
						// The first two branches climb when the feet or head block is solid, with
						// the listed feet-block IDs excluded. If neither applies, it climbs only
						// when a horizontal neighbour has one of the listed IDs.
						if ((!bY0.isEmpty()) && (!bY1.isEmpty()) && bY0ID != 44 && bY0ID != 53 && bY0ID != 67 && bY0ID != 114 && bY0ID != 126 && bY0ID != 128) {
							Vector tempVec = loc.subtract(player.getLocation()).toVector();
							Vector vec = new Vector(tempVec.getX(), 1.0D, tempVec.getZ()).normalize().multiply(0.205);
							player.setVelocity(vec);
							plugin.wspin.put(player, null);
							player.setFallDistance(0.0F);
						} else if (((!bY0.isEmpty()) && bY0ID != 44 && bY0ID != 53 && bY0ID != 67 && bY0ID != 114 && bY0ID != 126 && bY0ID != 128) || !bY1.isEmpty()) {
							Vector tempVec = loc.subtract(player.getLocation()).toVector();
							Vector vec = new Vector(tempVec.getX(), 1.0D, tempVec.getZ()).normalize().multiply(0.205);
							player.setVelocity(vec);
							plugin.wspin.put(player, null);
							player.setFallDistance(0.0F);
						} else {
							Location locX1 = event.getPlayer().getLocation();
							final World wX1 = locX1.getWorld();
							locX1.setX(locX1.getX() + 1.0D);
							Block bX1 = wX1.getBlockAt(locX1);
							int bX1ID = bX1.getType().getId();
							Location locX2 = event.getPlayer().getLocation();
							final World wX2 = locX2.getWorld();
							locX2.setX(locX2.getX() - 1.0D);
							Block bX2 = wX2.getBlockAt(locX2);
							int bX2ID = bX2.getType().getId();
							Location locZ1 = event.getPlayer().getLocation();
							final World wZ1 = locZ1.getWorld();
							locZ1.setZ(locZ1.getZ() + 1.0D);
							Block bZ1 = wZ1.getBlockAt(locZ1);
							int bZ1ID = bZ1.getType().getId();
							Location locZ2 = event.getPlayer().getLocation();
							final World wZ2 = locZ2.getWorld();
							locZ2.setZ(locZ2.getZ() - 1.0D);
							Block bZ2 = wZ2.getBlockAt(locZ2);
							int bZ2ID = bZ2.getType().getId();
							if (bX1ID == 17 || bX1ID == 44 || bX1ID == 53 || bX1ID == 67 || bX1ID == 85 || bX1ID == 101 || bX1ID == 108 || bX1ID == 109 || bX1ID == 113 || bX1ID == 114 || bX1ID == 128 || bX1ID == 134 || bX1ID == 135 || bX1ID == 136 || bX1ID == 139 || bX1ID == 145 || bX1ID == 397 || bX2ID == 17 || bX2ID == 44 || bX2ID == 53 || bX2ID == 67 || bX2ID == 85 || bX2ID == 101 || bX2ID == 108 || bX2ID == 109 || bX2ID == 113 || bX2ID == 114 || bX2ID == 128 || bX2ID == 134 || bX2ID == 135 || bX2ID == 136 || bX2ID == 139 || bX2ID == 145 || bX2ID == 397 || bZ1ID == 17 || bZ1ID == 44 || bZ1ID == 53 || bZ1ID == 67 || bZ1ID == 85 || bZ1ID == 101 || bZ1ID == 108 || bZ1ID == 109 || bZ1ID == 113 || bZ1ID == 114 || bZ1ID == 128 || bZ1ID == 134 || bZ1ID == 135 || bZ1ID == 136 || bZ1ID == 139 || bZ1ID == 145 || bZ1ID == 397 || bZ2ID == 17 || bZ2ID == 44 || bZ2ID == 53 || bZ2ID == 67 || bZ2ID == 85 || bZ2ID == 101 || bZ2ID == 108 || bZ2ID == 109 || bZ2ID == 113 || bZ2ID == 114 || bZ2ID == 128 || bZ2ID == 134 || bZ2ID == 135 || bZ2ID == 136 || bZ2ID == 139 || bZ2ID == 145 || bZ2ID == 397) {
								Vector tempVec = loc.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(), 1.0D, tempVec.getZ()).normalize().multiply(0.205);
								player.setVelocity(vec);
								plugin.wspin.put(player, null);
								player.setFallDistance(0.0F);
							}
						}
					} else if (player.isSprinting()) {
						if (!plugin.wspin.containsKey(player)) {
							Location locX1 = event.getPlayer().getLocation();
							final World wX1 = locX1.getWorld();
							locX1.setX(locX1.getX() + 1.0D);
							Block bX1 = wX1.getBlockAt(locX1);
							Location locX2 = event.getPlayer().getLocation();
							final World wX2 = locX2.getWorld();
							locX2.setX(locX2.getX() - 1.0D);
							Block bX2 = wX2.getBlockAt(locX2);
							Location locZ1 = event.getPlayer().getLocation();
							final World wZ1 = locZ1.getWorld();
							locZ1.setZ(locZ1.getZ() + 1.0D);
							Block bZ1 = wZ1.getBlockAt(locZ1);
							Location locZ2 = event.getPlayer().getLocation();
							final World wZ2 = locZ2.getWorld();
							locZ2.setZ(locZ2.getZ() - 1.0D);
							Block bZ2 = wZ2.getBlockAt(locZ2);
							if ((!bX1.isEmpty()) || (!bX2.isEmpty()) || (!bZ1.isEmpty()) || (!bZ2.isEmpty())) {
								Vector tempVec = loc.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(), 1.0D, tempVec.getZ()).normalize().multiply(0.65);
								player.setVelocity(vec);
								plugin.wspin.put(player, null);
								player.setFallDistance(0.0F);
							}
						}
					} else {
						Location locY0 = event.getPlayer().getLocation();
						final World wY0 = locY0.getWorld();
						Block bY0 = wY0.getBlockAt(locY0);
						Location locY1 = event.getPlayer().getLocation();
						final World wY1 = locY1.getWorld();
						locY1.setY(locY1.getY() + 1.0D);
						Block bY1 = wY1.getBlockAt(locY1);
						int bY0ID = bY0.getType().getId();
						if ((!bY0.isEmpty()) && (!bY1.isEmpty()) && bY0ID != 44 && bY0ID != 53 && bY0ID != 67 && bY0ID != 114 && bY0ID != 126 && bY0ID != 128) {
							Vector tempVec = loc.subtract(player.getLocation()).toVector();
							Vector vec = new Vector(tempVec.getX(), 1.0D, tempVec.getZ()).normalize().multiply(0.465);
							player.setVelocity(vec);
							plugin.wspin.put(player, null);
							player.setFallDistance(0.0F);
						} else if (((!bY0.isEmpty()) && bY0ID != 44 && bY0ID != 53 && bY0ID != 67 && bY0ID != 114 && bY0ID != 126 && bY0ID != 128) || !bY1.isEmpty()) {
							Vector tempVec = loc.subtract(player.getLocation()).toVector();
							Vector vec = new Vector(tempVec.getX(), 1.0D, tempVec.getZ()).normalize().multiply(0.465);
							player.setVelocity(vec);
							plugin.wspin.put(player, null);
							player.setFallDistance(0.0F);
						} else {
							Location locX1 = event.getPlayer().getLocation();
							final World wX1 = locX1.getWorld();
							locX1.setX(locX1.getX() + 1.0D);
							Block bX1 = wX1.getBlockAt(locX1);
							int bX1ID = bX1.getType().getId();
							Location locX2 = event.getPlayer().getLocation();
							final World wX2 = locX2.getWorld();
							locX2.setX(locX2.getX() - 1.0D);
							Block bX2 = wX2.getBlockAt(locX2);
							int bX2ID = bX2.getType().getId();
							Location locZ1 = event.getPlayer().getLocation();
							final World wZ1 = locZ1.getWorld();
							locZ1.setZ(locZ1.getZ() + 1.0D);
							Block bZ1 = wZ1.getBlockAt(locZ1);
							int bZ1ID = bZ1.getType().getId();
							Location locZ2 = event.getPlayer().getLocation();
							final World wZ2 = locZ2.getWorld();
							locZ2.setZ(locZ2.getZ() - 1.0D);
							Block bZ2 = wZ2.getBlockAt(locZ2);
							int bZ2ID = bZ2.getType().getId();
							if (bX1ID == 17 || bX1ID == 44 || bX1ID == 53 || bX1ID == 67 || bX1ID == 85 || bX1ID == 101 || bX1ID == 108 || bX1ID == 109 || bX1ID == 113 || bX1ID == 114 || bX1ID == 126 || bX1ID == 128 || bX1ID == 134 || bX1ID == 135 || bX1ID == 136 || bX1ID == 139 || bX1ID == 145 || bX1ID == 397 || bX2ID == 17 || bX2ID == 44 || bX2ID == 53 || bX2ID == 67 || bX2ID == 85 || bX2ID == 101 || bX2ID == 108 || bX2ID == 109 || bX2ID == 113 || bX2ID == 114 || bX2ID == 126 || bX2ID == 128 || bX2ID == 134 || bX2ID == 135 || bX2ID == 136 || bX2ID == 139 || bX2ID == 145 || bX2ID == 397 || bZ1ID == 17 || bZ1ID == 44 || bZ1ID == 53 || bZ1ID == 67 || bZ1ID == 85 || bZ1ID == 101 || bZ1ID == 108 || bZ1ID == 109 || bZ1ID == 113 || bZ1ID == 114 || bZ1ID == 126 || bZ1ID == 128 || bZ1ID == 134 || bZ1ID == 135 || bZ1ID == 136 || bZ1ID == 139 || bZ1ID == 145 || bZ1ID == 397 || bZ2ID == 17 || bZ2ID == 44 || bZ2ID == 53 || bZ2ID == 67 || bZ2ID == 85 || bZ2ID == 101 || bZ2ID == 108 || bZ2ID == 109 || bZ2ID == 113 || bZ2ID == 114 || bZ2ID == 126 || bZ2ID == 128 || bZ2ID == 134 || bZ2ID == 135 || bZ2ID == 136 || bZ2ID == 139 || bZ2ID == 145 || bZ2ID == 397) {
								Vector tempVec = loc.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(), 1.0D, tempVec.getZ()).normalize().multiply(0.465);
								player.setVelocity(vec);
								plugin.wspin.put(player, null);
								player.setFallDistance(0.0F);
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Sends a prefixed chat line built from the language key in Main.languageConfig, turning each
	 * "=" into "§" so the language file can hold colour codes.
	 */
	private void sendMessage(Player player, String message) {
		try {
			// If the lookup or replace throws, for example on a missing key, the catch sends the
			// key itself after the prefix, so the player still gets a message.
			player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.DARK_GREEN + "Assassination" + ChatColor.DARK_GRAY + "]: " + Main.languageConfig.getString(message).replace("=", "§"));	
		} catch (Exception e){
			player.sendMessage(ChatColor.DARK_GRAY + "[" + ChatColor.DARK_GREEN + "Assassination" + ChatColor.DARK_GRAY + "]: " + message);	
		}
	}
}
