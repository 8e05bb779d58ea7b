// Stand-in for Bukkit's Listener, an API not served here.
package org.bukkit.event;

public interface Listener {
}
