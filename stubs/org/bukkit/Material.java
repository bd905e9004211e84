// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit;

import org.bukkit.material.MaterialData;

public enum Material {
	AIR(0), STONE(1), LOG(17), LEAVES(18), LEVER(69), TRIPWIRE_HOOK(131), HAY_BLOCK(170), IRON_AXE(258), ARROW(262),
	IRON_INGOT(265), IRON_SWORD(267), STONE_SWORD(272), STICK(280), STRING(287), SULPHUR(289), FLINT(318),
	REDSTONE(331), SNOW_BALL(332), LEATHER(334), CLAY_BALL(337), SLIME_BALL(341), GLOWSTONE_DUST(348),
	INK_SACK(351), SUGAR(353), GHAST_TEAR(370), GOLD_NUGGET(371), SPIDER_EYE(375), BLAZE_POWDER(377),
	EYE_OF_ENDER(381), FIREBALL(385), FIREWORK_CHARGE(402), LEASH(420);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * This always gives a plain MaterialData, whereas Bukkit gives subclasses such as Lever or Dye
	 * for some types.
	 */
	public MaterialData getNewData(byte data) {
		return new MaterialData(this, data);
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
