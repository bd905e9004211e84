// Stand-in for the Bukkit server that loads this plug-in: in memory, no game, no network.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/** An entity in a world: where it is, how it moves, how far it has fallen. */
public class StandInEntity implements Entity {
	private World world;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private float fallDistance;
	private boolean dead;

	public StandInEntity(StandInWorld world, Location location) {
		this.world = world;
		this.location = copy(location);
		world.entities.add(this);
	}

	private static Location copy(Location l) {
		return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
	}

	public Location getLocation() {
		return copy(location);
	}

	public World getWorld() {
		return world;
	}

	public boolean teleport(Location target) {
		((StandInWorld) world).entities.remove(this);
		world = target.getWorld();
		((StandInWorld) world).entities.add(this);
		location = copy(target);
		return true;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	/**
	 * Returns the stored vector itself, so changing it changes this velocity; Bukkit hands back a
	 * new vector.
	 */
	public Vector getVelocity() {
		return velocity;
	}

	public float getFallDistance() {
		return fallDistance;
	}

	public void setFallDistance(float distance) {
		fallDistance = distance;
	}

	/**
	 * Compares each entity's position with this one's on each axis, where Bukkit tests bounding
	 * boxes.
	 */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> nearby = new ArrayList<Entity>();
		for (Entity other : world.getEntities()) {
			Location at = other.getLocation();
			if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
				nearby.add(other);
			}
		}
		return nearby;
	}

	public void remove() {
		dead = true;
		((StandInWorld) world).entities.remove(this);
	}

	public boolean isDead() {
		return dead;
	}

	/** A living entity: health from 20 down, potion effects and a leash. */
	public static class StandInLiving extends StandInEntity implements LivingEntity {
		private double health = 20;
		/**
		 * Effects stay until replaced; unlike Bukkit, their duration never runs down.
		 */
		private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
		private Entity leashHolder;

		public StandInLiving(StandInWorld world, Location location) {
			super(world, location);
		}

		public void damage(double amount) {
			health = Math.max(0, health - amount);
		}

		public void damage(double amount, Entity source) {
			// The source is ignored here; Bukkit credits the damage to it.
			damage(amount);
		}

		public double getHealth() {
			return health;
		}

		public void setHealth(double health) {
			// Any value is kept, where Bukkit throws IllegalArgumentException outside zero to the
			// maximum health.
			this.health = health;
		}

		public Location getEyeLocation() {
			Location eye = getLocation();
			eye.setY(eye.getY() + 1.62);
			return eye;
		}

		/** The first block that is not air along the look within the distance, else the one at it. */
		public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
			// The transparent set is ignored: only air is seen through.
			Location eye = getEyeLocation();
			Vector look = eye.getDirection();
			for (double d = 0; d < maxDistance; d += 0.05) {
				Block block = getWorld().getBlockAt(new Location(getWorld(), eye.getX() + look.getX() * d, eye.getY() + look.getY() * d, eye.getZ() + look.getZ() * d));
				if (!block.isEmpty()) {
					return block;
				}
			}
			return getWorld().getBlockAt(new Location(getWorld(), eye.getX() + look.getX() * maxDistance, eye.getY() + look.getY() * maxDistance, eye.getZ() + look.getZ() * maxDistance));
		}

		@SuppressWarnings("unchecked")
		public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
			// Always an arrow, whatever class is asked for.
			StandInArrow arrow = new StandInArrow((StandInWorld) getWorld(), getEyeLocation());
			arrow.setVelocity(getLocation().getDirection().multiply(1.5));
			arrow.setShooter(this);
			return (T) arrow;
		}

		public boolean addPotionEffect(PotionEffect effect) {
			return addPotionEffect(effect, false);
		}

		public boolean addPotionEffect(PotionEffect effect, boolean force) {
			if (effects.containsKey(effect.getType()) && !force) {
				return false;
			}
			effects.put(effect.getType(), effect);
			return true;
		}

		public boolean hasPotionEffect(PotionEffectType type) {
			return effects.containsKey(type);
		}

		public Collection<PotionEffect> getActivePotionEffects() {
			return new ArrayList<PotionEffect>(effects.values());
		}

		public Entity getLeashHolder() {
			return leashHolder;
		}

		public boolean setLeashHolder(Entity holder) {
			leashHolder = holder;
			return true;
		}
	}

	public static class StandInCreeper extends StandInLiving implements Creeper {
		public StandInCreeper(StandInWorld world, Location location) {
			super(world, location);
		}
	}

	public static class StandInArrow extends StandInEntity implements Arrow {
		private LivingEntity shooter;

		public StandInArrow(StandInWorld world, Location location) {
			super(world, location);
		}

		public LivingEntity getShooter() {
			return shooter;
		}

		public void setShooter(LivingEntity shooter) {
			this.shooter = shooter;
		}
	}

	public static class StandInItem extends StandInEntity implements Item {
		private final ItemStack stack;

		public StandInItem(StandInWorld world, Location location, ItemStack stack) {
			super(world, location);
			this.stack = new ItemStack(stack);
		}

		public ItemStack getItemStack() {
			return new ItemStack(stack);
		}
	}
}
