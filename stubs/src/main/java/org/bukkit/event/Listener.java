// Stand-in for the Bukkit/Paper server API: Listener.
package org.bukkit.event;

public interface Listener {
}
