/*
 * Lifts a ban when an in-game player asks, while a console request is refused with a log warning.
 * The named player is looked up with Bukkit.getOfflinePlayer. plugin.unBanPlayer then receives the
 * sender together with the live Player if the target is online, or the OfflinePlayer if not.
 */
package net.prilelix.bukkit.bansystem.cmds;

import net.prilelix.bukkit.bansystem.BanSystem;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnBanCMD implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lable, String[] args) {

        BanSystem plugin = BanSystem.getInstance();

        if (!(sender instanceof Player)) {
            BanSystem.log.warning(BanSystem.prefix + " Sorry You Must Be A Player To Use This Command!");

        } else {
            Player player = (Player) sender;

            if (args.length > 0) {
                // Bukkit.getOfflinePlayer returns an object for any name, so both branches below
                // always have a target to pass on.
                OfflinePlayer p = Bukkit.getOfflinePlayer(args[0]);

                if (p.isOnline()) {// spelare online
                    plugin.unBanPlayer(p.getPlayer(), player);
                    player.sendMessage(BanSystem.prefix+" You've Un-Banned "+ChatColor.RED + p.getName());

                } else {
                    plugin.unBanPlayer(p, player);
                    player.sendMessage(BanSystem.prefix + " You've Un-Banned "+ChatColor.RED + p.getName());
                }
            }
        }
        return false;
    }
}
