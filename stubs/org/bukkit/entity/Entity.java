// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	void setVelocity(Vector velocity);

	Vector getVelocity();

	float getFallDistance();

	void setFallDistance(float distance);

	List<Entity> getNearbyEntities(double x, double y, double z);

	void remove();

	boolean isDead();
}
