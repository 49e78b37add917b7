package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Meldet den Respawn an den NameTagManager (dort ohne Wirkung, die Sichtbarkeit gilt je Team).
 */
public class SpawnListener implements Listener {

    private final MinecraftGarbeno plugin;

    public SpawnListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Runs on every respawn; no game mode or lives check is made before forwarding.
        plugin.getNametagManager().onPlayerRespawn(event.getPlayer());
    }
}
