package com.pelnerex.spigot.broadcast.gui;

import org.bukkit.Bukkit;

/**
 * Rebuilds one of the GUI's menus on the server's scheduler, so the open menu fills and its border
 * keeps changing colour.
 */
public class Timer {
	GUI gui;
	int invID;
	int task = -1;

	public Timer(GUI gui, int invID) {
		this.gui = gui;
		this.invID = invID;
	}

	public void start(long period) {
		task = Bukkit.getScheduler().scheduleSyncRepeatingTask(gui.plugin, new Runnable() {
			@Override
			public void run() {
				gui.updInv(invID);
			}
		}, 0L, period);
	}

	public void stop() {
		Bukkit.getScheduler().cancelTask(task);
	}
}
