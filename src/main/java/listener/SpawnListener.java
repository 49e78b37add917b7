package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Setzt Spieler nach dem Respawn wieder ins Nametag-Team.
 */
public class SpawnListener implements Listener {

    private final MinecraftGarbeno plugin;

    public SpawnListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        plugin.getNametagManager().onPlayerRespawn(event.getPlayer());
    }
}
