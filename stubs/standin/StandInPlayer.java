// Stand-in for the Bukkit server that loads this plug-in: in memory, no game, no network.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/** A player: name, permissions, the messages sent, sneaking and the rest, inventory, who can see whom. */
public class StandInPlayer extends StandInEntity.StandInLiving implements Player {
	private final String name;
	private boolean op;
	private final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new ArrayList<String>();
	private boolean sneaking;
	private boolean sprinting;
	private boolean blocking;
	private final StandInInventory inventory = new StandInInventory();
	private final Set<Player> hidden = new HashSet<Player>();
	private Scoreboard scoreboard;

	public StandInPlayer(String name, StandInWorld world) {
		super(world, new Location(world, 0.5, 64, 0.5));
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void grant(String permission) {
		permissions.add(permission);
	}

	public boolean hasPermission(String permission) {
		// An op gets every permission, where Bukkit gives ops only the permissions that default to
		// op or true.
		return op || permissions.contains(permission);
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneak) {
		sneaking = sneak;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public ItemStack getItemInHand() {
		ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
		return held == null ? new ItemStack(Material.AIR) : held;
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(inventory.getHeldItemSlot(), item);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player);
	}

	public void hidePlayer(Player player) {
		hidden.add(player);
	}

	public void showPlayer(Player player) {
		hidden.remove(player);
	}

	public Scoreboard getScoreboard() {
		// Null until set, where Bukkit starts each player on the main scoreboard.
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	/** 36 slots, one of them held; stacks merge with similar stacks. */
	public static class StandInInventory implements PlayerInventory {
		private final ItemStack[] slots = new ItemStack[36];
		private int held;

		public ItemStack getItem(int index) {
			return slots[index];
		}

		public void setItem(int index, ItemStack item) {
			slots[index] = item;
		}

		public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
			HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
			for (int i = 0; i < items.length; i++) {
				int slot = slotFor(items[i]);
				if (slot < 0) {
					left.put(i, items[i]);
				} else if (slots[slot] == null) {
					slots[slot] = new ItemStack(items[i]);
				} else {
					// Amounts add up without a stack limit; Bukkit caps each stack at its maximum
					// size and spills into further slots.
					slots[slot].setAmount(slots[slot].getAmount() + items[i].getAmount());
				}
			}
			return left;
		}

		/** The first similar stack, else the first empty slot, else -1. */
		private int slotFor(ItemStack item) {
			for (int s = 0; s < slots.length; s++) {
				if (slots[s] != null && slots[s].isSimilar(item)) {
					return s;
				}
			}
			for (int s = 0; s < slots.length; s++) {
				if (slots[s] == null) {
					return s;
				}
			}
			return -1;
		}

		public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
			HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
			for (int i = 0; i < items.length; i++) {
				int wanted = items[i].getAmount();
				for (int s = 0; s < slots.length && wanted > 0; s++) {
					if (slots[s] != null && slots[s].isSimilar(items[i])) {
						int taken = Math.min(wanted, slots[s].getAmount());
						wanted -= taken;
						slots[s].setAmount(slots[s].getAmount() - taken);
						if (slots[s].getAmount() == 0) {
							slots[s] = null;
						}
					}
				}
				if (wanted > 0) {
					ItemStack rest = new ItemStack(items[i]);
					rest.setAmount(wanted);
					left.put(i, rest);
				}
			}
			return left;
		}

		public void remove(ItemStack item) {
			for (int s = 0; s < slots.length; s++) {
				if (item.equals(slots[s])) {
					slots[s] = null;
				}
			}
		}

		public int getHeldItemSlot() {
			return held;
		}

		public void setHeldItemSlot(int slot) {
			held = slot;
		}
	}
}
