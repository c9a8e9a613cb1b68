/*
 * Keeps banned players off the server at two login stages and tells operators the outcome of the
 * plugin's update check. The async pre-login handler rejects names marked true in the plugin's
 * Banned map with their stored reason, and bans names queued in toBan before rejecting them. The
 * later login handler repeats the Banned check by name, then sends ops an update message. Both
 * handlers read this shared state from the one plugin instance.
 */
package net.prilelix.bukkit.bansystem.listeners;

import net.md_5.bungee.api.ChatColor;
import net.prilelix.bukkit.bansystem.BanSystem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerListeners implements Listener {
	
	/**
	 * Fetched once when the listener is constructed, so it holds whatever getInstance returns at
	 * that moment.
	 */
	BanSystem plugin = BanSystem.getInstance();
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(PlayerLoginEvent e) {
		Player p = e.getPlayer();
		// Comparing against Boolean.TRUE treats a missing name (null) and a false entry alike as
		// not banned, with no unboxing of null.
		if(Boolean.TRUE.equals(plugin.Banned.get(p.getName()))) {
			e.setKickMessage(plugin.BanReason.get(p.getName()));	
			e.setResult(PlayerLoginEvent.Result.KICK_BANNED);
		}
		// This runs whether or not the kick above was set, so a banned op still gets the update
		// messages. There is no result until the update check at start has answered.
		if(p.isOp() && plugin.result != null) {

			// Any result other than the three handled ones sends no message.
			switch(plugin.result) {
			case NO_UPDATE:
				p.sendMessage(BanSystem.prefix + " is up to date.");
				break;
			case FAIL_SPIGOT:
				p.sendMessage(BanSystem.prefix + ChatColor.RED +"Could Not contact Spigot To Check for the Update!");
				break;
			case UPDATE_AVAILABLE:
				String version = plugin.updater.getVersion();
				p.sendMessage(ChatColor.AQUA + "============================================");
				p.sendMessage(ChatColor.AQUA + "An Update is available:");
				p.sendMessage(ChatColor.AQUA + "Ban Systems Version " + version);
				p.sendMessage(ChatColor.AQUA + "============================================");
				break;
			default:
				break;
			}
		}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPreJoin(AsyncPlayerPreLoginEvent e) {
		BanSystem.log.info( BanSystem.prefix + "Player: " + e.getName() + " Is Logging In");
		// The else-if means a name already banned is never checked against the toBan queue.
		if(Boolean.TRUE.equals(plugin.Banned.get(e.getName()))) {
			BanSystem.log.info("The Player: " + e.getName()+ " Is Banned!");
			e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, plugin.BanReason.get(e.getName()));
		} else if(plugin.toBan.contains(e.getName())) {
			BanSystem.log.info("The Player: " +e.getName()+ " Is Now Banned!");
			// The ban is stored before the login is refused, so the next attempt is caught by the
			// Banned check above.
			plugin.banPlayer(Bukkit.getOfflinePlayer(e.getName()), "Banned While Offline.");
			e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, "You Where Banned While Offline, Please Go To " + plugin.getBanURL() + " For More Info." );
		}
	}
}
