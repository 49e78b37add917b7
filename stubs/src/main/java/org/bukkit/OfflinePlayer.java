// Stand-in for the Bukkit/Paper server API: OfflinePlayer, with only the members this plug-in uses.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    Player getPlayer();

    boolean hasPlayedBefore();
}
