package net.prilelix.bukkit.broadcast;

import com.pelnerex.spigot.broadcast.gui.GUI;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.prilelix.bukkit.broadcast.log.SBLogger;
import net.prilelix.bukkit.broadcast.msg.FanceMSG;
import net.prilelix.bukkit.broadcast.msg.FanceMSG.Actions;
import net.prilelix.bukkit.broadcast.msg.Message;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 
 * Super Broadcast Plugin Main Class.
 * This is where the magic starts, this class handles the broadcasting tasks etc and initializes other objects.
 * 
 */
public class Main extends JavaPlugin implements Listener{
	
	public String prefix = ChatColor.DARK_AQUA+"[Super Broadcast] "+ChatColor.GREEN; //The Prefix To Show For Console And Player(s)
	public String bprefix; //The Config Prefix To Show In the Broadcasts
	public SBLogger log; //The SBLogger Class
	public FanceMSG fm; //The FanceMSG Class
	static boolean debug = false; //Debug Mode?
	/**
	 * -1 means no broadcast task is scheduled. onEnable always overwrites this value.
	 */
	public int tid = 0; //Task ID
	public int running = 1; //Is Plugin Running?
	/**
	 * Multiplied by 10 to get the repeat period in ticks. The "Interval" config value replaces
	 * this default.
	 */
	public long interval = 600L; //The Broadcast Interval
	/**
	 * Advanced only when a broadcast is actually sent, and wrapped back to 0 by broadcastMessage.
	 */
	public int idMSG = 0; //Next Message To Send (Used To Stop The Repeat Of The Same Message IF There Is X Amount Of Players Online)
	public int minPLs = 1; //Minimum Players To Allow Auto Broadcasting
	public String version; //Version
	public int update; //Update Task ID
	public GUI gui; //GUI Instance
	public boolean updaterun; //Has The Update Been Checked?
	Update updater; //Update Instance
	static Main pl; //Plugin Instance
	
	public boolean broadcast = false; //Should We Broadcast A Msg?
	
	@Override
	public void onEnable(){
		//Initialize Other Objects
		log = new SBLogger();
		fm = new FanceMSG(this);
		gui = new GUI(this);
		
		getServer().getPluginManager().registerEvents(new Listeners(this), this); //Listeners
		// getInstance() returns null until this line runs. The update task reads it, so it must be
		// scheduled after this.
		pl = this;
		version = getDescription().getVersion();
		
		// Writes the bundled config only when no config file exists yet, before any values are
		// read.
		saveDefaultConfig(); 
		
		//Load Setting From The Config
		minPLs = getConfig().getInt("Min-Players");
		interval = getConfig().getInt("Interval");
		bprefix = getConfig().getString("Prefix");
		if(bprefix == null || bprefix.trim().equals("")) {
			logEvent(Level.WARNING,"You Should Set A Prefix!");
		}
		
		loadMSG();
		getCommand("sb").setExecutor(new CMD(this)); // The Sub Commands etc For The Plugin
		
		// Start Broadcasting If Any Players Are Already Online
		if(!getServer().getOnlinePlayers().isEmpty()){
    		tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            	@Override
            	public void run()
            	{
            		try {
    					broadcastMessage(idMSG);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}
            }, 0, 10 * interval);
		} else {
			// -1 lets Listeners.onJoin schedule the broadcast task later.
			tid = -1;
			pl.log.info("Broadcasts not starting, Minimum Players for broadcasts are: " + minPLs + " Current online Players: " +getServer().getOnlinePlayers().size());
		}
		
		// Check For Update Periodically (Also Checks On Startup)
		startUpdateTask(); 
	}
	
	/**
	 * This Method Checks for an update on Spigot.
	 * This Task Checks On Startup and then is scheduled to run every X long
	 * 
	 */
	private void startUpdateTask() {
		// The first check runs at once. After that it repeats every 10 * 3600 = 36000 ticks, which
		// is 30 minutes at 20 ticks per second.
		update = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
        	@Override
        	public void run()
        	{
        		// A new Update is built on every run. startUpdateTask(Player) reads whichever one
        		// was built last.
        		updater = new Update(Main.getInstance(), 9188, false); //The ID Of Our Plugin On spigotmc.org
				Update.UpdateResult result = updater.getResult();
				switch(result){
				case FAIL_NOVERSION:
					logEvent(Level.SEVERE,prefix + "Uh Oh, Could Not contact Spigot To Check for the Update!");
					break;
				case NO_UPDATE:
					logEvent(Level.INFO , " is up to date.");
					break;
				case UPDATE_AVAILABLE:
					version = updater.getVersion();
					logEvent(Level.INFO, ChatColor.AQUA+ "============================================");
					logEvent(Level.INFO, ChatColor.AQUA + "An Update is available:");
					logEvent(Level.INFO,ChatColor.AQUA + "Super Broadcaster Version "+ version);
					logEvent(Level.INFO, ChatColor.AQUA+ "============================================");
					break;
				default:
					logEvent(Level.WARNING, result.toString());
				}
        	}
        }, 0, 10 * 3600);
	}

	/**
	 * Same As startUpdateTask(); method But Send a Message to a Player
	 * @param p - The Player
	 */
	void startUpdateTask(Player p) {
		// This needs updater to have been set by at least one run of the scheduled check.
		Update.UpdateResult result = updater.getResult();
		switch(result){
			case FAIL_NOVERSION:
				sendMessage(p,prefix + ChatColor.RED + "Uh Oh, Could Not contact Spigot To Check for the Update!");
				break;
			case NO_UPDATE:
				sendMessage(p ," is up to date.");
				break;
			case UPDATE_AVAILABLE:
				version = updater.getVersion();
				sendMessage(p, ChatColor.AQUA+ "============================================");
				sendMessage(p, ChatColor.AQUA + "An Update is available:");
				sendMessage(p,ChatColor.AQUA + "Super Broadcaster Version "+ version);
				sendMessage(p, ChatColor.AQUA+ "============================================");
				break;
			default:
				logEvent(Level.WARNING, result.toString());
		}
	}
	
	/**
	 * @return Main Instance - Used By The Update Class.
	 */
	protected static Main getInstance(){
		return pl;
	}
	
	/**
	 * Auto Broadcast A Message From The Ones In The Config.
	 * @param id The msg ID, When It Reaches Max It Gets Reset To Zero
	 */
	@SuppressWarnings("deprecation")
	public void broadcastMessage(int id) {
		// Only this method and reset() set broadcast to true, both only with enough players online.
		// The quit handler in Listeners clears it.
		if (Bukkit.getServer().getOnlinePlayers().size() >= minPLs) {
			broadcast = true;
		}
		//MSG ID Higher Or Equal To Max, Reset To Zero.
		if (id >= fm.getMessages().size()) {
			log.info(prefix + " Message ID Reset");
			id = 0;
			idMSG=0;
		}
		
		if (broadcast) {
			log.info(prefix + " Broadcasting Message ID: " + id);
			for(Player p : Bukkit.getServer().getOnlinePlayers()){
				fm.send(p, id);
			}
			// Callers pass idMSG, so the next run sends the following message.
			idMSG ++;
		}else if (debug) {
			log.warning(prefix + "There Was An Issue Debug Info: Send Broadcast:" +broadcast +" Online Players And Minimum Players: " + Bukkit.getServer().getOnlinePlayers().size() +" - "+minPLs);
		}
	}
	
	/**
	 * Load Msg From The Config.
	 * This Uses the %hover% and %command% Vaibles.
	 * Might Want To Clean Up This In The Future
	 */
	public void loadMSG(){
		// Re-reads the file so that reset() picks up edits made while the server runs.
		reloadConfig(); // Reload the config to load the new mesage(s)
		List<String> mlist = getConfig().getStringList("msg");
		List<String> listToSend = new ArrayList<String>();
		if(mlist.size() > 0) { // More Than 0 Messages Yep Load Them
			for(int i =0; i < mlist.size();i++) {
				String msg =mlist.get(i); //The String
				// Example: "Visit our site%hover%(Opens info)" gives lastWord "site", text "Visit our "
				// and info "Opens info". The line needs "(" before ")", or substring throws.
				if(msg.toLowerCase().contains("%hover%")) { //Hover message
						String[] parts = msg.split("%hover%"); 
						String[] words = parts[0].split(" ");
						String lastWord = words[words.length-1];
						String text = msg.substring(0, msg.indexOf(lastWord));
						String info = msg.substring(msg.indexOf("(")+1,msg.indexOf(")"));
						String hoverMsg = fm.addHoverEvent(bprefix+text, lastWord, Actions.SHOW_TEXT, info); //Adds Message To Existing List Of Msg.
						if(debug) {
							log.info(prefix+"Hover Msg Added: "+hoverMsg);
						}
						listToSend.add(hoverMsg); //Add To A List
						
				}else if (msg.toLowerCase().contains("%command%")) { //Command Message
					String[] parts = msg.split("%command%");
					String[] words = parts[0].split(" ");
					String lastWord = words[words.length-1];
					String text = msg.substring(0, msg.indexOf(lastWord));
					String info = msg.substring(msg.indexOf("(")+1,msg.indexOf(")"));
					String clickMsg = fm.addClickEvent(bprefix+text, lastWord, Actions.RUN_COMMAND, info);
					if(debug) {
						log.info(prefix+"Command Msg Added: "+clickMsg);
					}
					listToSend.add(clickMsg);
				}else if (msg.toLowerCase().startsWith("%title%")) { //Local Sub Title Msg
					// 7 is the length of "%title%", so only the text after the marker is kept.
					String title = msg.substring(7, msg.length());	
					Message message;
					if (fm.messages.size()==0){
						message =new Message(fm.messages.size(), title, Actions.TITLE);
					}else {
						message =new Message(fm.messages.size()+1, title, Actions.TITLE);	
					}
					fm.addMSG(message);
					
					if(debug) {
						log.info(prefix+"Title Message Added: "+title);
					}
				}else { //Plain Ol' Message
						listToSend.add(fm.addNormalMSG(msg)); //Add To List Of Messages
						if(debug) {
							log.info(prefix+"Normal Message Added: "+fm.addNormalMSG(msg));
						}
				}
			}
			fm.addList(listToSend); //Add All Msg To The List Of Msg To Send!
		} else { //0 Msg
			log.severe(prefix + "No Messages Found!");	
		}
	}
	
	/**
	 * This Send a Message To A Player
	 * @param p - The Player
	 * @param msg - The Message
	 */
	public void sendMessage(Player p, String msg) { 
			p.sendMessage(prefix + msg);
	}
	
	/**
	 * Log An Event
	 * @param level
	 * @param msg
	 */
	public void logEvent(Level level,String msg) {
		ConsoleCommandSender sender = Bukkit.getConsoleSender(); // Incase there is no Console To Log To...
		// INFO lines are sent without a level label. Every other level is prefixed with its name,
		// such as "WARNING".
		if (level == Level.INFO &&sender != null){
			Bukkit.getConsoleSender().sendMessage(prefix + msg);
		}else {
			Bukkit.getConsoleSender().sendMessage(prefix + level +" "+msg);
		}
	}
	
	/**
	 * Reset and reload config
	 */
	public void reset() {
		broadcast =false;
		// The old messages are emptied first so that loadMSG() does not append duplicates.
		fm.messages.clear();
		loadMSG();
		broadcast = Bukkit.getServer().getOnlinePlayers().size() >= minPLs;
	}
}
