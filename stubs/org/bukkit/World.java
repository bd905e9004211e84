// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public interface World {
	String getName();

	boolean getPVP();

	void setPVP(boolean pvp);

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location location);

	List<Entity> getEntities();

	Arrow spawnArrow(Location location, Vector direction, float speed, float spread);

	Item dropItem(Location location, ItemStack item);

	Item dropItemNaturally(Location location, ItemStack item);

	Entity spawnEntity(Location location, EntityType type);

	void playEffect(Location location, Effect effect, int data);

	boolean createExplosion(Location location, float power);

	boolean createExplosion(Location location, float power, boolean setFire);
}
