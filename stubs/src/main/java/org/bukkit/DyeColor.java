package org.bukkit;

/** Stand-in for Bukkit's DyeColor: the colours the menu border uses, with their dye data values. */
public enum DyeColor {
	RED(1), ORANGE(14), YELLOW(11), LIME(10), LIGHT_BLUE(12), MAGENTA(13), BLACK(0);

	private final byte dyeData;

	private DyeColor(int dyeData) {
		this.dyeData = (byte) dyeData;
	}

	public byte getDyeData() {
		return dyeData;
	}
}
