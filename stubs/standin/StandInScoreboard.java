// Stand-in for the Bukkit server that loads this plug-in: in memory, no game, no network.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/** A scoreboard: objectives with a display slot and scores by entry name. */
public class StandInScoreboard implements Scoreboard {
	private final List<Objective> objectives = new ArrayList<Objective>();

	public Objective registerNewObjective(String name, String criteria) {
		// Name and criteria are ignored and a repeated name is accepted; Bukkit throws
		// IllegalArgumentException for a name already registered.
		Objective objective = new StandInObjective();
		objectives.add(objective);
		return objective;
	}

	public Objective getObjective(DisplaySlot slot) {
		for (Objective objective : objectives) {
			if (objective.getDisplaySlot() == slot) {
				return objective;
			}
		}
		return null;
	}

	static class StandInObjective implements Objective {
		private final Map<String, Score> scores = new HashMap<String, Score>();
		private String displayName;
		private DisplaySlot slot;

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public DisplaySlot getDisplaySlot() {
			return slot;
		}

		public void setDisplaySlot(DisplaySlot slot) {
			this.slot = slot;
		}

		public Score getScore(OfflinePlayer player) {
			if (!scores.containsKey(player.getName())) {
				scores.put(player.getName(), new Score() {
					private int value;

					public int getScore() {
						return value;
					}

					public void setScore(int score) {
						value = score;
					}
				});
			}
			return scores.get(player.getName());
		}
	}
}
