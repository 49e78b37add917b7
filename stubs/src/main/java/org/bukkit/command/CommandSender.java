// Stand-in for the Bukkit/Paper server API: CommandSender (Paper: an Adventure Audience), with only the members this plug-in uses.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    boolean isOp();
}
