package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit's Player: a player on the server (the host's class is CraftPlayer). */
public interface Player extends CommandSender, OfflinePlayer {
	String getDisplayName();

	boolean hasPermission(String permission);

	void kickPlayer(String reason);

	void openInventory(Inventory inventory);

	void closeInventory();
}
