package org.bukkit.command;

import org.bukkit.Bukkit;

/** Stand-in for Bukkit's ConsoleCommandSender: what it is sent is printed on the console. */
public class ConsoleCommandSender implements CommandSender {
	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(message);
	}
}
