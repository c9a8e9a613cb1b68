/*
 * Adds a coloured severity tag to each message and sends it to the server console rather than a
 * logger.
 */
package net.prilelix.bukkit.bansystem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class BanLogger {
	
	public void info(String msg){
		sendMSG(ChatColor.GREEN+"[INFO] " +msg);
	}
	public void warning(String msg){
		sendMSG(ChatColor.RED+"[WARNING] "+msg);
	}
	public void severe(String msg){
		sendMSG(ChatColor.DARK_RED+"[SEVERE] "+msg);
	}
	private void sendMSG(String msg){
		Bukkit.getConsoleSender().sendMessage(msg);
	}

}
