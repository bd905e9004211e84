// Stand-in for the Bukkit server that loads this plug-in: in memory, no game, no network.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/** A world of blocks (air unless set) and entities; it keeps the effects and explosions asked of it. */
public class StandInWorld implements World {
	private final String name;
	private boolean pvp = true;
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	final List<Entity> entities = new ArrayList<Entity>();
	/** Each effect played: the location, the effect and its data. */
	public final List<Object[]> effects = new ArrayList<Object[]>();
	public final List<Location> explosions = new ArrayList<Location>();

	public StandInWorld(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean getPVP() {
		return pvp;
	}

	public void setPVP(boolean pvp) {
		this.pvp = pvp;
	}

	public Block getBlockAt(final int x, final int y, final int z) {
		final String key = x + "," + y + "," + z;
		return new Block() {
			public Material getType() {
				Material type = blocks.get(key);
				return type == null ? Material.AIR : type;
			}

			public void setType(Material type) {
				blocks.put(key, type);
			}

			public boolean isEmpty() {
				return getType() == Material.AIR;
			}

			public Location getLocation() {
				return new Location(StandInWorld.this, x, y, z);
			}
		};
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public Arrow spawnArrow(Location location, Vector direction, float speed, float spread) {
		StandInEntity.StandInArrow arrow = new StandInEntity.StandInArrow(this, location);
		// The spread is ignored, so the arrow flies exactly along the direction.
		arrow.setVelocity(new Vector(direction.getX(), direction.getY(), direction.getZ()).normalize().multiply(speed));
		return arrow;
	}

	public Item dropItem(Location location, ItemStack item) {
		return new StandInEntity.StandInItem(this, location, item);
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		// No random offset, unlike Bukkit.
		return dropItem(location, item);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		// Any type other than a creeper gives a plain entity.
		return type == EntityType.CREEPER ? new StandInEntity.StandInCreeper(this, location) : new StandInEntity(this, location);
	}

	public void playEffect(Location location, Effect effect, int data) {
		effects.add(new Object[] { location, effect, data });
	}

	public boolean createExplosion(Location location, float power) {
		return createExplosion(location, power, false);
	}

	public boolean createExplosion(Location location, float power, boolean setFire) {
		// Only recorded: nothing is damaged or broken, and the result is always true.
		explosions.add(location);
		return true;
	}
}
