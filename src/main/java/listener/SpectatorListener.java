/*
 * On join, moves a spectating player back to survival once the life store shows they have lives
 * again. Players in any other game mode are left alone.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Holt Spieler, die offline wiederbelebt wurden (wieder Herzen), beim Join aus dem Zuschauer-Modus.
 */
public class SpectatorListener implements Listener {

    private final MinecraftGarbeno plugin;

    public SpectatorListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (player.getGameMode() != GameMode.SPECTATOR) return;
        // Zero or fewer lives keeps the player spectating; one or more switches them to survival.
        if (plugin.getLifeStore().getLives(player.getUniqueId()) <= 0) return;

        player.setGameMode(GameMode.SURVIVAL);
    }
}
