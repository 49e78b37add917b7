// Stand-in for the Bukkit/Paper server API: HandlerList, with only the members this plug-in uses.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterEvents(listener);
    }
}
