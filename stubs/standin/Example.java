// Stand-in for the Bukkit server that loads this plug-in: the start example, playing the server's part.
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.bukkit.World;

/** Loads the plug-in into a fresh data folder, has a player and the console type the command. */
public final class Example {
	private Example() {
	}

	public static void main(String[] args) throws Exception {
		File dataFolder = Files.createTempDirectory("Assassination").toFile();
		StandInServer server = new StandInServer();
		World world = server.createWorld("world");
		server.load(dataFolder);
		StandInPlayer player = server.join("Altair", world);
		player.setOp(true);
		for (String line : new String[] { "/assassination", "/assassination", "/assassination x" }) {
			server.dispatchCommand(player, line);
			System.out.println("Altair typed " + line + " and was sent: " + player.messages.get(player.messages.size() - 1));
		}
		boolean handled = server.dispatchCommand(server.console, "/assassination");
		System.out.println("The console typed /assassination and was sent: " + server.console.messages + " (handled: " + handled + ")");
		int recipes = 0;
		for (Iterator<?> it = server.recipeIterator(); it.hasNext(); it.next()) {
			recipes++;
		}
		System.out.println("Recipes registered: " + recipes);
		server.disable();
		System.out.println("Recipes after disabling: " + (server.recipeIterator().hasNext() ? "some" : "none"));
	}
}
