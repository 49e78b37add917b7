// Stand-in for the Bukkit/Paper server API: PlayerPortalEvent, with only the members this plug-in uses.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    public PlayerPortalEvent(Player player, TeleportCause cause) {
        super(player, cause);
    }
}
