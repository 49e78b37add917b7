package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Verweigert den Login außerhalb des Login-Fensters oder bei aufgebrauchter Tagesspielzeit.
 */
public class LoginListener implements Listener {

    private final MinecraftGarbeno plugin;

    public LoginListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        // checkJoin returns the already coloured refusal text, or null to let the player in.
        String reason = plugin.getDailyPlaytimeManager().checkJoin(event.getPlayer());
        if (reason != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, reason);
        }
    }
}
