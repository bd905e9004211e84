// Stand-in for the Bukkit server that loads this plug-in: in memory, no game, no network.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

/** The display name and lore of an item stack. */
public class StandInMeta implements ItemMeta {
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public StandInMeta copy() {
		StandInMeta copy = new StandInMeta();
		copy.setDisplayName(displayName);
		copy.setLore(lore);
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof StandInMeta)) {
			return false;
		}
		StandInMeta meta = (StandInMeta) other;
		// No name and the name "null" count as equal here, unlike Bukkit.
		return String.valueOf(displayName).equals(String.valueOf(meta.displayName)) && String.valueOf(lore).equals(String.valueOf(meta.lore));
	}

	@Override
	public int hashCode() {
		return String.valueOf(displayName).hashCode();
	}

	@Override
	public String toString() {
		return displayName + " " + lore;
	}
}
