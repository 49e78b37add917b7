/*
 * Checks duel challenges through the duel command: one open request per challenged player, one
 * duel at a time, a duel death that costs no life, and a duel that ends when a player leaves.
 * Later ordinary kills cost a life again.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DuelTest extends PluginTest {
    @Test
    void challengeCancelAcceptAndADuelDeathCostsNoHeart() {
        Player alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        assertTrue(run(alice, "duel Bob").contains("Du hast Bob herausgefordert!"));
        assertTrue(text(bob.received).contains("Alice hat dich zu einem Duell herausgefordert!"));
        // Bob already has Alice's open request, so Carl's challenge is refused.
        assertTrue(run(carl, "duel Bob").contains("Bob hat bereits eine offene Anfrage."));
        assertTrue(run(bob, "duel cancel").contains("Du hast die Duell-Anfrage von Alice abgelehnt."));
        assertTrue(text(alice.received).contains("Bob hat deine Duell-Anfrage abgelehnt."));
        assertTrue(run(bob, "duel accept").contains("Du hast aktuell keine offene Duell-Anfrage."));

        run(alice, "duel Bob");
        // A second outgoing challenge from Alice doesn't stop Bob accepting the first one.
        run(alice, "duel Carl");
        run(bob, "duel accept");
        assertTrue(text(carl.received).contains("Duell gestartet: Alice vs. Bob"));
        assertTrue(run(carl, "duel accept").contains("Einer von euch steckt bereits in einem Duell."), "one duel at a time");
        assertTrue(run(carl, "duel Alice").contains("Einer von euch steckt bereits in einem Duell."));
        assertTrue(s.attack(alice, bob, 5));
        assertTrue(s.attack(alice, bob, 20));
        // Damage of 5 and then 20 kills Bob in the duel, and his lives stay at the starting 3.
        assertEquals(3, lives(bob));
        assertTrue(text(carl.received).contains("(Duell) Alice hat Bob besiegt!"));
        // The broadcast uses the duel wording in place of the usual death message.
        assertFalse(text(carl.received).contains("Bob wurde von"));
        // the duel is over: the next kill counts again
        s.kill(bob, alice);
        assertEquals(2, lives(bob));
    }

    @Test
    void duelEndsWhenAPlayerLeaves() {
        Player alice = join("Alice"), bob = join("Bob");
        run(alice, "duel Bob");
        run(bob, "duel accept");
        // Duel hits set no combat tag, so leaving only ends the duel and Bob keeps his 3 lives.
        s.quit("Bob");
        assertTrue(text(alice.received).contains("Dein Duell wurde beendet: Bob (Server verlassen)"));
        assertEquals(3, lives(bob));
        join("Bob");
        s.kill(bob, alice);
        assertEquals(2, lives(bob));
    }
}
