// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit;

import org.bukkit.util.Vector;

/**
 * Unlike Bukkit, this class has no equals, so two locations with equal coordinates are not equal.
 */
public class Location {
	private World world;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	/** The unit vector of yaw and pitch, in degrees, as the server reads them. */
	public Vector getDirection() {
		double yawR = Math.toRadians(yaw);
		double pitchR = Math.toRadians(pitch);
		return new Vector(-Math.sin(yawR) * Math.cos(pitchR), -Math.sin(pitchR), Math.cos(yawR) * Math.cos(pitchR));
	}

	/**
	 * Bukkit throws IllegalArgumentException when the other location is in another world, but this
	 * stub subtracts anyway.
	 */
	public Location subtract(Location other) {
		x -= other.x;
		y -= other.y;
		z -= other.z;
		return this;
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	@Override
	public String toString() {
		return "Location{" + (world == null ? null : world.getName()) + "," + x + "," + y + "," + z + "}";
	}
}
