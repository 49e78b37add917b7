package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Unterdrückt die Todesnachricht, wenn der DuelManager
 * den Tod durch einen Spieler als Duellsieg behandelt.
 */
public class DeathMessageListener implements Listener {

    private final MinecraftGarbeno plugin;

    public DeathMessageListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    /**
     * Only deaths with a vanilla killer are looked at. declareWin is called here too, so it
     * can run both here and in DeathListener for the same death.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        if (killer == null) return; // Umwelt/PVE → nichts unterdrücken

        if (plugin.getDuelManager().declareWin(victim, killer)) {
            // Nur dann Vanilla-Death-Nachricht unterdrücken
            try { event.deathMessage(null); } catch (Throwable ignored) {
                try { event.setDeathMessage(null); } catch (Throwable ignored2) {}
            }
        }
    }
}
