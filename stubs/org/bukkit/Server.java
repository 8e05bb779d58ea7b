// Stand-in for a Minecraft server (the host, not rebuilt here) that is its own plug-in manager: it enables the
// plug-in that plugin.yml names and runs typed lines "<permissions> <command line>", the permissions
// comma-separated or "-" for none, e.g. "ExInfo.Use /exinfo". Messages to the player are printed.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("unchecked")
public class Server {
	private final PrintStream out;
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Set<String> labels = new HashSet<String>();
	private final JavaPlugin plugin;

	public Server(PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Map<String, Object> yml = Configuration.read(Server.class.getResourceAsStream("/plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) yml.get("commands")).entrySet()) {
			labels.add(command.getKey().toLowerCase());
			for (Object alias : (List<Object>) command.getValue().getOrDefault("aliases", new ArrayList<Object>()))
				labels.add(alias.toString().toLowerCase());
		}
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.load(this, (String) yml.get("name"));
		plugin.onEnable();
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** Fires the command event to the listeners, then runs the command unless a listener cancelled it. */
	public void type(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +");
		Player player = new Player(new HashSet<String>(Arrays.asList(words[0].toLowerCase().split(","))), out);
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line.trim().substring(words[0].length()).trim());
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					method.invoke(listener, event);
		if (event.isCancelled() || words.length < 2)
			return;
		if (labels.contains(words[1].substring(1).toLowerCase()))
			plugin.onCommand(player, new Command(), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		else
			out.println("Unknown command");
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;)
			server.type(line);
	}
}
