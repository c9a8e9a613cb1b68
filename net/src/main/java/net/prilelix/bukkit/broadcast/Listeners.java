/*
 * Starts and stops the automatic broadcasts as players join and leave, using Main's minPLs
 * threshold and the shared task id in Main.tid; operators who join are also shown the last
 * update-check result.
 */
package net.prilelix.bukkit.broadcast;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listeners implements Listener {
	Main pl;

	public Listeners(Main pl) {
		this.pl = pl;
	}

		@EventHandler
		public void onJoin(PlayerJoinEvent e) {
		// broadcast only becomes true inside Main.broadcastMessage, so with minPLs 2 the task is
		// scheduled on the second join while broadcast is still false.
		if(!pl.broadcast && pl.getServer().getOnlinePlayers().size() >= pl.minPLs) {
			pl.tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {

				@Override
				public void run() {
						try {
							pl.broadcastMessage(pl.idMSG);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0L, (pl.interval*10));
		}
			if(e.getPlayer().isOp()) {
				pl.startUpdateTask(e.getPlayer());
			}
	}
		@EventHandler
		public void onQuit(PlayerQuitEvent e) {
		// Cancels the task once the count is at or below minPLs and clears broadcast, so a later
		// join can schedule it again.
		if(pl.broadcast && pl.getServer().getOnlinePlayers().size() <= pl.minPLs) {
			pl.broadcast = false;
			Bukkit.getScheduler().cancelTask(pl.tid);
		}
	}
}
