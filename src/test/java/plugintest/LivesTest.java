/*
 * Checks the life counter: which deaths cost a heart, what happens at 0 under each elimination
 * mode, the admin commands that change lives, and the range the count is held in. Deaths come from
 * s.kill(victim, killer), combat from s.attack and a combat logout from s.quit; lives are read
 * from the plug-in's life store and messages from the lines each player received.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class LivesTest extends PluginTest {
    @Test
    void countedDeathCostsAHeartAndZeroEliminates() {
        Player alice = join("Alice"), bob = join("Bob");
        // Every player starts at 3, so one kill by another player leaves 2.
        s.kill(alice, bob);
        assertEquals(2, lives(alice));
        assertTrue(text(bob.received).contains("Alice wurde von Bob besiegt. (Leben: 2)"));
        console("garbeno setlives Alice 1");
        s.kill(alice, bob);
        assertEquals(0, lives(alice));
        assertFalse(alice.isOnline());
        assertTrue(s.server.getBanList(org.bukkit.BanList.Type.NAME).isBanned("Alice"));
        // At 0 under the default mode Alice is kicked and name-banned, so a new join is refused
        // and returns null.
        assertNull(join("Alice"));

        config().set("elimination-mode", "spectator");
        Player carl = join("Carl");
        console("garbeno setlives Carl 1");
        s.kill(carl, bob);
        assertEquals(GameMode.SPECTATOR, carl.getGameMode());
        assertTrue(carl.isOnline());
        assertTrue(text(bob.received).contains("Carl ist ausgeschieden und im Zuschauer-Modus."));

        config().set("elimination-mode", "ban");
        // Dora is an op: even in ban mode she is put in spectator, stays online and is not banned.
        Player dora = op("Dora");
        console("garbeno setlives Dora 1");
        s.kill(dora, bob);
        assertEquals(GameMode.SPECTATOR, dora.getGameMode());
        assertTrue(dora.isOnline() && text(dora.received).contains("Du bist ausgeschieden (Bypass)"));
        assertFalse(s.server.getBanList(org.bukkit.BanList.Type.NAME).isBanned("Dora"));
    }

    @Test
    void garbenoLifeCommands() {
        Player alice = join("Alice"), bob = join("Bob");
        // removelive 2 from 3 leaves 1, then addlive 1 brings Alice to 2.
        assertTrue(console("garbeno removelive Alice 2").contains("Alice hat 2 Herzen verloren."));
        assertEquals(1, lives(alice));
        assertTrue(console("garbeno addlive Alice 1").contains("Alice hat 1 Herzen erhalten."));
        assertTrue(console("garbeno setlives Bob 1").contains("Bob hat nun 1 Herzen."));
        assertTrue(console("garbeno checklives Alice").contains("Alice hat 2 Herzen."));
        assertTrue(run(bob, "garbeno resetall").contains("keine Rechte"));
        // resetall counts only online players and sets each to 3.
        assertTrue(console("garbeno resetall").contains("Alle 2 online Spieler haben nun 3 Herzen."));
        assertTrue(text(bob.received).contains("Alle Spieler wurden auf 3 Herzen zurückgesetzt!"));
        assertEquals(3, lives(alice));
        assertEquals(3, lives(bob));

        console("garbeno setlives Bob 1");
        s.kill(bob, alice);
        // Bob is banned after dying at 1, so joining fails until revive lifts the ban and restores
        // 3.
        assertNull(join("Bob"));
        assertTrue(console("garbeno revive Bob").contains("Bob wurde wiederbelebt (3 Herzen)."));
        assertNotNull(join("Bob"));
        assertEquals(3, lives(bob));

        config().set("elimination-mode", "spectator");
        console("garbeno setlives Alice 1");
        s.kill(alice, bob);
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        console("garbeno revive Alice");
        // In spectator mode revive puts the player back in survival.
        assertEquals(GameMode.SURVIVAL, alice.getGameMode());
        assertTrue(text(alice.received).contains("Du wurdest von einem Admin wiederbelebt (3 Herzen)!"));
    }

    @Test
    void livesAreWrittenOnFirstJoinAndKeptWhenStartingLivesChanges() throws Exception {
        Player bob = join("Bob");
        // presetConfig writes config.yml on disk, and the reload reads it.
        StandInServer.presetConfig(folder, "startingLives", 2);
        assertTrue(console("garbeno reload").contains("Config neu geladen"));
        // Bob's 3 was stored at his first join, so the new starting value reaches only Carl, who
        // joins afterwards.
        assertEquals(3, lives(bob));
        assertEquals(2, lives(join("Carl")));
    }

    @Test
    void livesStayWithinZeroAndMax() {
        Player alice = join("Alice"), bob = op("Bob");
        console("garbeno setlives Alice 9");
        // Lives are held between 0 and maxLives, 3 by default: setlives 9 gives 3, addlive cannot
        // pass it, and removelive 7 or a negative value stops at 0.
        assertEquals(3, lives(alice));
        console("garbeno addlive Alice 2");
        assertEquals(3, lives(alice));
        console("garbeno removelive Alice 7");
        assertEquals(0, lives(alice));
        console("garbeno setlives Alice -2");
        assertEquals(0, lives(alice));
        config().set("maxLives", 5);
        console("garbeno setlives Alice 9");
        // The cap follows maxLives at run time: with 5, setlives 9 gives 5.
        assertEquals(5, lives(alice));
        // a counted death at 0 stays at 0 (the bypass player is eliminated again)
        console("garbeno setlives Bob 0");
        s.kill(bob, alice);
        assertEquals(0, lives(bob));
        assertTrue(text(bob.received).contains("Du bist ausgeschieden (Bypass)"));
    }

    @Test
    void whichDeathsCount() {
        Player alice = join("Alice"), bob = join("Bob");
        s.kill(alice, null);
        // A death with no killer and no earlier hit costs nothing and is not announced.
        assertEquals(3, lives(alice));
        assertFalse(text(bob.received).contains("besiegt"));
        assertTrue(s.attack(bob, alice, 1));
        // After Bob's hit, a death with no killer is credited to Bob and costs a heart.
        s.kill(alice, null);
        assertEquals(2, lives(alice));
        assertTrue(text(bob.received).contains("Alice wurde von Bob besiegt. (Leben: 2)"));
        s.kill(alice, null);
        // The credit is used once: the next killer-less death is free again.
        assertEquals(2, lives(alice));
        s.kill(bob, alice);
        // A kill by another player counts at once: Bob drops from 3 to 2.
        assertEquals(2, lives(bob));
    }

    @Test
    void combatLogoutCostsAHeartWithoutGlowInTheFreeVersion() {
        Player alice = join("Alice"), bob = join("Bob");
        s.attack(bob, alice, 1);
        // Leaving just after being hit counts as a death credited to the attacker.
        s.quit("Alice");
        assertEquals(2, lives(alice));
        assertTrue(text(bob.received).contains("Alice wurde von Bob besiegt. (Leben: 2)"));
        join("Alice");
        tick(40);
        // glowing is a premium key read once at enable: no glow without premium
        assertFalse(alice.hasPotionEffect(PotionEffectType.GLOWING));
        s.quit("Bob");
        // Bob was never hit, so quitting costs him nothing.
        assertEquals(3, lives(bob));
    }
}
