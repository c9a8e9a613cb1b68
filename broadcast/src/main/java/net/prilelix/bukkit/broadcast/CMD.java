package net.prilelix.bukkit.broadcast;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 
 * Handle the Basic Command For the Plugin
 * 
 */
public class CMD implements CommandExecutor{

	Main pl;
	
	public CMD(Main main) {
		pl = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Handle the Command
		if (cmd.getName().equalsIgnoreCase("sb")){
			if(!(sender instanceof Player)){
				pl.log.warning(pl.prefix +"Sorry, All Commands Are Only Allowed IN-Game. (For Now)");
				return true;
			}
			// Senders other than players are turned away above.
			Player player = (Player) sender;
			if(!player.isOp()) {
				player.sendMessage(pl.prefix + ChatColor.RED + " You Cannot Use This Command!");
				return true;
			}
			if (args.length >0) { //Sub Command
				if (args[0].equalsIgnoreCase("reload")) {
					pl.reset();
					player.sendMessage(pl.prefix + "The Config Was Reloaded!");
				}else if (args[0].equalsIgnoreCase("debug")) {
					// No branch here turns debug off again, so it stays on until the plugin is
					// loaded again.
					Main.debug = true;
				}else {
					player.sendMessage(pl.prefix + ChatColor.RED + "Please Use the correct sub command: Reload");
				}
			} else { //No Sub Command, Normal Usage "/sb" Show The GUI
				pl.gui.addPlayer(player);
			}
		}
		// Always returning true means Bukkit never prints the usage text for this command.
		return true;
	}
}
