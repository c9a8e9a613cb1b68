package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the colours the plug-ins name, each written as the section sign
 * and its code.
 */
public enum ChatColor {
	AQUA('b'), DARK_AQUA('3'), GREEN('a'), RED('c'), DARK_RED('4'), MAGIC('k');

	private final char code;

	private ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/** Turns each altColorChar that comes before a colour or format code into the section sign. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char next = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(next) >= 0) {
				chars[i] = '\u00a7';
				chars[i + 1] = next;
			}
		}
		return new String(chars);
	}
}
