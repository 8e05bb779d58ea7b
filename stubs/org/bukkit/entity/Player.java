// Stand-in for Bukkit's Player, an API not served here.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	public Player(Set<String> permissions, PrintStream out) {
		super(permissions, out);
	}
}
