/*
 * Builds a sidebar scoreboard for one player, with two rows set to 1 if the player is a key in the
 * pocisk or strzałka map and 0 otherwise. The constructor stores the plugin in a static field that
 * Hiddenblade reads, so an instance must exist before Hiddenblade runs.
 */
package pl.LanvaVik.Assassination.ScoreBoard;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

import pl.LanvaVik.Assassination.Main;

public class SBMenager implements Listener {
	
	public static Main plugin;

	public SBMenager(Main instance) {
		plugin = instance;
	}
	
	public void Hiddenblade(Player player) {
		// When the Scoreboard config flag is false, the player's current scoreboard is left
		// untouched.
		if (plugin.getConfig().getBoolean("Scoreboard")) {
			ScoreboardManager manager = Bukkit.getScoreboardManager();
			// A new board on every call means each call replaces the earlier one rather than
			// updating it.
			Scoreboard board = manager.getNewScoreboard();
	    	Objective objective = board.registerNewObjective("Assassination", "info");
	    	objective.setDisplaySlot(DisplaySlot.SIDEBAR);
	    	objective.setDisplayName(ChatColor.DARK_RED+"Hiddenblade");
	    	
	    	if(plugin.hb.pocisk.containsKey(player)) {
	    		// The row label is the name of an offline-player entry.
	    		Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GRAY+"Pocisk:"));
	    		score.setScore(1);
	    	}else {
	    		Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GRAY+"Pocisk:"));
	    		score.setScore(0);
	    	}
	    	if(plugin.hb.strzałka.containsKey(player)) {
	    		Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GRAY+"Trucizna:"));
	    		score.setScore(1);
	    	}else {
	    		Score score = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GRAY+"Trucizna:"));
	    		score.setScore(0);
	    	}
	    	
	    	// Assigning the board discards whatever scoreboard the player was shown before.
	    	player.setScoreboard(board);
		}
	}
}
