/*
 * Handles the sb command: only in-game operators may use it, a reload argument rebuilds the
 * message list through Main.reset, any other argument gets an error, and no argument opens the GUI
 * main menu.
 */
package net.prilelix.bukkit.broadcast;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CMD implements CommandExecutor {
	Main pl;
	public CMD(Main main) {
		pl = main;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if(cmd.getName().equalsIgnoreCase("sb")) {
			// Senders other than players are turned away before the cast to Player below.
			if(!(sender instanceof Player)) {
				pl.log.warning(pl.prefix+"Sorry, All Commands Are Only Allowed IN-Game. (For Now)");
				return true;
			} else {
			Player player = (Player) sender;
			if(!player.isOp()) {
				player.sendMessage(pl.prefix + ChatColor.RED + " You Cannot Use This Command!");
				return true;
			}
			if(args.length > 0) {
				if(args[0].equalsIgnoreCase("reload")) {
					pl.reset();
					player.sendMessage(pl.prefix + "The Config Was Reloaded!");
				} else {
					player.sendMessage(pl.prefix + ChatColor.RED + "Please Use the correct sub command: Reload");
				}
			} else {
				pl.gui.addPlayer(player);
			}
		}
		}
		// Returns true on every path, so Bukkit never falls back to printing the command's usage
		// text.
		return true;
	}
}
