package listener;

import app.ItemGraveManager;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Legt beim Tod ein Grab mit den Drops an (graves.enabled); die Drops fallen dann nicht mehr.
 */
public class GraveDeathListener implements Listener {

    private final MinecraftGarbeno plugin;

    public GraveDeathListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    // MONITOR: after DeathListener (HIGHEST), which may take a used Lifesaver out of the drops.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(PlayerDeathEvent event) {
        ItemGraveManager graves = plugin.getItemGraveManager();
        if (!graves.isEnabled() || event.getDrops().isEmpty()) return;

        Player player = event.getEntity();
        graves.createGrave(player, player.getLocation(), event.getDrops(), player.getKiller());
        event.getDrops().clear();
    }
}
