/*
 * Gives a player a timed glowing effect on the join after they were marked, provided the glowing
 * option is on. markForGlow records the UUID, and scheduleGlow, given the joining player, uses up
 * that mark and adds the effect one second later. Marks live only in memory.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GlowManager {
    private final MinecraftGarbeno plugin;
    private final Set<UUID> markedForGlow = new HashSet<>();
    private final boolean glowEnabled;
    private final int glowDurationSeconds;

    public GlowManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        // Both settings are read once here, so later config changes do not reach an existing
        // instance.
        this.glowEnabled = plugin.getConfig().getBoolean("glowing", true);
        this.glowDurationSeconds = plugin.getConfig().getInt("glow-duration-seconds", 60);
    }

    // Spieler für das Leuchten beim nächsten Join vormerken
    public void markForGlow(UUID playerUuid) {
        if (!glowEnabled || playerUuid == null) return;
        markedForGlow.add(playerUuid);
    }

    // Spieler reconnectet – aber nur einmal, und erst kurz nach Join
    public void scheduleGlow(Player player) {
        UUID uuid = player.getUniqueId();
        // remove reports whether the UUID was present, so checking and using up the mark happen in
        // one step, and a second join finds nothing.
        if (!markedForGlow.remove(uuid)) return; // nur einmal ausführen

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The player may have left during the one-second delay.
            if (!player.isOnline()) return;
            // Seconds become ticks: the default 60 seconds gives 1200 ticks. Amplifier 0 is the
            // first level, and the flags turn off ambient and particles but show the icon.
            player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, glowDurationSeconds * 20, 0, false, false, true));
            MessageUtils.sendPrefixed(player, "&eDu hast während eines Kampfes den Server verlassen und leuchtest nun für &f" + glowDurationSeconds + " &eSekunden, damit andere dich finden können!");
        }, 20L); // 1 Sekunde Verzögerung
    }
}
