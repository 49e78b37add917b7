// Stand-in for the Bukkit/Paper server API: Messenger, with only the members this plug-in uses.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public class Messenger {
    // Nothing sends on the channel or asks for it, so nothing is kept.
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
    }
}
