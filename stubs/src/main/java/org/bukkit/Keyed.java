// Stand-in for the Bukkit/Paper server API: Keyed, with only the members this plug-in uses.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
