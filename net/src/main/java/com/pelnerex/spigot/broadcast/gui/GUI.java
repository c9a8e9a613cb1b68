/*
 * Builds and drives a chest-style admin menu. addPlayer opens an empty 27-slot inventory titled
 * with the prefix and starts a Timer for it. click handles picks in any inventory whose title
 * starts with that prefix. Picking a main-menu entry stops the Timer, replaces the shared static
 * inv with a "Send Msg" or "Start/Stop" inventory, fills it through updInv and opens it. From
 * there a chosen message is sent to every online player, or Main's repeating broadcast task is
 * cancelled or scheduled through plugin.tid and plugin.running.
 */
package com.pelnerex.spigot.broadcast.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.prilelix.bukkit.broadcast.Main;
import net.prilelix.bukkit.broadcast.msg.Message;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUI implements Listener{
	
	/**
	 * Held statically, so every GUI instance and every viewer shares one current menu, and each
	 * menu switch replaces it before updInv fills it.
	 */
	static Inventory inv;
	static Inventory prizeInv;
	Random random = new Random();
	Main plugin;
	/**
	 * The Timer for the menu now open; click stops it and drops the reference before switching
	 * menus.
	 */
	Timer timer;
	/**
	 * Menu titles are this prefix plus an optional suffix, and click matches on them, so changing
	 * it changes which inventories count as menus.
	 */
	String prefix = ChatColor.DARK_AQUA + "[Super Broadcast] " + ChatColor.GREEN;
	/**
	 * Border slots of a 27-slot, three-row inventory: the top row 0–8, slots 9 and 17 at the ends
	 * of the middle row, and the bottom row 18–26.
	 */
	int[] frame = {
			0,1,2,3,4,5,6,7,8,9,
			17,18,19,20,21,22,23,24,25,26
	};
	int[] doorFrame = {
			11,12,13,14,15
	};
	/**
	 * Scratch buffer for setUpItem, filled per call and cleared once the meta is written, so lore
	 * lines never carry over to the next item.
	 */
	List<String> lore = new ArrayList<String>();
	/**
	 * Pane colours chosen at random for each border slot every time a menu is filled.
	 */
	DyeColor[] colors = {DyeColor.RED, DyeColor.ORANGE, DyeColor.YELLOW, DyeColor.LIME, DyeColor.LIGHT_BLUE, DyeColor.MAGENTA, DyeColor.BLACK};
	public GUI(final Main pl) {
		plugin = pl;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	/**
	 * Opens the main menu, whose title is exactly prefix; click matches that title with equals.
	 */
	public void addPlayer(Player player) {
		inv = Bukkit.createInventory(null, 27,prefix);
		timer = new Timer(this, 0);
		timer.start(2);
		player.openInventory(inv);
	}
	/**
	 * The title ends in " On/Off", which matches none of click's menu branches, so clicks there
	 * are only cancelled by the prefix check.
	 */
	public void updateInv(String name, Player p) {
		inv = Bukkit.createInventory(null, 27,prefix+" On/Off");
		timer = new Timer(this, 2);
		timer.start(2);
		p.openInventory(inv);
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		// Every menu's title starts with the prefix. Cancelling keeps the items from being taken out
		// of the menu.
		if(e.getInventory().getTitle().startsWith(prefix)) {
			e.setCancelled(true);
		}
		// An empty slot or an unnamed item is no menu entry.
		if(e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta() || !e.getCurrentItem().getItemMeta().hasDisplayName()) {
			return;
		}
		if(e.getInventory().getTitle().equals(prefix)) {
			if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Start/Stop Broadcasts")) {
				// The running Timer is stopped before the switch, and the new title " Start/Stop"
				// sends the next click into the branch further down.
				inv = null;
				timer.stop();
				timer = null;
				inv = Bukkit.createInventory(null, 27,prefix + " Start/Stop");
				p.closeInventory();
				updInv(2);
				p.openInventory(inv);
			} else {if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Send Msg")) {
				inv = null;
				timer.stop();
				timer = null;
				inv = Bukkit.createInventory(null, 27,prefix + " Send Msg");
				p.closeInventory();
				updInv(1);
				p.openInventory(inv);
			}
			}
		} else {if(e.getInventory().getTitle().equals(prefix + " Send Msg")) {
			if(e.getCurrentItem().hasItemMeta()) {
				// Books in this menu carry the message id as their name, so the name is parsed
				// back to an int and compared with each message's id; the matching list index is
				// what gets sent.
				int id = Integer.parseInt(e.getCurrentItem().getItemMeta().getDisplayName());
				for(int index = 0; plugin.fm.messages.size() > index; index++) {
					Message msg = plugin.fm.messages.get(index);
					if(Integer.parseInt(msg.id()) == id) {
						for(Player p2: Bukkit.getOnlinePlayers()) {
							plugin.fm.send(p2, index);
							p.closeInventory();
						}
					}
				}
			}
			return;
			} else {if(e.getInventory().getTitle().equals(prefix + " Start/Stop")) {
				e.setCancelled(true);
				if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Disable Broadcasts")) {
					// running is 1 while the repeating task stored in plugin.tid is scheduled, and
					// cancelling by that id stops the auto broadcasts.
					if(plugin.running == 1) {
						Bukkit.getServer().getScheduler().cancelTask(plugin.tid);
						p.sendMessage(plugin.prefix+"Stoped Auto Broadcasts.");
						plugin.running = 0;
					} else {
						p.sendMessage(plugin.prefix+"Broadcasts Are Not Running!");}
						p.closeInventory();
					} else {if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Enable Broadcasts")) {
					if(plugin.running == 1) {
						p.sendMessage(plugin.prefix+"Broadcasts Are Still Running!");
					} else {
						// Same task Main schedules: it calls broadcastMessage with the current
						// idMSG, starts at once and repeats every interval*10 ticks, so an
						// interval of 60 gives 600 ticks, about 30 seconds at 20 ticks per second.
						plugin.tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

							@Override
							public void run() {
									try {
										plugin.broadcastMessage(plugin.idMSG);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 0L, (plugin.interval*10));
						p.sendMessage(plugin.prefix+"Started Auto Broadcasts.");
					plugin.running = 1;
					}
					p.closeInventory();
					}
					}
				}
			}
		}
	}
		
	
	/**
	 * Fills the static inv for one menu: 0 is the main menu, 1 the message list, 2 the Start/Stop
	 * menu, and any other id leaves it unchanged. Border panes have non-empty names, so click does
	 * not return early on them, but they match no action.
	 */
	public void updInv(int invID) {
		if(invID == 0) {
			for(int slot: frame) {
				ItemStack pane = new ItemStack(Material.STAINED_GLASS_PANE, 1, colors[random.nextInt(colors.length)].getDyeData());
				inv = setUpItem(inv, slot, pane, ChatColor.DARK_AQUA + "" + ChatColor.MAGIC + "HITHERE");
			}
			ItemStack chest = new ItemStack(Material.CHEST, 1);
			inv = setUpItem(inv, 11, chest, ChatColor.DARK_AQUA + "Start/Stop Broadcasts");
			inv = setUpItem(inv, 13, new ItemStack(Material.BARRIER, 1), ChatColor.DARK_AQUA + "Send Msg");
			}
		
		else {
			if(invID == 1) {
				// Places one book per message and stops when either the messages or the slots run
				// out: with 30 messages and 27 slots, books fill slots 0 to 26 and the rest are
				// left out.
				for(int i = 0; i <= plugin.fm.messages.size(); i++) {
					if(i == plugin.fm.messages.size() || i == inv.getSize())
						break;
					else{
						Message message = plugin.fm.messages.get(i);
						inv = setUpItem(inv, i, new ItemStack(Material.BOOK, 1), message.id(), ChatColor.DARK_AQUA + "Type:" + ChatColor.GREEN + message.getType(), ChatColor.DARK_AQUA + "Msg" + ChatColor.GREEN +message.getMSG());
					}
				}
			} else {
				if(invID == 2) {
					for(int slot: frame) {
						ItemStack pane = new ItemStack(Material.STAINED_GLASS_PANE, 1, colors[random.nextInt(colors.length)].getDyeData());
						inv = setUpItem(inv, slot, pane, ChatColor.DARK_AQUA + "" + ChatColor.MAGIC + "HITHERE");
					}
					ItemStack off = new ItemStack(Material.REDSTONE_BLOCK, 1);
					ItemStack on = new ItemStack(Material.EMERALD_BLOCK, 1);
					inv = setUpItem(inv, 11, off, ChatColor.DARK_AQUA + "Disable Broadcasts");
					inv = setUpItem(inv, 13, on, ChatColor.DARK_AQUA + "Enable Broadcasts");
				}
		}
	}
}
		
	/**
	 * Puts stack in the slot, then rewrites the stored item's meta with the display name and any
	 * lore lines. It returns the same inventory, or null if any step throws, and callers store
	 * that result back into inv.
	 */
	public Inventory setUpItem(Inventory inv, int slot, ItemStack stack, String displayName, String...lore) {
		try {
		inv.setItem(slot, stack);
		ItemMeta meta = inv.getItem(slot).getItemMeta();
		meta.setDisplayName(displayName);
		for(int i = 0; i < lore.length; i++) {
			this.lore.add(lore[i]);
		}
		if(this.lore.size() > 0) {
			meta.setLore(this.lore);
		}
		inv.getItem(slot).setItemMeta(meta);
		this.lore.clear();
		return inv;
		} catch (Exception ex) { return null;}
		}
			
		}
