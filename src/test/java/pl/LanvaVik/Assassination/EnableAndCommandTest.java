/*
 * Checks what enabling and disabling the plugin leave behind, and how the /assassination command
 * and the thrown knife behave. Enabling must write config.yml and both language files, add 35
 * recipes and register every listener; disabling must take out the plugin's recipes but not one
 * added from outside. The command toggles whether the player is in plugin.ac, and plugin.knife
 * keeps each thrown knife arrow.
 */
package pl.LanvaVik.Assassination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInServer;

class EnableAndCommandTest extends PluginFixture {
	int recipes() {
		int count = 0;
		// The iterator is advanced in the loop's update clause, so each recipe on the server is
		// counted once.
		for (Iterator<Recipe> it = server.recipeIterator(); it.hasNext(); it.next()) {
			count++;
		}
		return count;
	}

	String last(StandInPlayer who) {
		return who.messages.get(who.messages.size() - 1);
	}

	@Test
	void enablingWritesTheFilesRegistersRecipesAndListenersAndDisablingTakesOutOnlyThem() throws Exception {
		String config = new String(Files.readAllBytes(new File(dataFolder, "config.yml").toPath()), "UTF-8");
		assertTrue(config.contains("LanguageFile: en_US") && config.contains("StickyPouch: 341"));
		assertTrue(new File(dataFolder, "Languages/en_US").isFile());
		assertTrue(new File(dataFolder, "Languages/pl_PL").isFile());
		assertEquals(35, recipes());
		assertTrue(server.listeners().containsAll(Arrays.asList(plugin.pk, plugin.lad, plugin.hb, plugin.th, plugin.rd, plugin.kn, plugin.gs,
				plugin.gbb, plugin.gsm, plugin.gdb, plugin.gcb, plugin.gsd, plugin.ggb, plugin.ev, plugin.va)));
		Recipe standard = new ShapedRecipe(new ItemStack(Material.STICK, 4)).shape("1", "1").setIngredient('1', Material.LOG);
		// A recipe added from outside, after the plugin's 35; disabling leaves only this one, so
		// it removes just what the plugin added.
		server.addRecipe(standard);
		server.disable();
		assertEquals(1, recipes());
		assertEquals(standard, server.recipeIterator().next());
	}


	@Test
	void aLanguageFileThatNamesNoFileLeavesTheKeys() throws Exception {
		server.disable();
		// Writes a config naming a language with no file under Languages, then builds a new
		// server, world and player and loads the plugin again, since the old server is disabled.
		Files.write(new File(dataFolder, "config.yml").toPath(), "LanguageFile: xx_XX\n".getBytes("UTF-8"));
		server = new StandInServer();
		world = server.createWorld("world");
		server.load(dataFolder);
		player = server.join("Ezio", world);
		player.setOp(true);
		server.dispatchCommand(player, "/assassination");
		// The message ends in the bare key AssassinModeOff, so with no language file a message
		// shows as its key.
		assertTrue(last(player).endsWith("]: AssassinModeOff"), last(player));
	}

	@Test
	void theCommandSwitchesTheModeOffAndOnAndRefusesArgumentsConsoleAndStrangers() {
		// The first call turns the mode off and adds the player to plugin.ac; the second turns it
		// on and removes it; an extra argument is refused and plugin.ac stays unchanged.
		assertTrue(server.dispatchCommand(player, "/assassination"));
		assertTrue(last(player).endsWith("\u00a7cAssassin mode is off."), last(player));
		assertTrue(plugin.ac.containsKey(player));
		assertTrue(server.dispatchCommand(player, "/assassination"));
		assertTrue(last(player).endsWith("\u00a7aAssassin mode is on."), last(player));
		assertFalse(plugin.ac.containsKey(player));
		assertTrue(server.dispatchCommand(player, "/assassination x"));
		assertTrue(last(player).endsWith("\u00a7cToo many arguments. Use /assassination"), last(player));
		assertFalse(plugin.ac.containsKey(player));

		// The console and a second player from stranger both get false; only the console gets a
		// message, and the other player is not added to plugin.ac.
		assertFalse(server.dispatchCommand(server.console, "/assassination"));
		assertEquals(Arrays.asList("Only a player can use this command."), server.console.messages);

		StandInPlayer stranger = stranger("Stranger");
		assertFalse(server.dispatchCommand(stranger, "/assassination"));
		assertTrue(stranger.messages.isEmpty());
		assertFalse(plugin.ac.containsKey(stranger));
	}

	@Test
	void aKnifeIsThrownAsATrackedArrowAndGoesOnHitting() {
		ItemStack knives = hold(item(Material.STONE_SWORD, 2, "knife"));
		// The throw's click is cancelled, the stack of 2 drops to 1, and plugin.knife holds one
		// arrow whose shooter is the player; landing removes the arrow.
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertEquals(1, knives.getAmount());
		assertEquals(1, plugin.knife.size());
		Entity thrown = plugin.knife.keySet().iterator().next();
		assertEquals(player, ((Arrow) thrown).getShooter());
		fire(new ProjectileHitEvent((Arrow) thrown));
		assertTrue(thrown.isDead());

		// Throwing the last knife empties slot 0; plugin.knife still holds the first, removed
		// arrow, so its size is 2.
		click(Action.RIGHT_CLICK_AIR);
		assertEquals(null, player.getInventory().getItem(0));
		assertEquals(2, plugin.knife.size());
	}
}
