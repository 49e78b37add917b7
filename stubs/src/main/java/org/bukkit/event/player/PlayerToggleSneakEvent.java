// Stand-in for the Bukkit/Paper server API: PlayerToggleSneakEvent, with only the members this plug-in uses.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {
    private final boolean sneaking;

    public PlayerToggleSneakEvent(Player player, boolean isSneaking) {
        super(player);
        this.sneaking = isSneaking;
    }

    /** The new sneak state; the player's own state changes only after the event. */
    public boolean isSneaking() {
        return sneaking;
    }
}
