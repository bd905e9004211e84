// Stand-in for the Bukkit server that loads this plug-in: in memory, no game, no network.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in from the plugin.yml on the classpath, delivers its events and commands, and
 * runs its scheduled tasks when told to advance ticks.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager {
	private static final Logger LOG = Logger.getLogger("StandInServer");
	public final Console console = new Console();
	private final List<Player> players = new ArrayList<Player>();
	private final List<Recipe> recipes = new ArrayList<Recipe>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	private final List<long[]> taskTimes = new ArrayList<long[]>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long now;
	private Plugin plugin;
	private Map<?, ?> commands;

	public StandInServer() {
		Bukkit.setServer(this);
	}

	/** Reads plugin.yml, builds its main class, hands it this server and the folder, enables it. */
	public Plugin load(File dataFolder) throws Exception {
		InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml");
		Map<?, ?> description = (Map<?, ?>) new Yaml().load(in);
		JavaPlugin loaded = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		loaded.init(this, dataFolder);
		commands = (Map<?, ?>) description.get("commands");
		plugin = loaded;
		loaded.onEnable();
		return loaded;
	}

	public void disable() {
		// Only calls onDisable; Bukkit also cancels the plug-in's tasks and drops its listeners.
		plugin.onDisable();
	}

	public StandInWorld createWorld(String name) {
		return new StandInWorld(name);
	}

	/** A player who joins the world at (0.5, 64, 0.5), looking along +Z. */
	public StandInPlayer join(String name, World world) {
		StandInPlayer player = new StandInPlayer(name, (StandInWorld) world);
		players.add(player);
		return player;
	}

	/** A command line as a player or the console types it, with or without the slash. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" ");
		if (commands == null || !commands.containsKey(words[0])) {
			return false;
		}
		Command command = new Command(words[0]) {
		};
		// No permission or alias from plugin.yml is checked, and false sends no usage message,
		// unlike Bukkit.
		return plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Advances the given number of ticks, running each task that is due on each tick. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			for (int t = 0; t < tasks.size(); t++) {
				long[] time = taskTimes.get(t);
				if (tasks.get(t) != null && time[0] <= now) {
					time[0] = now + time[1];
					tasks.get(t).run();
				}
			}
			now++;
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public ScoreboardManager getScoreboardManager() {
		return this;
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	public OfflinePlayer getOfflinePlayer(final String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		return new OfflinePlayer() {
			public String getName() {
				return name;
			}
		};
	}

	public boolean addRecipe(Recipe recipe) {
		return recipes.add(recipe);
	}

	public Iterator<Recipe> recipeIterator() {
		return recipes.iterator();
	}

	/** Keeps each public @EventHandler method whose one parameter is an Event. */
	public void registerEvents(Listener listener, Plugin owner) {
		Method[] methods = listener.getClass().getDeclaredMethods();
		// Handlers run in method-name order; Bukkit orders them by EventPriority.
		Arrays.sort(methods, new Comparator<Method>() {
			public int compare(Method a, Method b) {
				return a.getName().compareTo(b.getName());
			}
		});
		for (Method method : methods) {
			if (method.getAnnotation(EventHandler.class) == null) {
				continue;
			}
			Class<?>[] parameters = method.getParameterTypes();
			if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
				LOG.severe("Invalid EventHandler method signature " + method + " in " + listener.getClass());
				continue;
			}
			handlers.add(new Object[] { listener, method });
		}
	}

	/** The listeners whose handlers were registered. */
	public List<Listener> listeners() {
		List<Listener> listeners = new ArrayList<Listener>();
		for (Object[] handler : handlers) {
			if (!listeners.contains(handler[0])) {
				listeners.add((Listener) handler[0]);
			}
		}
		return listeners;
	}

	public void callEvent(Event event) {
		for (Object[] handler : new ArrayList<Object[]>(handlers)) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (Exception e) {
					LOG.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method, e.getCause());
				}
			}
		}
	}

	/** callEvent, handing the event back so that its outcome can be read. */
	public <T extends Event> T call(T event) {
		callEvent(event);
		return event;
	}

	public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
		taskTimes.add(new long[] { now + delay, period });
		tasks.add(task);
		return tasks.size();
	}

	public int scheduleAsyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
		// Runs on the ticking thread here; Bukkit runs it off the main thread.
		return scheduleSyncRepeatingTask(owner, task, delay, period);
	}

	/** A cancelled task keeps its id and is not run again. */
	public void cancelTask(int taskId) {
		// An unknown id throws here; Bukkit ignores it.
		tasks.set(taskId - 1, null);
	}

	public Scoreboard getNewScoreboard() {
		return new StandInScoreboard();
	}

	/** The console: it has every permission and keeps the messages it is sent. */
	public static class Console implements CommandSender {
		public final List<String> messages = new ArrayList<String>();

		public void sendMessage(String message) {
			messages.add(message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}
	}
}
