/*
 * Holds an item's display name and a copied lore list. Here an empty name counts as set, unlike
 * CraftBukkit, where hasDisplayName is false for it.
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Bukkit's ItemMeta: an item's display name and lore. */
public class ItemMeta {
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.setLore(lore);
		return copy;
	}
}
