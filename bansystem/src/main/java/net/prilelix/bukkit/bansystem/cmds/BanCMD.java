/*
 * Handles a ban command from the console or from an in-game player. The first argument names the
 * target, and any further arguments replace the default plugin.banMSG as the reason. An online
 * target is banned through plugin.banPlayer unless they are an operator or hold bans.ignore. A
 * name with no online match is added to plugin.toBan instead. Players also need bans.admin or
 * operator status, and feedback goes to BanSystem.log for the console or to chat for a player.
 */
package net.prilelix.bukkit.bansystem.cmds;

import net.prilelix.bukkit.bansystem.BanSystem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanCMD implements CommandExecutor {

	/**
	 * Taken from BanSystem.getInstance() once, when this executor is constructed, and shared by
	 * every later call.
	 */
	BanSystem plugin = BanSystem.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String lable,
			String[] args) {

		// Any exception thrown while banning or messaging is printed, and the command then returns
		// false instead of passing the exception on.
		try {

			if (!(sender instanceof Player)) {

				String reason = plugin.banMSG;

				if (args.length > 0) {// antargument
				
					Player p = Bukkit.getPlayer(args[0]);
					// Joins the arguments from index 1 onward, each followed by a space, so 'ban
					// Steve griefing spawn' gives the reason 'griefing spawn ' with a trailing
					// space.
					if (args.length > 1) {// 2 ant argument
						reason = "";
						for (int i = 1; i <= args.length - 1; i++) {
							reason += args[i] + " ";
						}
					}
					if (p != null) {// spelar online?
						if(!p.isOp() && !p.hasPermission("bans.ignore")){ //OP/NÅGON häva ?								
							plugin.banPlayer(p, reason);
							BanSystem.log.info(BanSystem.prefix + "You've Banned "+ p.getName());
							return false;
						} else {
							BanSystem.log.warning(BanSystem.prefix + "You Can Not Ban This Player!");
							return false;}
					} else {
						BanSystem.log.info(BanSystem.prefix + "You Can Not Ban A Offline Player, Bann Status Will Be Aplied When They Join!");
						plugin.toBan.add(args[0]);
						return false;
					}
				} else {
					BanSystem.log.severe(BanSystem.prefix + "You Need To Add A Player After The Command.");
					return false;
				}
			} else {
				String reason = plugin.banMSG;
				Player player = (Player) sender;
				// The sender check comes before the arguments are read, so a player without the
				// right permission never reaches a lookup or the toBan queue.
				if (!player.hasPermission("bans.admin") && !player.isOp()) {
					player.sendMessage(BanSystem.prefix + " Ypu Are Not Allowed To Use That Command!");
					return false;
				}
				if (args.length > 0) {
					Player p = Bukkit.getPlayer(args[0]);
					if (args.length > 1) {
						reason = "";
						for (int i = 1; i <= args.length - 1; i++) {
							reason += args[i] + " ";
						}
					}
					if (p != null) {
						if (!p.isOp() && !p.hasPermission("bans.ignore")) {
							plugin.banPlayer(p, reason);
							player.sendMessage(BanSystem.prefix + " You've Banned "+ p.getName()+ ChatColor.GREEN + " For "+ reason);
							return true;
						} else {
							player.sendMessage(BanSystem.prefix+ ChatColor.DARK_RED + " You Can Not Ban This Player!");
							return false;
						}
					} else {
						player.sendMessage(BanSystem.prefix + ChatColor.DARK_RED + " You Can Not Ban A Offline Player, Ban Status Will Be Applied When They Join!");
						plugin.toBan.add(args[0]);
						return false;
					}
				} else {
					player.sendMessage(BanSystem.prefix+ ChatColor.DARK_RED+ " You Need To Add A Player After The Command.");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
