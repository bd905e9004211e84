// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
	boolean isOp();

	void setOp(boolean op);

	boolean isSneaking();

	void setSneaking(boolean sneak);

	boolean isSprinting();

	void setSprinting(boolean sprinting);

	boolean isBlocking();

	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	PlayerInventory getInventory();

	boolean canSee(Player player);

	void hidePlayer(Player player);

	void showPlayer(Player player);

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard scoreboard);
}
