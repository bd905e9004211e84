package pl.LanvaVik.Assassination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.junit.jupiter.api.Test;

class MovementTest extends PluginFixture {
	@Test
	void eagleVisionTogglesAndItsValueFlipsEveryTwentyTicks() {
		hold(new org.bukkit.inventory.ItemStack(Material.EYE_OF_ENDER));
		assertTrue(click(Action.RIGHT_CLICK_AIR).isCancelled());
		assertEquals(0, (int) plugin.ev.ev.get(player));
		server.tick(1);
		assertEquals(1, (int) plugin.ev.ev.get(player));
		server.tick(19);
		assertEquals(1, (int) plugin.ev.ev.get(player));
		server.tick(1);
		assertEquals(0, (int) plugin.ev.ev.get(player));
		click(Action.RIGHT_CLICK_BLOCK);
		assertFalse(plugin.ev.ev.containsKey(player));
	}
}
