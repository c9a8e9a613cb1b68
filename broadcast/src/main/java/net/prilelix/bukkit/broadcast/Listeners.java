package net.prilelix.bukkit.broadcast;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * 
 *Listen for Player Join / Events Such As Quit...
 *
 */
public class Listeners implements Listener {

	Main pl;
	
	public Listeners(Main pl) {
		this.pl = pl;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		pl.log.info(e.getPlayer().getName()); // Logging Debug Info If We Getting A Player Name
		//Minimum Allowed Players To Start Broadcasting Messages Began!
		if(!pl.broadcast && pl.getServer().getOnlinePlayers().size() >= pl.minPLs && pl.tid == -1){
			pl.log.info("Starting broadcasts, Minimum Players requirement has been met");
    		// A delay of 0 sends the first broadcast at once. The period is 10 * interval ticks:
    		// the default 600 gives 6000 ticks, which is 300 seconds at 20 ticks per second.
    		pl.tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
            	@Override
            	public void run()
            	{
            		// Failures are printed here instead of being thrown back to the scheduler.
            		try {
    					pl.broadcastMessage(pl.idMSG);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}
            }, 0, 10 * pl.interval);
		}
		
		//Update Available?
		//Show Update Details IF Player Has OP Only.
		if (e.getPlayer().isOp()) { 
			// This reads the result held by Main.updater, which the scheduled update check sets.
			pl.startUpdateTask(e.getPlayer());
		}
	}
	
	@EventHandler
	public void onQuit(final PlayerQuitEvent e) {
		// During PlayerQuitEvent the leaving player still counts as online, so the count is taken
		// one tick later.
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable() { // Wait UNTIL One Tick AFTER Player Quit!
			
			@Override
			public void run() {
				if (pl.broadcast && pl.getServer().getOnlinePlayers().size() < pl.minPLs) {
					pl.broadcast = false;
					Bukkit.getScheduler().cancelTask(pl.tid);
					// Resetting to -1 lets onJoin start the task again once enough players are
					// online.
					pl.tid = -1;
			    	pl.log.info("Stopping broadcasts, Minimum Players for broadcasts are: " + pl.minPLs + " Current online Players: " +pl.getServer().getOnlinePlayers().size());
				} 
		}}, 1);
	}

}
