package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Beim Join: Startleben beim ersten Join, Nametag-Team, Leuchten nach Kampf-Logout, Join-Schutz,
 * Schlafprozent und Werbe-Bossbar.
 */
public class JoinListener implements Listener {

    private final MinecraftGarbeno plugin;

    public JoinListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        plugin.getLifeStore().initLives(player.getUniqueId());
        plugin.getNametagManager().onPlayerJoin(player);
        plugin.getGlowManager().scheduleGlow(player);
        // Premium key; JoinProtection itself reads only the minutes.
        if (plugin.getConfig().getBoolean("join-protection-enabled", false)) {
            plugin.getJoinProtection().grantProtection(player.getUniqueId());
        }
        plugin.getPlayerSleepManager().updateSleepPercentage();
        plugin.getBossBarAdvertiser().addViewer(player);
    }
}
