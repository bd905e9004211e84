/*
 * Gives players parkour moves when they click, and clears the per-airtime flags once they stand on
 * something. Both handlers act only in worlds named in the config list Worlds, and both skip
 * players held in plugin.ac. A left click on a block while airborne pushes the player away from
 * neighbouring blocks, and plugin.odb records that the push was used. A right click gives an
 * upward push and records it in plugin.wspin. onPlayerMove removes both entries when the block
 * under the feet is not empty, which re-arms the moves after touching down.
 */
package pl.LanvaVik.Assassination.Parkour;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

import pl.LanvaVik.Assassination.Main;

public class Parkour implements Listener {
	
	/**
	 * Static, so every Parkour instance shares one Main. The constructor must run before any event
	 * arrives, and each later construction replaces the value for all instances.
	 */
	public static Main plugin;
	
	public Parkour(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		// Cooldown Remove
		Player player = event.getPlayer();
		// Worlds not in the config list are ignored entirely, so flags set in a listed world stay
		// set while the player is elsewhere.
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName()))
		{
		if (!plugin.ac.containsKey(player)) {
			Location loc = event.getPlayer().getLocation();
			World w = loc.getWorld();
			// Looks one block below the feet, the block the player would be standing on.
			loc.setY(loc.getY() - 1);
			Block b = w.getBlockAt(loc);

			// Any non-empty block counts as ground here, including the ids the ground bump treats
			// as passable, so standing on one of those also re-arms both moves.
			if (!b.isEmpty()) {
				plugin.odb.remove(player);
				plugin.wspin.remove(player);
			}
		}
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		// The world check comes first, then the permission, then plugin.ac; a player failing any
		// of them gets no move at all.
		if (plugin.getConfig().getStringList("Worlds").contains(player.getWorld().getName()))
		{
		if (player.hasPermission("assassination.parkour.parkour"))
		{
			if (!plugin.ac.containsKey(player)) {
				Action action = event.getAction();
				if (action != null) {
					// Ground Bump
					if (action == Action.LEFT_CLICK_BLOCK) {
						Location locY = event.getPlayer().getLocation();
						World wY = locY.getWorld();
						locY.setY(locY.getY() - 1);
						Block bY = wY.getBlockAt(locY);
						int blockYID = bY.getType().getId();
						// The bump needs air or one of these listed ids under the feet; any other
						// block there means no bump on this click.
						if (bY.isEmpty() || (blockYID == 30) || (blockYID == 31) || (blockYID == 32) || (blockYID == 37) || (blockYID == 38) || (blockYID == 39) || (blockYID == 40) || (blockYID == 51)) {
							// plugin.odb works as a set with null values, so one bump per airtime
							// until onPlayerMove clears it.
							if (!plugin.odb.containsKey(player)) {
								Location locX1 = event.getPlayer().getLocation();
								World wX1 = locX1.getWorld();
								locX1.setX(locX1.getX() + 1);
								Block bX1 = wX1.getBlockAt(locX1);
								if (!bX1.isEmpty()) {
									// locX1 is the player's position with X+1, minus the same
									// position, so tempVec is (1, 0, 0).
									Vector tempVec = locX1.subtract(player.getLocation()).toVector();
									// Offsetting X by 7 in the opposite direction gives (-6, 10,
									// 0), length about 11.66, scaled to roughly (-0.36, 0.60, 0):
									// up and away from the +X block.
									Vector vec = new Vector(tempVec.getX()-7,10,tempVec.getZ()).normalize().multiply(0.7);
									player.setVelocity(vec);
									plugin.odb.put(player, null);
								}
								
								Location locX2 = event.getPlayer().getLocation();
								World wX2 = locX2.getWorld();
								locX2.setX(locX2.getX() - 1);
								Block bX2 = wX2.getBlockAt(locX2);
								// The four sides are checked in the order +X, -X, +Z, -Z, and each
								// hit overwrites the velocity. With blocks at both +X and +Z, the
								// +Z push (0, 0.60, -0.36) is what remains.
								if (!bX2.isEmpty()) {
									Vector tempVec = locX2.subtract(player.getLocation()).toVector();
									Vector vec = new Vector(tempVec.getX()+7,10,tempVec.getZ()).normalize().multiply(0.7);
									player.setVelocity(vec);
									plugin.odb.put(player, null);
								}
								
								Location locZ1 = event.getPlayer().getLocation();
								World wZ1 = locZ1.getWorld();
								locZ1.setZ(locZ1.getZ() + 1);
								Block bZ1 = wZ1.getBlockAt(locZ1);
								if (!bZ1.isEmpty()) {
									Vector tempVec = locZ1.subtract(player.getLocation()).toVector();
									Vector vec = new Vector(tempVec.getX(),10,tempVec.getZ()-7).normalize().multiply(0.7);
									player.setVelocity(vec);
									plugin.odb.put(player, null);
								}
								
								Location locZ2 = event.getPlayer().getLocation();
								World wZ2 = locZ2.getWorld();
								locZ2.setZ(locZ2.getZ() - 1);
								Block bZ2 = wZ2.getBlockAt(locZ2);
								if (!bZ2.isEmpty()) {
									Vector tempVec = locZ2.subtract(player.getLocation()).toVector();
									Vector vec = new Vector(tempVec.getX(),10,tempVec.getZ()+7).normalize().multiply(0.7);
									player.setVelocity(vec);
									plugin.odb.put(player, null);
								}
							}
						}
					}
					// Wall Jump
					Location loc = event.getPlayer().getLocation();
					// loc and the later player.getLocation() are read in the same call at the same
					// position, so loc.subtract gives a zero offset. Each wall jump vector then
					// becomes (0, 1, 0), a straight upward push whose speed is the multiplier.
					if ((action == Action.RIGHT_CLICK_AIR) || (action == Action.RIGHT_CLICK_BLOCK)) {
						// Sneak Check
						if (player.isSneaking()) {
							// Reads the block at the feet and the block at head height, one above
							// it.
							Location locY0 = event.getPlayer().getLocation();
							World wY0 = locY0.getWorld();
							Block bY0 = wY0.getBlockAt(locY0);
							Location locY1 = event.getPlayer().getLocation();
							World wY1 = locY1.getWorld();
							locY1.setY(locY1.getY() + 1);
							Block bY1 = wY1.getBlockAt(locY1);
							int bY0ID = bY0.getType().getId();
							// Both body blocks are non-empty, and the feet block is not one of the
							// excluded ids.
							if ((!bY0.isEmpty() && !bY1.isEmpty()) && (bY0ID != 44) && (bY0ID != 53) && (bY0ID != 67) && (bY0ID != 114) && (bY0ID != 126) && (bY0ID != 128)) {
								Vector tempVec = loc.subtract(player.getLocation()).toVector();
								// The sneaking push is 0.205 upward, the weakest of the three;
								// unlike the sprint path, this path does not check plugin.wspin,
								// so it can repeat in the air.
								Vector vec = new Vector(tempVec.getX(),1,tempVec.getZ()).normalize().multiply(0.205);
								player.setVelocity(vec);
								plugin.wspin.put(player, null);
								// Zeroing the fall distance makes later fall damage count only
								// from this jump, not from the height fallen before it.
								player.setFallDistance(0);
							} else if (((!bY0.isEmpty() && (bY0ID != 44) && (bY0ID != 53) && (bY0ID != 67) && (bY0ID != 114) && (bY0ID != 126) && (bY0ID != 128)) || !bY1.isEmpty())) {
								Vector tempVec = loc.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(),1,tempVec.getZ()).normalize().multiply(0.205);
								player.setVelocity(vec);
								plugin.wspin.put(player, null);
								player.setFallDistance(0);
							} else {
								// Neither body block qualifies, so the four side blocks at feet
								// level are checked by id instead.
								Location locX1 = event.getPlayer().getLocation();
								World wX1 = locX1.getWorld();
								locX1.setX(locX1.getX() + 1);
								Block bX1 = wX1.getBlockAt(locX1);
								int bX1ID = bX1.getType().getId();
								Location locX2 = event.getPlayer().getLocation();
								World wX2 = locX2.getWorld();
								locX2.setX(locX2.getX() - 1);
								Block bX2 = wX2.getBlockAt(locX2);
								int bX2ID = bX2.getType().getId();
								Location locZ1 = event.getPlayer().getLocation();
								World wZ1 = locZ1.getWorld();
								locZ1.setZ(locZ1.getZ() + 1);
								Block bZ1 = wZ1.getBlockAt(locZ1);
								int bZ1ID = bZ1.getType().getId();
								Location locZ2 = event.getPlayer().getLocation();
								World wZ2 = locZ2.getWorld();
								locZ2.setZ(locZ2.getZ() - 1);
								Block bZ2 = wZ2
										.getBlockAt(locZ2);
								int bZ2ID = bZ2.getType().getId();
								// Only ids in this list count as a wall beside the player in this
								// fallback. Unlike the plain branch's list, this one has no 126.
								if (((bX1ID == 17) || (bX1ID == 44) || (bX1ID == 53) || (bX1ID == 67) || (bX1ID == 85) || (bX1ID == 101)
										|| (bX1ID == 108) || (bX1ID == 109) || (bX1ID == 113) || (bX1ID == 114) || (bX1ID == 128) || (bX1ID == 134)
										|| (bX1ID == 135) || (bX1ID == 136) || (bX1ID == 139) || (bX1ID == 145) || (bX1ID == 397))
										|| ((bX2ID == 17) || (bX2ID == 44) || (bX2ID == 53) || (bX2ID == 67) || (bX2ID == 85) || (bX2ID == 101)
												|| (bX2ID == 108) || (bX2ID == 109) || (bX2ID == 113) || (bX2ID == 114) || (bX2ID == 128) || (bX2ID == 134)
												|| (bX2ID == 135) || (bX2ID == 136) || (bX2ID == 139) || (bX2ID == 145) || (bX2ID == 397))
										|| ((bZ1ID == 17) || (bZ1ID == 44) || (bZ1ID == 53) || (bZ1ID == 67) || (bZ1ID == 85) || (bZ1ID == 101)
												|| (bZ1ID == 108) || (bZ1ID == 109) || (bZ1ID == 113) || (bZ1ID == 114) || (bZ1ID == 128) || (bZ1ID == 134)
												|| (bZ1ID == 135)
												|| (bZ1ID == 136)
												|| (bZ1ID == 139) || (bZ1ID == 145) || (bZ1ID == 397))
										|| ((bZ2ID == 17) || (bZ2ID == 44) || (bZ2ID == 53) || (bZ2ID == 67) || (bZ2ID == 85) || (bZ2ID == 101)
												|| (bZ2ID == 108) || (bZ2ID == 109) || (bZ2ID == 113) || (bZ2ID == 114) || (bZ2ID == 128) || (bZ2ID == 134)
												|| (bZ2ID == 135) || (bZ2ID == 136) || (bZ2ID == 139) || (bZ2ID == 145) || (bZ2ID == 397))) {
									Vector tempVec = loc.subtract(player.getLocation()).toVector();
									Vector vec = new Vector(tempVec.getX(),1,tempVec.getZ()).normalize().multiply(0.205);
									player.setVelocity(vec);
									plugin.wspin.put(player, null);
									player.setFallDistance(0);
								}
							}
						}
						// Sprint Check
						else if (player.isSprinting()) {
							// The sprint jump is allowed once per airtime; plugin.wspin stays set
							// until the player stands on a block again.
							if (!plugin.wspin.containsKey(player)) {
								Location locX1 = event.getPlayer().getLocation();
								World wX1 = locX1.getWorld();
								locX1.setX(locX1.getX() + 1);
								Block bX1 = wX1.getBlockAt(locX1);
								Location locX2 = event.getPlayer().getLocation();
								World wX2 = locX2.getWorld();
								locX2.setX(locX2.getX() - 1);
								Block bX2 = wX2.getBlockAt(locX2);
								Location locZ1 = event.getPlayer().getLocation();
								World wZ1 = locZ1.getWorld();
								locZ1.setZ(locZ1.getZ() + 1);
								Block bZ1 = wZ1.getBlockAt(locZ1);
								Location locZ2 = event.getPlayer().getLocation();
								World wZ2 = locZ2.getWorld();
								locZ2.setZ(locZ2.getZ() - 1);
								Block bZ2 = wZ2.getBlockAt(locZ2);
								// Any non-empty side block works here, whatever its id, unlike the
								// id lists in the other two paths.
								if ((!bX1.isEmpty()) || (!bX2.isEmpty()) || (!bZ1.isEmpty()) || (!bZ2.isEmpty())) {
									Vector tempVec = loc.subtract(player.getLocation()).toVector();
									// The sprint push is 0.65 upward, the strongest wall jump.
									Vector vec = new Vector(tempVec.getX(),1,tempVec.getZ()).normalize().multiply(0.65);
									plugin.wspin.put(player, null);
									player.setVelocity(vec);
									player.setFallDistance(0);
								}
							}
						} else {
							// The plain path, neither sneaking nor sprinting, repeats the sneaking
							// checks with a 0.465 push.
							Location locY0 = event.getPlayer().getLocation();
							World wY0 = locY0.getWorld();
							Block bY0 = wY0.getBlockAt(locY0);
							Location locY1 = event.getPlayer().getLocation();
							World wY1 = locY1.getWorld();
							locY1.setY(locY1.getY() + 1);
							Block bY1 = wY1.getBlockAt(locY1);
							int bY0ID = bY0.getType().getId();
							if ((!bY0.isEmpty() && !bY1.isEmpty()) && (bY0ID != 44) && (bY0ID != 53) && (bY0ID != 67) && (bY0ID != 114) && (bY0ID != 126) && (bY0ID != 128)) {
								Vector tempVec = loc.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(),1,tempVec.getZ()).normalize().multiply(0.465);
								player.setVelocity(vec);
								plugin.wspin.put(player, null);
								player.setFallDistance(0);
							} else if ((!bY0.isEmpty() && (bY0ID != 44) && (bY0ID != 53) && (bY0ID != 67) && (bY0ID != 114) && (bY0ID != 126) && (bY0ID != 128)) || !bY1.isEmpty()) {
								Vector tempVec = loc.subtract(player.getLocation()).toVector();
								Vector vec = new Vector(tempVec.getX(),1,tempVec.getZ()).normalize().multiply(0.465);
								player.setVelocity(vec);
								plugin.wspin.put(player, null);
								// Like the sneaking path, this one never reads plugin.wspin, so it
								// works again on each click.
								player.setFallDistance(0);
							} else {
								Location locX1 = event.getPlayer().getLocation();
								World wX1 = locX1.getWorld();
								locX1.setX(locX1.getX() + 1);
								Block bX1 = wX1.getBlockAt(locX1);
								int bX1ID = bX1.getType().getId();
								Location locX2 = event.getPlayer().getLocation();
								World wX2 = locX2.getWorld();
								locX2.setX(locX2.getX() - 1);
								Block bX2 = wX2.getBlockAt(locX2);
								int bX2ID = bX2.getType().getId();
								Location locZ1 = event.getPlayer().getLocation();
								World wZ1 = locZ1.getWorld();
								locZ1.setZ(locZ1.getZ() + 1);
								Block bZ1 = wZ1.getBlockAt(locZ1);
								int bZ1ID = bZ1.getType().getId();
								Location locZ2 = event.getPlayer().getLocation();
								World wZ2 = locZ2.getWorld();
								locZ2.setZ(locZ2.getZ() - 1);
								Block bZ2 = wZ2
										.getBlockAt(locZ2);
								int bZ2ID = bZ2.getType().getId();
								// The side-block list here includes 126 in each of the four
								// groups; otherwise it matches the sneaking fallback.
								if (((bX1ID == 17) || (bX1ID == 44) || (bX1ID == 53) || (bX1ID == 67) || (bX1ID == 85) || (bX1ID == 101)
										|| (bX1ID == 108) || (bX1ID == 109) || (bX1ID == 113) || (bX1ID == 114) || (bX1ID == 126) || (bX1ID == 128)
										|| (bX1ID == 134) || (bX1ID == 135) || (bX1ID == 136) || (bX1ID == 139) || (bX1ID == 145) || (bX1ID == 397))
										|| ((bX2ID == 17) || (bX2ID == 44) || (bX2ID == 53) || (bX2ID == 67) || (bX2ID == 85) || (bX2ID == 101)
												|| (bX2ID == 108) || (bX2ID == 109) || (bX2ID == 113) || (bX2ID == 114) || (bX2ID == 126) || (bX2ID == 128)
												|| (bX2ID == 134) || (bX2ID == 135) || (bX2ID == 136) || (bX2ID == 139) || (bX2ID == 145) || (bX2ID == 397))
										|| ((bZ1ID == 17) || (bZ1ID == 44) || (bZ1ID == 53) || (bZ1ID == 67) || (bZ1ID == 85) || (bZ1ID == 101)
												|| (bZ1ID == 108) || (bZ1ID == 109) || (bZ1ID == 113) || (bZ1ID == 114) || (bZ1ID == 126) || (bZ1ID == 128)
												|| (bZ1ID == 134) || (bZ1ID == 135) || (bZ1ID == 136) || (bZ1ID == 139) || (bZ1ID == 145) || (bZ1ID == 397))
										|| ((bZ2ID == 17) || (bZ2ID == 44) || (bZ2ID == 53) || (bZ2ID == 67) || (bZ2ID == 85) || (bZ2ID == 101)
												|| (bZ2ID == 108) || (bZ2ID == 109) || (bZ2ID == 113) || (bZ2ID == 114) || (bZ2ID == 126) || (bZ2ID == 128)
												|| (bZ2ID == 134) || (bZ2ID == 135) || (bZ2ID == 136) || (bZ2ID == 139) || (bZ2ID == 145) || (bZ2ID == 397))) {
									Vector tempVec = loc.subtract(player.getLocation()).toVector();
									Vector vec = new Vector(tempVec.getX(),1,tempVec.getZ()).normalize().multiply(0.465);
									player.setVelocity(vec);
									plugin.wspin.put(player, null);
									// Same fall reset as the other paths, so each push starts a
									// new fall measured from this point.
									player.setFallDistance(0);
								}
							}
						}
					}
				}
			}
		}
		}
	}
}
