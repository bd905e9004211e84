package pl.LanvaVik.Assassination;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/** Loads the plug-in from plugin.yml into a fresh data folder, as the server does, with an op player in the listed world. */
abstract class PluginFixture {
	/**
	 * A fresh folder per test, so files one test writes never reach the next.
	 */
	@TempDir
	File dataFolder;
	StandInServer server;
	StandInWorld world;
	Main plugin;
	StandInPlayer player;

	@BeforeEach
	void load() throws Exception {
		server = new StandInServer();
		world = server.createWorld("world");
		plugin = (Main) server.load(dataFolder);
		player = server.join("Altair", world);
		// Op, unlike the players stranger() adds.
		player.setOp(true);
	}

	/** A creeper standing in for any mob. */
	LivingEntity mob(double x, double y, double z) {
		return (LivingEntity) world.spawnEntity(new Location(world, x, y, z), EntityType.CREEPER);
	}

	static ItemStack item(Material type, int amount, String name, String... lore) {
		ItemStack stack = new ItemStack(type, amount);
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(name);
		// No lore gives null, not an empty list.
		meta.setLore(lore.length == 0 ? null : Arrays.asList(lore));
		stack.setItemMeta(meta);
		return stack;
	}

	ItemStack hold(ItemStack stack) {
		// Into the held slot, so it is the item in hand.
		player.getInventory().setItem(player.getInventory().getHeldItemSlot(), stack);
		return stack;
	}

	<T extends Event> T fire(T event) {
		// Tests read listener changes, such as damage or cancelling, off the returned event.
		return server.call(event);
	}

	PlayerInteractEvent click(Action action) {
		return fire(new PlayerInteractEvent(player, action));
	}

	/** A non-op player in the same world with only the given permissions. */
	StandInPlayer stranger(String name, String... permissions) {
		StandInPlayer other = server.join(name, world);
		for (String permission : permissions) {
			other.grant(permission);
		}
		return other;
	}
}
