// Stand-in for Bukkit's ChatColor, an API not served here: the colours ExInfo uses.
package org.bukkit;

public enum ChatColor {
	DARK_GRAY('8'), GRAY('7'), DARK_RED('4'), GOLD('6'), AQUA('b'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}
}
