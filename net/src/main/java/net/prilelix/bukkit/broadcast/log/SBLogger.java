/*
 * Sends level-tagged messages to the server console: info, warning and severe prepend a colour and
 * tag, then sendMSG delivers them.
 */
package net.prilelix.bukkit.broadcast.log;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class SBLogger {
	
	public void info(String msg){
		sendMSG(ChatColor.GREEN + "[INFO] " + msg);
	}
	
	public void warning(String msg){
		sendMSG(ChatColor.RED + "[WARNING] " + msg);
	}
	
	public void severe(String msg){
		sendMSG(ChatColor.DARK_RED + "[SEVERE] " + msg);
	}
	
	private void sendMSG(String msg){
		Bukkit.getConsoleSender().sendMessage(msg);
	}
}
