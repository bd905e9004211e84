// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit;

public enum Effect {
	BOW_FIRE(1002), GHAST_SHOOT(1008), BLAZE_SHOOT(1009), ZOMBIE_CHEW_WOODEN_DOOR(1010),
	ZOMBIE_CHEW_IRON_DOOR(1011), ZOMBIE_DESTROY_DOOR(1012), SMOKE(2000), STEP_SOUND(2001), POTION_BREAK(2002);

	private final int id;

	Effect(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Effect getById(int id) {
		for (Effect effect : values()) {
			if (effect.id == id) {
				return effect;
			}
		}
		return null;
	}
}
