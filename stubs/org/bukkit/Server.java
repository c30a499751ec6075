/*
 * Stand-in for a Bukkit server; no Minecraft server is rebuilt. It keeps the online players, loads
 * the plug-in from plugin.yml on the classpath, hands it commands and events, and prints what
 * players are told. Its main is a console that plays the server's part by typed lines (README).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final File folder;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();

	/** A server whose plug-ins keep their data under folder/plugins. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	/** The online player of that name, ignoring case, or null. */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** Creates the main class named by plugin.yml, gives it what a server gives, and enables it. */
	public JavaPlugin loadPlugin() throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugins.add(plugin);
		plugin.setEnabled(true);
		return plugin;
	}

	/** Runs a command line (without its slash) for the sender; false when no enabled plug-in has it. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null && plugin.isEnabled()) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return true;
			}
		}
		return false;
	}

	public Player join(String name) {
		Player player = new Player(this, name);
		players.put(name.toLowerCase(), player);
		return player;
	}

	public void kill(Player killer, Player victim) {
		victim.setKiller(killer);
		pluginManager.callEvent(new PlayerDeathEvent(victim));
	}

	/** The quit event is called while the player is still online. */
	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName().toLowerCase());
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			pluginManager.disablePlugin(plugin);
		}
	}

	/** The console start: the argument no-economy leaves the economy out. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		Economy economy = null;
		if (!Arrays.asList(args).contains("no-economy")) {
			economy = new Economy();
			server.getServicesManager().register(Economy.class, economy);
		}
		server.getServicesManager().register(Permission.class, new Permission());
		server.loadPlugin();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				if (!line.isBlank() && !server.run(line.trim().split(" +"), economy)) {
					System.out.println("Not done (unknown line, player not online or no such command): " + line);
				}
			} catch (RuntimeException e) {
				System.out.println("Not done: " + line + " (" + e + ")");
			}
		}
		server.stop();
	}

	private boolean run(String[] words, Economy economy) {
		Player first = getPlayer(words[0]);
		Player second = words.length > 1 ? getPlayer(words[1]) : null;
		switch (words[0] + " " + words.length) {
			case "join 2" -> join(words[1]);
			case "op 2" -> second.setOp(true);
			case "perm 3" -> second.grant(words[2]);
			case "money 3" -> economy.depositPlayer(words[1], Double.parseDouble(words[2]));
			case "balance 2" -> System.out.println(words[1] + ": " + economy.getBalance(words[1]));
			case "kill 3" -> kill(second, getPlayer(words[2]));
			case "quit 2" -> quit(second);
			default -> {
				return first != null && words.length > 1 && words[1].startsWith("/")
						&& dispatchCommand(first, String.join(" ", words).substring(words[0].length() + 2));
			}
		}
		return true;
	}
}
