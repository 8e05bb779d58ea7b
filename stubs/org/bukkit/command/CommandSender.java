// Stand-in for Bukkit's CommandSender, an API not served here: prints its messages.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.Set;

public class CommandSender {
	private final Set<String> permissions;
	private final PrintStream out;

	/** Takes the permission names in lower case, as they compare case-insensitively. */
	public CommandSender(Set<String> permissions, PrintStream out) {
		this.permissions = permissions;
		this.out = out;
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name.toLowerCase());
	}

	public void sendMessage(String message) {
		out.println(message);
	}
}
