// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit.entity;

public interface Damageable extends Entity {
	void damage(double amount);

	void damage(double amount, Entity source);

	double getHealth();

	void setHealth(double health);
}
