/*
 * Handles a kick command from the console or from a player. The first argument names an online
 * target, and any remaining arguments replace the default plugin.kickMSG as the reason passed to
 * plugin.kickPlayer. Players need bans.mod, bans.admin or operator status, while the console has
 * no permission check. Unlike banning, this code gives no exemption to operators or bans.ignore
 * holders. It queues nothing when the target is offline and only reports that the kick could not
 * happen.
 */
package net.prilelix.bukkit.bansystem.cmds;

import net.prilelix.bukkit.bansystem.BanSystem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KickCMD implements CommandExecutor {

    BanSystem plugin = BanSystem.getInstance();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lable, String[] args) {

        if (!(sender instanceof Player)) {
            String reason = plugin.kickMSG;

            if (args.length > 0) {

                Player p = Bukkit.getPlayer(args[0]);

                if (args.length > 1) {
                    reason = "";
                    // Each extra argument is appended with a trailing space, so 'kick Alex spam'
                    // yields the reason 'spam ', and a call with only a name keeps kickMSG.
                    for (int i = 1; i <= args.length-1; i++) {
                        reason += args[i] + " ";
                    }
                }
                
                if (p != null) {

                    plugin.kickPlayer(p, reason);
                    BanSystem.log.info(BanSystem.prefix+" You've Kicked " + p.getName());
                    return true;

                } else {
                    BanSystem.log.info(BanSystem.prefix +" You Can Not Kick A Offline Player!");
                    
                }
            } else {
                BanSystem.log.severe(BanSystem.prefix+" You Need To Add A Player After The Command.");
            }

        } else {
            String reason = plugin.kickMSG;
            Player player = (Player) sender;

            // Any one of the three grants access; bans.mod is accepted here, whereas the ban
            // commands require bans.admin.
            if ( !player.hasPermission("bans.mod") && !player.hasPermission("bans.admin")  && !player.isOp()) {
                player.sendMessage(BanSystem.prefix+" You Are Not Allowed To Use That Command!");
                return false;
            }

            if (args.length > 0) {

                Player p = Bukkit.getPlayer(args[0]);

                if (args.length > 1) {
                    reason = "";
                     for (int i = 1; i <= args.length-1; i++) {
                        reason += args[i] + " ";
                    }
                }
                if (p != null) {

                    plugin.kickPlayer(p, reason);
                    player.sendMessage(BanSystem.prefix+" You've Kicked "+ChatColor.AQUA + p.getName()+ChatColor.GREEN + " For " + ChatColor.RED +reason);
                    return true;

                } else {
                    player.sendMessage(BanSystem.prefix + ChatColor.DARK_RED+ " You Can Not Kick A Offline Player!");
                    
                }

            } else {
                player.sendMessage(BanSystem.prefix+ ChatColor.DARK_RED + " You Need To Add A Player After The Command.");
               
            }
        }
        // Reached on every path that did not kick someone, including a missing argument or an
        // offline target.
        return false;
    }
}
