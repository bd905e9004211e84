// Stand-in for the Bukkit server API (1.7.2 era): only what the plug-in, its tests and the example call.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Objective {
	String getDisplayName();

	void setDisplayName(String displayName);

	DisplaySlot getDisplaySlot();

	void setDisplaySlot(DisplaySlot slot);

	Score getScore(OfflinePlayer player);
}
