package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for Bukkit's ItemStack: an item that keeps its own copy of its meta. */
public class ItemStack {
	private final Material type;
	private final short durability;
	private ItemMeta meta;

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return durability;
	}

	public int getTypeId() {
		return type.getId();
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** A copy: changes show only once it is set again. */
	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}
}
