// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit.inventory;

import org.bukkit.Material;

public class FurnaceRecipe implements Recipe {
	private final ItemStack result;
	private final Material source;

	public FurnaceRecipe(ItemStack result, Material source) {
		this.result = new ItemStack(result);
		this.source = source;
	}

	public ItemStack getResult() {
		return new ItemStack(result);
	}

	public Material getInput() {
		// Gives the Material here, unlike Bukkit, which gives an ItemStack of one.
		return source;
	}
}
