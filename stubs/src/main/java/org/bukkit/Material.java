package org.bukkit;

/** Stand-in for Bukkit's Material: the items the menus show, with their 1.12 ids. */
public enum Material {
	STAINED_GLASS_PANE(160), CHEST(54), BARRIER(166), BOOK(340), REDSTONE_BLOCK(152), EMERALD_BLOCK(133);

	private final int id;

	private Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
