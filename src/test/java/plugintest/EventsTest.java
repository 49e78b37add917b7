/*
 * Checks two timed server-wide flows driven by commands and tick counts: /huntingevent start
 * leaving no trace without events enabled, and the garbeno countdown, which announces itself by
 * title and chat, spreads every online player at its end and can be stopped. Each test runs
 * commands, advances the scheduler with tick and then reads received lines, locations and potion
 * effects.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class EventsTest extends PluginTest {
    // events-enabled is a premium key with no default, so without premium /huntingevent has no executor:
    // the server answers with the usage and no round starts.
    @Test
    void huntingEventNeedsEventsEnabled() {
        Player admin = op("Admin");
        assertEquals("/huntingevent <start|stop>", run(admin, "huntingevent start"));
        // Forty ticks give any delayed start time to run before the glow, the empty inventory and
        // the event manager are checked.
        tick(40);
        assertFalse(admin.isGlowing());
        assertTrue(java.util.Arrays.stream(admin.getInventory().getContents()).allMatch(i -> i == null));
        assertFalse(plugin.getEventManager().isEventActive());
    }

    @Test
    void countdownEndsWithTheSpreadTeleport() {
        Player admin = op("Admin"), bob = join("Bob");
        tick(5);
        // The argument 1 is raised to 5 seconds, as the reply shows.
        assertTrue(run(admin, "garbeno countdown start 1").contains("Countdown gestartet (5s)."), "at least 5 seconds");
        assertTrue(text(bob.received).contains("[title] GARBENO STARTET | In 5"));
        // 20 ticks is one second, so the chat now shows 4 seconds left.
        tick(20);
        assertTrue(text(bob.received).contains("Beginn in 4s"));
        Location before = bob.getLocation();
        // With the 20 before, this makes 100 ticks, the full 5 seconds; the 15 after it let the
        // spread teleport run.
        tick(80);
        assertTrue(text(bob.received).contains("Minecraft-Garbeno startet jetzt!"));
        tick(15);
        for (Player p : new Player[] {admin, bob}) {
            Location at = p.getLocation();
            assertTrue(text(p.received).contains("Du wurdest zufällig in der Welt verteilt."));
            assertTrue(Math.abs(at.getX()) <= 2485 && Math.abs(at.getZ()) <= 2485 && at.getY() == 65.01, at.getX() + " " + at.getY() + " " + at.getZ());
            assertTrue(p.hasPotionEffect(PotionEffectType.SLOW_FALLING));
        }
        // before was taken after the join, so a changed X shows Bob really moved.
        assertNotEquals(before.getX(), bob.getLocation().getX());

        assertTrue(run(admin, "garbeno countdown start x").contains("Ungültige Zahl, nutze Standard: 120s"));
        tick(20);
        assertTrue(run(admin, "garbeno countdown stop").contains("Countdown gestoppt."));
        // Only lines received after the stop are searched.
        int seen = bob.received.size();
        // 2500 ticks outlast the 120-second default, which is 2400 ticks.
        tick(2500);
        assertFalse(text(bob.received.subList(seen, bob.received.size())).contains("Beginn in"), "nothing after stop");
    }
}
