package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Minecraft 1.12 server with the Bukkit API: it loads plug-in jars, runs 20 ticks a
 * second on its main thread and takes console lines (join, quit, op, deop, as, click, look, stop,
 * or a command), printing what players and the console are sent. Tests drive it in-process
 * through load, line and tick, and read what it printed in out.
 */
public class Server {
	/** Every line printed, colour codes left out. */
	public final List<String> out = new CopyOnWriteArrayList<String>();
	private final File folder;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Player> online = new CopyOnWriteArrayList<Player>();
	private final Set<String> ops = new HashSet<String>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private boolean running = true;

	/** A server whose plug-ins keep their data under folder/plugins. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		for (String jar : args) {
			server.load(new File(jar).toURI().toURL());
		}
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (server.running) {
			long next = System.currentTimeMillis() + 50;
			server.tick(1);
			for (String line; server.running && (line = lines.poll()) != null;) {
				try {
					server.line(line);
				} catch (RuntimeException e) {
					server.print("Could not run: " + line + " (" + e + ")");
				}
			}
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
		System.exit(0);
	}

	/**
	 * Loads a plug-in from its jar (or class folders) with a class loader of its own, which takes
	 * the plug-in's classes before the server's, and enables it.
	 */
	public JavaPlugin load(URL... urls) throws Exception {
		URLClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.init(this, description, new File(folder, "plugins" + File.separator + description.getName()), loader);
		plugins.add(plugin);
		print("Enabling " + description.getName() + " v" + description.getVersion());
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return plugin;
	}

	/** Runs a console line on the calling thread, which stands for the main thread. */
	public void line(String line) {
		String[] words = line.trim().split(" ", 3);
		if (words[0].equals("join")) {
			join(words[1]);
		} else if (words[0].equals("op")) {
			ops.add(words[1]);
		} else if (words[0].equals("deop")) {
			ops.remove(words[1]);
		} else if (words[0].equals("stop")) {
			stop();
		} else if (Arrays.asList("quit", "as", "click", "look").contains(words[0])) {
			CraftPlayer player = (CraftPlayer) getPlayer(words[1]);
			Inventory open = player == null ? null : player.getOpenInventory();
			if (player == null) {
				print(words[1] + " is not online");
			} else if (words[0].equals("quit")) {
				quit(player);
			} else if (words[0].equals("as")) {
				dispatch(player, words[2]);
			} else if (open == null) {
				print(words[1] + " has no inventory open");
			} else if (words[0].equals("click")) {
				int slot = Integer.parseInt(words[2]);
				InventoryClickEvent click = new InventoryClickEvent(player, open, slot);
				pluginManager.callEvent(click);
				if (!click.isCancelled()) {
					// As on a server, a click that no plug-in cancels picks the item up out of the slot.
					open.setItem(slot, null);
				}
			} else {
				look(open);
			}
		} else if (!line.trim().isEmpty()) {
			dispatch(console, line);
		}
	}

	/** Runs the given number of ticks at once. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	/** Waits for async tasks, then disables every plug-in. */
	public void stop() {
		try {
			scheduler.awaitAsync();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (JavaPlugin plugin : plugins) {
			pluginManager.disablePlugin(plugin);
		}
		running = false;
	}

	private void join(String name) {
		AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name);
		pluginManager.callEvent(preLogin);
		if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			print("[" + name + "] disconnected: " + preLogin.getKickMessage());
			return;
		}
		CraftPlayer player = new CraftPlayer(name);
		PlayerLoginEvent login = new PlayerLoginEvent(player);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			print("[" + name + "] disconnected: " + login.getKickMessage());
			return;
		}
		online.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	/** The player leaves: PlayerQuitEvent runs while they still count as online. */
	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		online.remove(player);
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			Command command = plugin.getCommand(words[0]);
			if (command != null && plugin.isEnabled()) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	private void look(Inventory inventory) {
		print(inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				ItemMeta meta = item.getItemMeta();
				print(slot + " " + item.getType() + " '" + meta.getDisplayName() + "'" + (meta.hasLore() ? " " + meta.getLore() : ""));
			}
		}
	}

	/** Prints a line on the console, colour codes left out. */
	public void print(String line) {
		line = line.replaceAll("\u00a7.", "");
		out.add(line);
		System.out.println(line);
	}

	public Collection<Player> getOnlinePlayers() {
		return online;
	}

	/** The online player of that name, or null. */
	public Player getPlayer(String name) {
		for (Player player : online) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/** The online player of that name, or one who isn't online. */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = getPlayer(name);
		return player != null ? player : new CraftPlayer(name);
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}
}
