package app;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.Plugin;

/**
 * Kleine Listener-Klasse, die auf den Tod eines Spielers reagiert.
 * <p>
 * Sie spielt je nach Kontext (Kampf vs. Allgemein) konfigurierbare Sounds
 * und Partikel an der Todesstelle ab.
 * </p>
 *
 * Wichtige Punkte:
 * <ul>
 *   <li><strong>Sound-Wahl:</strong> Wir versuchen, den String aus der Config als
 *       {@link Sound} zu parsen. Klappt das nicht, wird derselbe String
 *       als Sound-Key direkt abgespielt – so funktionieren auch Resource-Pack- oder
 *       Custom-Sounds, ohne den Code zu ändern.</li>
 *   <li><strong>Koordinaten-Snap:</strong> Indem wir {@code getBlock().getLocation()}
 *       nutzen und 0.5 addieren, sitzen alle Effekte mittig auf dem Block.</li>
 * </ul>
 */
public class DeathEffectListener implements Listener {

    /* ----------------------------------------------------------
       FELDER – benötigte Abhängigkeiten
       ---------------------------------------------------------- */

    /** Referenz auf das Haupt-Plugin (für Config-Zugriff). */
    private final Plugin plugin;

    /** Manager, der uns verrät, ob ein Spieler im Kampf ist. */
    private final CombatManager combatTracker;

    /* ----------------------------------------------------------
       KONSTRUKTOR
       ---------------------------------------------------------- */
    public DeathEffectListener(Plugin plugin, CombatManager combatTracker) {
        this.plugin = plugin;
        this.combatTracker = combatTracker;
    }

    /* ----------------------------------------------------------
       EVENT-HANDLER
       ---------------------------------------------------------- */
    /**
     * Wird aufgerufen, sobald ein Spieler stirbt.
     *
     * @param event Todes-Event mit dem gestorbenen Spieler
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {

        Player dead = event.getEntity();
        // Combat state is read at the moment of death and decides both the sound and the particle
        // branch.
        boolean inCombat = combatTracker.isInCombat(dead.getUniqueId());

        /* ------------------ 1. Mittig exakten Ort ermitteln ------------------ */
        Location deathLoc = dead.getLocation()
                .getBlock().getLocation()            // Koordinaten auf Block abrunden
                .add(0.5, 0.1, 0.5);             // auf Linie y+0.1 mittig schieben

        /* ------------------ 2. Effekte je nach Kontext abspielen ------------- */
        if (inCombat) {
            /* Wenn Kampf-Sound aktiviert → Sound */
            if (plugin.getConfig().getBoolean("combat-death-sound.enabled")) {
                playDeathSound(deathLoc, "combat-death-sound");
            }
        } else {
            /* Kein Kampf → optionaler Sound */
            if (plugin.getConfig().getBoolean("normal-death-sound.enabled")) {
                playDeathSound(deathLoc, "normal-death-sound");
            }
        }
        /* ------- Partikel-Effekte analog abspielen ------- */
        if (inCombat && plugin.getConfig().getBoolean("combat-death-particles.enabled")) {
            spawnDeathParticles(deathLoc, "combat-death-particles");
        }
        if (!inCombat && plugin.getConfig().getBoolean("normal-death-particles.enabled")) {
            spawnDeathParticles(deathLoc, "normal-death-particles");
        }
    }

    private void spawnDeathParticles(Location location, String path) {
        String particleName = plugin.getConfig().getString(path + ".particle", "SCULK_SOUL");
        int count = plugin.getConfig().getInt(path + ".amount", 10);
        double offsetX = plugin.getConfig().getDouble(path + ".offset-x", 0.5);
        double offsetY = plugin.getConfig().getDouble(path + ".offset-y", 0.25);
        double offsetZ = plugin.getConfig().getDouble(path + ".offset-z", 0.5);
        // Used as the particle speed or extra data value passed to spawnParticle.
        double extra = plugin.getConfig().getDouble(path + ".speed", 0.0);

        Particle particle;
        try {
            particle = Particle.valueOf(particleName.toUpperCase());
        } catch (Exception e) {
            // An unknown or misspelled particle name falls back to SCULK_SOUL without any log
            // message.
            particle = Particle.SCULK_SOUL; // Default-Fallback
        }

        Particle finalParticle = particle;
        // Each particle is scheduled separately, with count 1, so a random delay can spread them
        // over two ticks. With amount 10, about 7 go out right away and about 3 one tick later.
        for (int i = 0; i < count; i++) {
            int delay = randomDelay(); // 8/11 → 0, 3/11 → 1
            Bukkit.getScheduler().runTaskLater(plugin, () ->
                    location.getWorld().spawnParticle(
                            finalParticle,
                            location,    // Ziel
                            1,           // Count pro Partikel
                            offsetX, offsetY, offsetZ, // Offsets
                            extra        // Speed
                    ), delay);
        }
    }

    private int randomDelay() {
        // nextInt(0, 11) yields 0 to 10. The values 0 to 7, that is 8 of 11, give delay 0.
        return ThreadLocalRandom.current().nextInt(0, 11) < 8 ? 0 : 1;
    }


    /* ----------------------------------------------------------
       SOUND-ABSPIELEN (gekapselte Logik)
       ---------------------------------------------------------- */
    /**
     * Spielt den in {@code path + ".sound"} konfigurierten Sound ab,
     * unterstützt Enum-Sounds sowie Resource-Pack-Sounds.
     *
     * @param loc  exakter Ort in der Welt
     * @param path config-Pfad (z. B. "combat-death-sound")
     */
    private void playDeathSound(Location loc, String path) {

        String soundName = plugin.getConfig()
                .getString(path + ".sound", "minecraft:entity.wither.shoot");
        float volume = (float) plugin.getConfig().getDouble(path + ".volume", 1);
        float pitch = (float) plugin.getConfig().getDouble(path + ".pitch", 1);

        try {
            /*  1. Wir versuchen, String → Enum umzuwandeln.
                Gelingt das, erhalten wir die VANILLE-Version,
                wird aber mit RESSOURCEN-PACK möglicherweise ersetzt.               */
            Sound s = Sound.valueOf(soundName.toUpperCase().replace("MINECRAFT:", ""));
            loc.getWorld().playSound(loc, s, volume, pitch);
        } catch (Exception e) {
            /*  2. Schlägt das fehl, behandeln wir es als „custom": String-Variante.        */
            loc.getWorld().playSound(loc, soundName, SoundCategory.MASTER, volume, pitch);
        }
    }
}
