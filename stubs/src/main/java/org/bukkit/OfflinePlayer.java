package org.bukkit;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's OfflinePlayer: a player known by name, online or not. */
public interface OfflinePlayer {
	String getName();

	boolean isOnline();

	boolean isOp();

	/** The online player, or null. */
	Player getPlayer();
}
