// Stand-in for Bukkit's Command, an API not served here: ExInfo reads nothing from it.
package org.bukkit.command;

public class Command {
}
