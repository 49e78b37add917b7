/*
 * Decides from the config whether advancement announcements go to everyone, to nobody, or only to
 * the player who earned them, by clearing the event's broadcast message.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;

/**
 * Steuert Advancement-Nachrichten über die Konfiguration.
 */
public class AdvancementListener implements Listener {

    private final MinecraftGarbeno plugin;

    public AdvancementListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onAdvancement(PlayerAdvancementDoneEvent event) {
        // Wenn announce=false, Vanilla-Nachricht unterdrücken
        if (!plugin.getConfig().getBoolean("achievements.announce", true)) {
            // A null message stops the chat broadcast, and announce=false wins over only_player.
            event.message(null);
            return;
        }

        // Nur an den ausführenden Spieler senden
        if (plugin.getConfig().getBoolean("achievements.only_player", false)) {
            event.message(null);
            // Only the key part of the advancement's key is shown, without its namespace.
            event.getPlayer().sendMessage("§a✔ Advancement erhalten: §e" + event.getAdvancement().getKey().getKey());
        }
    }
}
