/*
 * Plugin entry point. onEnable reads Min-Players, Interval, Prefix and the msg list from the
 * config, creates fm, the GUI, the listeners and the sb command, and schedules the repeating
 * broadcast task if players are already online. broadcastMessage works through the messages in
 * turn using idMSG and wraps to 0 past the end. tid, running and broadcast are shared state that
 * Listeners, GUI and reset also change. A second repeating task checks for updates every 30
 * minutes and keeps the last result for operators who join.
 */
package net.prilelix.bukkit.broadcast;

import com.pelnerex.spigot.broadcast.gui.GUI;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.prilelix.bukkit.broadcast.log.SBLogger;
import net.prilelix.bukkit.broadcast.msg.FanceMSG;
import net.prilelix.bukkit.broadcast.msg.Message;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	public String prefix = ChatColor.DARK_AQUA + "[Super Broadcast] "
			+ ChatColor.GREEN;
	public String bprefix;
	public SBLogger log;
	public FanceMSG fm;
	static boolean debug = true;
	/**
	 * Id of the repeating broadcast task, overwritten whenever it is scheduled and used by GUI and
	 * Listeners to cancel it.
	 */
	public int tid = 0;
	/**
	 * Read and written only by the GUI Start/Stop menu: 1 means treated as running, 0 as stopped.
	 */
	public int running = 1;
	public long interval = 600L;
	/**
	 * Index of the next message to send, advanced by broadcastMessage and reset to 0 when it
	 * passes the end.
	 */
	public int idMSG = 0;
	public int minPLs = 1;
	public String version;
	public int update;
	public GUI gui;
	public boolean updaterun;
	Update updater;
	static Main instance;
	public boolean broadcast = false;

	/**
	 * log and fm are created before the config is read and loadMSG runs, because loadMSG logs and
	 * adds to fm; instance is set before startUpdateTask, whose task passes getInstance() to
	 * Update.
	 */
	public void onEnable() {
		log = new SBLogger();
		fm = new FanceMSG(this);
		gui = new GUI(this);
		getServer().getPluginManager().registerEvents(new Listeners(this), this);
		instance = this;
		version = getDescription().getVersion();
		saveDefaultConfig();
		minPLs = getConfig().getInt("Min-Players");
		// Read as an int and later multiplied by 10 to give the task period in ticks.
		interval = getConfig().getInt("Interval");
		bprefix = getConfig().getString("Prefix");
		if (bprefix == null || bprefix.trim().equals(""))
			logEvent(
					Level.WARNING,
					"You Should Set A Prefix!");
		loadMSG();
		getCommand("sb").setExecutor(new CMD(this));
		// With nobody online the task is not scheduled here; Listeners.onJoin schedules it later.
		if (!getServer().getOnlinePlayers().isEmpty()) {
			tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this,
					new Runnable() {

						@Override
						public void run() {
							try {
								broadcastMessage(idMSG);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 0L, (interval * 10));
		}
		startUpdateTask();
	}

	private void startUpdateTask() {
		// Runs once at once, then every 20*60*30 = 36000 ticks, which is 30 minutes at 20 ticks
		// per second; each run replaces updater with a fresh Update.
		update = Bukkit.getScheduler().scheduleSyncRepeatingTask(this,
				new Runnable() {
					@Override
					public void run() {
						updater = new Update(getInstance(), 9188,
								false);
						// Check if succeeded
						Update.UpdateResult result = updater.getResult();
						// Determine what to do with result
						switch (result) {
						case FAIL_NOVERSION:
							logEvent(
									Level.SEVERE,
									prefix
											+ "Uh Oh, Could Not contact Spigot To Check for the Update!");
							break;
						case NO_UPDATE:
							logEvent(Level.INFO, " is up to date.");
							break;
						case UPDATE_AVAILABLE:
							version = updater.getVersion();
							logEvent(Level.INFO, ChatColor.AQUA
									+ "============================================");
							logEvent(Level.INFO, ChatColor.AQUA
									+ "An Update is available:");
							logEvent(Level.INFO, ChatColor.AQUA
									+ "Super Broadcaster Version " + version);
							logEvent(Level.INFO, ChatColor.AQUA
									+ "============================================");
							break;
						default:
							logEvent(Level.WARNING, result.toString());
						}
					}
				}, 0L, (20L * 60L * 30L));
	}

	/**
	 * Shows an operator the result held in updater; it depends on the scheduled check having run
	 * at least once, because updater is assigned only there.
	 */
	void startUpdateTask(Player p) {
		Update.UpdateResult result = updater.getResult();
		// Determine what to do with result
		switch (result) {
		case FAIL_NOVERSION:
			sendMessage(
					p,
					prefix
							+ ChatColor.RED
							+ "Uh Oh, Could Not contact Spigot To Check for the Update!");
			break;
		case NO_UPDATE:
			sendMessage(p, " is up to date.");
			break;
		case UPDATE_AVAILABLE:
			version = updater.getVersion();
			sendMessage(p, ChatColor.AQUA
					+ "============================================");
			sendMessage(p, ChatColor.AQUA + "An Update is available:");
			sendMessage(p, ChatColor.AQUA + "Super Broadcaster Version "
					+ version);
			sendMessage(p, ChatColor.AQUA
					+ "============================================");
			break;
		default:
			logEvent(Level.WARNING, result.toString());
		}
	}

	protected static Main getInstance() {
		return instance;
	}

	/**
	 * Sends one message to everyone online and advances idMSG. With 3 messages, id 2 is sent and
	 * idMSG becomes 3; on the next run 3 >= 3 wraps both to 0, message 0 is sent and idMSG becomes
	 * 1.
	 */
	public void broadcastMessage(int id) {
		// This only ever sets broadcast to true; it is turned off by Listeners.onQuit and reset.
		if (Bukkit.getServer().getOnlinePlayers().size() >= minPLs)
			broadcast = true;
		if (id >= fm.getMessages().size()) {
			log.info(prefix + " Message ID Reset");
			id = 0;
			idMSG = 0;
		}
		if (broadcast == true) {
			log.info(prefix + " Broadcasting Message ID: " + id);
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				fm.send(p, id);
			}
			idMSG++;
		} else {
			// When broadcast is false nothing is sent and idMSG does not advance.
			if (debug) {
				log.warning(prefix
						+ "There Was An Issue Debug Info: Send Broadcast:"
						+ broadcast + " Online Players And Minimum Players: "
						+ Bukkit.getServer().getOnlinePlayers().size() + " - "
						+ minPLs);
			}
		}
	}

	/**
	 * Reloads the config and sorts each msg line by marker. %hover% or %command% makes the last
	 * word before the marker interactive, with the text in the first parentheses as hover text or
	 * command. %title% at the start gives a title Message added straight to fm, and anything else
	 * is a normal message. Non-title messages are collected and passed to fm.addList after the
	 * loop, so titles are added first.
	 */
	void loadMSG() {
		reloadConfig();
		List<String> mlist = getConfig().getStringList("msg");
		List<String> listToSend = new ArrayList<>();
		if (mlist.size() > 0) {
			for (int i = 0; i < mlist.size(); i++) {
				String msg = mlist.get(i);
				if (msg.toLowerCase().contains("%hover%")) {
					// For "Read the rules%hover%(Be kind)", parts[0] is "Read the rules", lastWord
					// is "rules", text is "Read the " and info is "Be kind".
					String[] parts = msg.split("%hover%");
					String[] words = parts[0].split(" ");
					String lastWord = words[words.length - 1];
					String text = msg.substring(0, msg.indexOf(lastWord));
					String info = msg.substring(msg.indexOf("(") + 1,
							msg.indexOf(")"));
					String hoverMsg = fm.addHoverEvent(bprefix + text, lastWord,
							FanceMSG.Actions.SHOW_TEXT, info);
					if (debug)
						log.info(prefix + "Hover Msg Added: " + hoverMsg);
					listToSend.add(hoverMsg);
				} else if (msg.toLowerCase().contains("%command%")) {
					String[] parts = msg.split("%command%");
					String[] words = parts[0].split(" ");
					String lastWord = words[words.length - 1];
					String text = msg.substring(0, msg.indexOf(lastWord));
					String info = msg.substring(msg.indexOf("(") + 1,
							msg.indexOf(")"));
					String clickMsg = fm.addClickEvent(bprefix + text,
							lastWord, FanceMSG.Actions.RUN_COMMAND, info);
					if (debug)
						log.info(prefix + "Command Msg Added: " + clickMsg);
					listToSend.add(clickMsg);
				} else if (msg.toLowerCase().startsWith("%title%")) {
					// 7 is the length of "%title%", so the rest of the line is the title text.
					String title = msg.substring(7, msg.length());
					Message message;
					// The first title gets id 0 and later ones get size + 1, so with one stored
					// message the next title gets 2.
					if (fm.messages.size() == 0) {
						message = new Message(fm.messages.size(), title,
								FanceMSG.Actions.TITLE);
					} else
						message = new Message(fm.messages.size() + 1, title,
								FanceMSG.Actions.TITLE);
					fm.addMSG(message);
					if (debug)
						log.info(prefix + "Title Message Added: " + title);
				} else {
					listToSend.add(fm.addNormalMSG(msg));
					if (debug)
						log.info(prefix + "Normal Message Added: "
								+ fm.addNormalMSG(msg));
				}
			}
			fm.addList(listToSend);
		} else
			log.severe(prefix + "No Messages Found!");
	}

	public void sendMessage(Player p, String msg) {
		p.sendMessage(prefix + msg);
	}

	/**
	 * INFO lines are sent as the prefix plus the message; any other level, or a missing console
	 * sender, also puts the level name, such as WARNING, before the message.
	 */
	public void logEvent(Level level, String msg) {
		ConsoleCommandSender sender = Bukkit.getConsoleSender();
		if ((level == Level.INFO) && sender != null) {
			Bukkit.getConsoleSender().sendMessage(prefix + msg);
		} else {
			Bukkit.getConsoleSender().sendMessage(
					prefix + level + " " + msg);
		}
	}

	/**
	 * Clears and reloads the messages, then sets broadcast to true only when at least minPLs
	 * players are online.
	 */
	public void reset() {
		broadcast = false;
		// Clearing first matters because loadMSG numbers title messages from fm.messages.size().
		// Only the message list is rebuilt here: minPLs, interval and bprefix keep the values read
		// in onEnable.
		fm.messages.clear();
		loadMSG();
		broadcast = Bukkit.getServer().getOnlinePlayers().size() >= minPLs;
	}
}
