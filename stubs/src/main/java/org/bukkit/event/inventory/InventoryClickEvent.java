package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's InventoryClickEvent: a player clicks a slot of the inventory open on their screen. */
public class InventoryClickEvent {
	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Player who, Inventory inventory, int slot) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** The item in the clicked slot, or null when it is empty. */
	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
