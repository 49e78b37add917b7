// Stand-in for the Bukkit/Paper server API: PlayerToggleSneakEvent, with only the members this plug-in uses.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {
    public PlayerToggleSneakEvent(Player player) {
        super(player);
    }
}
