/*
 * Lists banned names for the console or a player. It first calls plugin.updateBans, then takes the
 * plugin's name-to-Boolean map and prints its size followed by one line per entry.
 */
package net.prilelix.bukkit.bansystem.cmds;

import java.util.HashMap;

import net.prilelix.bukkit.bansystem.BanSystem;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanList implements CommandExecutor {
	/**
	 * Replaced by the plugin's map on every call, so it only holds the data from the latest
	 * listing.
	 */
	public HashMap<String, Boolean> banned = new HashMap<String, Boolean>();

	public boolean onCommand(CommandSender sender, Command cmd, String lable,
			String[] args) {

		BanSystem plugin = BanSystem.getInstance();
		plugin.updateBans(""); 
		banned = plugin.getBannedList();

		// Counts every key, including any whose value is false, and the per-entry lines show that
		// Boolean as 'Is Banned'.
		int size = banned.size();

		if (!(sender instanceof Player)) {
			if (size < 1) {
				BanSystem.log
						.info(BanSystem.prefix+ "There are not any Banned Players!");
				return true;
			}
			
			BanSystem.log.info(BanSystem.prefix +" Total Number Of Banned Players: "+ size);
			
			for (String p : banned.keySet())
				BanSystem.log.info("Player: " + p+ " Is Banned: " + banned.get(p));
			return true;
		} else {
			Player player = (Player) sender;
			if (size < 1) {
				player.sendMessage(BanSystem.prefix
						+ "There are not any Banned Players!");
				return true;
			}
			
			player.sendMessage(BanSystem.prefix+ " Total Number Of Banned Players: " + size);
			
			for (String p : banned.keySet())
				player.sendMessage(ChatColor.GREEN + "Player: "+ p + " Is Banned: " + banned.get(p));

		}
		return true;
	}
}
