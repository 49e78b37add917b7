package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Beim Verlassen: Kampf-Logout kostet das Leben (über den normalen Todesweg), Duell endet,
 * Schlafprozent und Werbe-Bossbar werden angepasst.
 */
public class QuitListener implements Listener {

    private final MinecraftGarbeno plugin;

    public QuitListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Kampf-Logout: der Tod läuft durch DeathListener, solange der Kampfstatus noch gesetzt
        // ist.
        if (plugin.getCombatManager().isInCombat(uuid)
                && plugin.getConfig().getString("combat-log", "kill-on-logout").equalsIgnoreCase("kill-on-logout")) {
            plugin.getGlowManager().markForGlow(uuid);
            player.setHealth(0);
        }

        plugin.getDuelManager().endDuel(player, "Server verlassen");
        // During the quit event the player still counts as online, so the count is taken a tick
        // later.
        Bukkit.getScheduler().runTask(plugin, () -> plugin.getPlayerSleepManager().updateSleepPercentage());
        plugin.getBossBarAdvertiser().removeViewer(player);
    }
}
