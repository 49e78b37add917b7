/*
 * Passes each player join and quit to the daily playtime manager, which records the start and end
 * of a session; how playtime is counted is handled there.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Zeichnet die Sitzungen für die tägliche Spielzeit auf.
 */
public class SessionListener implements Listener {

    private final MinecraftGarbeno plugin;

    public SessionListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Called for every join, including joins that other listeners later react to.
        plugin.getDailyPlaytimeManager().recordJoin(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getDailyPlaytimeManager().recordQuit(event.getPlayer());
    }
}
