/*
 * Checks the two ways the plug-in blocks PvP: peace zones managed with the friedenszone command,
 * and events run with event start and event stop. The zone tests cover refusals for non-ops and
 * the console, saving to config.yml and reloading after a restart, the box edges, the world check
 * and switching a zone off. The event test checks that starting an event clears combat tags and
 * blocks hits until the event stops. Hits go through s.attack, whose result tells whether the hit
 * was let through.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.junit.jupiter.api.Test;

class ZoneAndEventTest extends PluginTest {
    /** Puts the attacker and the victim at the given spots and lets one hit land; false if it was refused. */
    boolean hit(Player attacker, Location from, Player victim, Location at) {
        attacker.teleport(from);
        victim.teleport(at);
        // Health is set back to 20 before each hit so that every call starts the victim from the
        // same state.
        victim.setHealth(20);
        return s.attack(attacker, victim, 0.5);
    }

    @Test
    void peaceZoneCommandAndNoHitsInside() throws Exception {
        Player admin = op("Admin"), alice = join("Alice"), bob = join("Bob");
        assertTrue(run(alice, "friedenszone list").contains("Dafür hast du keine Rechte."));
        assertTrue(run(admin, "friedenszone list").contains("Es gibt keine Friedenszonen."));
        assertTrue(console("friedenszone create spawn 0 0 0 1 1 1").contains("nur für Spieler"));
        assertTrue(run(admin, "friedenszone create spawn -5 60 -5 5 80 5").contains("Friedenszone spawn wurde erstellt."));
        assertTrue(Files.readString(folder.resolve("plugins/MinecraftGarbeno/config.yml")).contains("spawn:"));
        assertTrue(run(admin, "friedenszone list").contains("spawn an Welt: world von -5 60 -5 bis 5 80 5"));
        assertFalse(s.attack(alice, bob, 1));
        assertTrue(text(alice.received).contains("In einer Friedenszone ist PvP nicht erlaubt!"));
        assertFalse(run(bob, "spielzeit").contains("gesperrt"), "no combat tag");
        assertTrue(run(admin, "friedenszone toggle spawn").contains("Friedenszone spawn ist nun aus."));
        assertTrue(s.attack(alice, bob, 1));
        assertTrue(run(admin, "friedenszone toggle nirgendwo").contains("Friedenszone nicht gefunden!"));
    }

    @Test
    void peaceZoneBounds() throws Exception {
        // The corners are given largest first. The checks below show the box still spans 0 to 10,
        // 60 to 70 and 0 to 10, and the restart shows it is read back from the saved config.
        run(op("Admin"), "friedenszone create arena 10 70 10 0 60 0");
        disable();
        start();
        Player alice = join("Alice"), bob = join("Bob");
        World w = alice.getWorld(), other = new World("other");
        s.server.getWorlds().add(other);
        Location out = new Location(w, 50, 65, 50);
        // The far corner is block 10/70, so 10.9 and 70.9 still fall inside: each end block is
        // covered whole, up to but not including 11 and 71.
        assertFalse(hit(alice, out, bob, new Location(w, 10.9, 70.9, 0)), "the far edge is inside, and the zone survived a restart");
        assertFalse(hit(alice, new Location(w, 0, 60, 10), bob, out), "an attacker inside cannot hit out");
        // Each of these stands just outside one face: x 11 and y 71 lie past the far blocks, and x
        // -0.1 and y 59.9 lie below the near corner.
        assertTrue(hit(alice, out, bob, new Location(w, 11, 65, 5)));
        assertTrue(hit(alice, out, bob, new Location(w, -0.1, 65, 5)));
        assertTrue(hit(alice, out, bob, new Location(w, 5, 71, 5)));
        assertTrue(hit(alice, out, bob, new Location(w, 5, 59.9, 5)));
        assertTrue(hit(alice, new Location(other, 5, 65, 5), bob, new Location(other, 5, 65, 5)), "another world");
        run(op("Admin"), "friedenszone toggle arena");
        assertTrue(hit(alice, out, bob, new Location(w, 5, 65, 5)), "a disabled zone");
    }

    @Test
    void noPvpWhileAnEventRuns() throws Exception {
        restartWith("combatduration", 60);
        Player admin = op("Admin"), alice = join("Alice"), bob = join("Bob");
        // With combatduration raised to 60, the tag from this hit is still active when alice tries
        // event start, which is answered with gesperrt.
        s.attack(alice, bob, 1);
        assertTrue(run(alice, "event start").contains("gesperrt"));
        run(admin, "event start");
        assertTrue(text(bob.received).contains("Ein Event wurde gestartet! PvP/Combat ist währenddessen deaktiviert."));
        // Starting the event clears current combat tags: bob is told he is safe again, and
        // spielzeit no longer reports gesperrt.
        assertTrue(text(bob.received).contains("Du bist wieder sicher."));
        assertFalse(run(bob, "spielzeit").contains("gesperrt"));
        assertFalse(s.attack(alice, bob, 1));
        assertTrue(run(admin, "event start").contains("Es läuft bereits ein Event."));
        run(admin, "event stop");
        assertTrue(text(alice.received).contains("Das Event wurde beendet! PvP/Combat ist wieder normal."));
        // After the stop, hits land again and tag bob anew.
        assertTrue(s.attack(alice, bob, 1));
        assertTrue(run(bob, "spielzeit").contains("gesperrt"));
        assertTrue(run(admin, "event stop").contains("Es läuft kein Event."));
    }
}
