/*
 * Reads database settings and message templates from config, opens MySQL storage, and disables
 * itself when settings are missing or the connection check fails. On success it registers the
 * listener and command executors, loads the `banned` table into the in-memory maps, then schedules
 * a one-time update check. The ban, unban and kick methods write to the tables with escaped string
 * literals and update the maps as well, so callers can read getBannedList without a query.
 * getInstance returns null until onEnable reaches its connected branch.
 */
package net.prilelix.bukkit.bansystem;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.prilelix.bukkit.bansystem.cmds.BanCMD;
import net.prilelix.bukkit.bansystem.cmds.BanList;
import net.prilelix.bukkit.bansystem.cmds.KickCMD;
import net.prilelix.bukkit.bansystem.cmds.OPbanCMD;
import net.prilelix.bukkit.bansystem.cmds.UnBanCMD;
import net.prilelix.bukkit.bansystem.listeners.PlayerListeners;
import net.prilelix.bukkit.bansystem.storage.MySQL;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BanSystem extends JavaPlugin {
	/**
	 * Ends in GREEN, so text appended after the prefix shows in green.
	 */
	public static final String prefix = ChatColor.DARK_AQUA+"[Ban Systems] "+ChatColor.GREEN;
	public static BanLogger log;
	public static BanSystem plugin;
	public MySQL storage;
	/**
	 * Keyed by player name, with values parsed from the `banned` column text; unbanning stores
	 * false rather than removing the entry.
	 */
	public HashMap<String, Boolean> Banned = new HashMap<String, Boolean>();
	public HashMap<String, String> BanReason = new HashMap<String, String>();
	public List<String> toBan = new ArrayList<String>();
	int stop;
	private static String version = "1.0";
	static boolean connected = true;
	static boolean setUP = false;
	public String host,dbname,user,pass,banURL,kickMSG,banMSG;
	public Update.UpdateResult result;
	public Update updater;
	public void onEnable(){
		// Copies the bundled default config only when no config.yml is in the data folder yet.
		File config = new File(this.getDataFolder()+File.separator+"config.yml");
		if(!config.exists()){
			this.saveDefaultConfig();
		}
		host = this.getConfig().getString("DB-Host");
		user = this.getConfig().getString("DB-User");
		pass=this.getConfig().getString("DB-Pass");
		dbname=this.getConfig().getString("DB-Name");
		banURL=this.getConfig().getString("BAN-URL");
		banMSG =this.getConfig().getString("Ban-MSG");
		kickMSG=this.getConfig().getString("Kick-MSG");
		setUP = this.getConfig().getBoolean("SETUP");
		// Substitutes the configured BAN-URL for the literal token, e.g. "Appeal at [%URL%]" with
		// a BAN-URL of example.org becomes "Appeal at example.org".
		if(this.banMSG.contains("[%URL%]"))
			this.banMSG = this.banMSG.replace("[%URL%]", this.banURL);
		if(this.kickMSG.contains("[%URL%]"))
			this.kickMSG = this.kickMSG.replace("[%URL%]", this.banURL);
		log = new BanLogger();
		// All four database settings must be present; the port is always 3306.
		if(host != null&&user!=null&&pass!=null&&dbname!=null){
		try {
			storage = new MySQL(plugin,host,"3306",dbname,user,pass);
			// The nested try means an open failure is only logged, and checkConnection then
			// decides whether the plugin disables itself.
			try {
				storage.openConnection();
			} catch (Exception e) {
				log.warning(prefix+e.getMessage());
			}
			if(storage.checkConnection()){
				log.info(prefix+"Storage Connected Properly!");
			}else{
				log.severe(prefix+"Could Not Connect To Storage! Plugin Has Been Disabled! No Bans Or Kicks Will Be Recorded!");
				Bukkit.getPluginManager().disablePlugin(this);
				connected = false;
			}
		} catch (Exception e) {
			connected = false;
		}
		}else{
			log.severe(prefix+"Could Not Connect To Storage! Please Enter The Database Information!");
			Bukkit.getPluginManager().disablePlugin(this);
			BanSystem.connected = false;
		}
		// The listener and commands are registered, and the table loaded, only when neither branch
		// above cleared the static connected flag.
		if(connected){
		try {
			plugin=this;
			version=this.getDescription().getVersion();
			this.getServer().getPluginManager().registerEvents(new PlayerListeners(), this);
			getCommand("banlist").setExecutor(new BanList());
			getCommand("ban").setExecutor(new BanCMD());
			getCommand("opban").setExecutor(new OPbanCMD());
			getCommand("unban").setExecutor(new UnBanCMD());
			getCommand("kick").setExecutor(new KickCMD());
			if(setUP==true){
				updateBans("1");
			}else{
				updateBans("");
			}
			startUpdateTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	private void startUpdateTask(){
		// Runs once off the main thread so the network check does not block the server, and stores
		// its outcome in the shared updater and result fields.
		Bukkit.getScheduler().scheduleAsyncDelayedTask(this, new Runnable(){
			public void run(){
		    updater = new Update(getInstance(),8632,false);
		    result = updater.getResult();
		    switch (result){    
		    case NO_UPDATE:
		    	log.info(prefix+" is up to date.");
		        break;
		    case FAIL_SPIGOT:
		    	log.severe(prefix+"Uh Oh, Could Not contact Spigot To Check for the Update!");
		        break;
		    case UPDATE_AVAILABLE:
		        // Replaces the static version read from the plugin description with the version
		        // reported remotely.
		        version = updater.getVersion();
		        log.info(ChatColor.AQUA+"============================================");
		        log.info(ChatColor.AQUA+"An Update is available:");
		        log.info(ChatColor.AQUA+"Ban Systems Version "+version);
		        log.info(ChatColor.AQUA+"============================================");
		        break;
		    default: log.warning(result.toString());
		        break;
		    }
		   
		    // Operators get the same outcome as the console, except that for other results the
		    // default case sends them nothing.
		    if(Bukkit.getServer().getOnlinePlayers().size()>0){
		    	for(Player p:Bukkit.getServer().getOnlinePlayers()){
		    		if(p.isOp()){
		    		    switch (result){    
		    		    case NO_UPDATE:
		    		    	p.sendMessage(prefix+" is up to date.");
		    		        break;
		    		    case FAIL_SPIGOT:
		    		    	p.sendMessage(prefix+ChatColor.RED+"Could Not contact Spigot To Check for the Update!");
		    		        break;
		    		    case UPDATE_AVAILABLE:
		    		       String version = updater.getVersion();
		    		        p.sendMessage(ChatColor.AQUA+"============================================");
		    		        p.sendMessage(ChatColor.AQUA+"An Update is available:");
		    		        p.sendMessage(ChatColor.AQUA+"Ban Systems Version "+version);
		    		        p.sendMessage(ChatColor.AQUA+"============================================");
		    		        break;
		    		    default: 
		    		        break;
		    		    }
		    		    
		    		}
		    	}
		    }
			}
		});
	}
	
	/**
	 * Both maps are cleared first, so after a successful read they mirror the table exactly. If an
	 * exception interrupts the read, they hold only the rows read so far.
	 */
	public void updateBans(String setupFlag){
		Banned.clear();
		BanReason.clear();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS `banned` (id INT NOT NULL AUTO_INCREMENT,PRIMARY KEY(id),player TEXT,banned VARCHAR(5),reason TEXT )";
			storage.exicuteSQL(sql);
			sql = "CREATE TABLE IF NOT EXISTS `kicked` (id INT NOT NULL AUTO_INCREMENT,PRIMARY KEY(id),player TEXT,reason TEXT )";
			storage.exicuteSQL(sql);
			ResultSet rs = storage.querySQL("SELECT `player`, `banned`, `reason` FROM `banned` WHERE 1000000000");
			while(rs.next()){
			String p = rs.getString("player");
			// parseBoolean yields true only for "true" in any case; any other text, including
			// null, gives false.
			boolean banned = Boolean.parseBoolean(rs.getString("banned"));
			String reason = rs.getString("reason");
			// If a player has several rows, the last row read overwrites the earlier ones.
			BanReason.put(p, reason);
			Banned.put(p,banned);
			}
			rs.getStatement().close(); // closes the result set too
			log.info(prefix+"Databases Loaded Properly.");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void onDisable(){
		if(connected)
			try {
				storage.closeConnection();
			} catch (Exception e) {}
	}
	
	public static BanSystem getInstance(){
		return plugin;
	}
	
	public HashMap<String, Boolean> getBannedList(){
		return Banned;
	}
	
	// Escapes a value for use inside a single-quoted MySQL string literal
	private static String escapeSQL(String value){
		if(value == null)
			return null;
		// Backslashes are doubled, then each quote is doubled, e.g. it's\ becomes it''s\\.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * checkForBanPlayer returns a positive id when a row already exists. In that case the row is
	 * updated by player name; otherwise a new row is inserted with a NULL id, so auto-increment
	 * assigns one.
	 */
	public void banPlayer(OfflinePlayer p, String reason){
		try {
			int id = storage.checkForBanPlayer(p);
			if(id>0){
				storage.exicuteSQL("UPDATE `banned` SET `banned`= 'true',`reason`='"+escapeSQL(reason)+"' WHERE `player`='"+escapeSQL(p.getName())+"'");
			}else{
				storage.exicuteSQL("INSERT INTO `banned` (`id`, `player`, `banned`, `reason`) VALUES (NULL, '"+escapeSQL(p.getName())+"'," +
						"'true','"+escapeSQL(reason)+"')");
			}
			Banned.put(p.getName(), true);
			BanReason.put(p.getName(), reason);
			// Only online players are kicked, and the ban reason is shown as the kick message.
			if(p.isOnline())
				p.getPlayer().kickPlayer(reason);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The row is updated by id. When there is no row, the sender is told the player isn't banned,
	 * but the map entry is still set to false.
	 */
	public void unBanPlayer(OfflinePlayer p, Player sender){
		try {
			int id = storage.checkForBanPlayer(p);
			if(id>0){
				storage.exicuteSQL("UPDATE `banned` SET `banned`= 'false' WHERE `id` = '"+id+"'");
			}else{
				sender.sendMessage(prefix+ChatColor.DARK_RED+" That Player Isn't Banned!");
			}
			Banned.put(p.getName(), false);
			toBan.remove(p.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void kickPlayer(Player p, String reason){
		try {
			int id = storage.checkForKickedPlayer(p);
			if(id>0){
				// Overwriting the reason means the kicked table keeps only the latest kick reason
				// for each player.
				storage.exicuteSQL("UPDATE `kicked` SET `reason`='"+escapeSQL(reason)+"' WHERE `id`='"+id+"'");
			}else{
				storage.exicuteSQL("INSERT INTO `kicked` (`player`, `reason`) VALUES ('"+escapeSQL(p.getName())+"','"+escapeSQL(reason)+"')");
			}
		// An exception from the storage calls skips the kick, so the player stays connected when
		// the write fails.
		p.kickPlayer(reason);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getBanURL() {
		return banURL;
	}
}
