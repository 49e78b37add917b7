/*
 * Checks what the plug-in applies to players and the world around joins: the name-tag option of
 * the garbeno_nt team, a one-time PvP protection after joining, the sleeping-percentage game rule
 * recomputed as players come and go, and a random teleport on a player's first join. Some keys are
 * changed in the running config, others through restartWith, which writes config.yml and restarts
 * the server before they take effect.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

class PlayerSetupTest extends PluginTest {
    Team.OptionStatus nameTags() {
        // Throws if the garbeno_nt team is missing from the main scoreboard.
        return s.server.getScoreboardManager().getMainScoreboard().getTeam("garbeno_nt").getOption(Team.Option.NAME_TAG_VISIBILITY);
    }

    @Test
    void nametagsOnOff() throws Exception {
        Player admin = op("Admin");
        // One tick lets the join add the player to the team.
        tick(1);
        assertTrue(s.server.getScoreboardManager().getMainScoreboard().getTeam("garbeno_nt").hasEntry("Admin"));
        assertEquals(Team.OptionStatus.ALWAYS, nameTags());
        assertTrue(run(admin, "garbeno nametags off").contains("Nametags wurden deaktiviert."));
        assertEquals(Team.OptionStatus.NEVER, nameTags());
        assertTrue(run(admin, "garbeno nametags on").contains("Nametags wurden aktiviert."));
        assertEquals(Team.OptionStatus.ALWAYS, nameTags());
        // The key is read at start: after a restart with nametags.enabled false the team starts at
        // NEVER.
        restartWith("nametags.enabled", false);
        tick(2);
        assertEquals(Team.OptionStatus.NEVER, nameTags(), "hidden from the start by the config");
    }

    // join-protection-enabled is a premium key: switched on in the running server's config.
    @Test
    void joinProtectionOnceAndExpiring() throws Exception {
        // join-protection is set before start; the message shows it as 1 minute.
        restartWith("join-protection", 1);
        Player bob = join("Bob");
        // Bob joined before the switch, so only Alice is protected.
        config().set("join-protection-enabled", true);
        Player alice = join("Alice");
        assertTrue(text(alice.received).contains("Du bist für die ersten 1 Minuten vor PvP geschützt!"));
        assertFalse(text(bob.received).contains("geschützt"));
        // Protection blocks hits in both directions.
        assertFalse(s.attack(bob, alice, 2));
        assertFalse(s.attack(alice, bob, 2));
        tick(20);
        assertTrue(text(alice.received).contains("[actionbar] Join-Schutz: 1 Minuten übrig"));
        // 20 plus 1180 is 1200 ticks, one minute at 20 ticks per second, when the protection ends.
        tick(1180);
        assertTrue(text(alice.received).contains("Dein Join-Schutz ist abgelaufen!"));
        assertTrue(s.attack(bob, alice, 2));
        disable();
        start();
        config().set("join-protection-enabled", true);
        // After a restart Alice is not protected again, while Carl's first join is.
        assertFalse(text(join("Alice").received).contains("geschützt"), "once per player, across a restart");
        assertTrue(text(join("Carl").received).contains("geschützt"));
    }

    @Test
    void sleepPercentageFollowsModeAndOnlineCount() {
        World world = s.server.getWorlds().get(0);
        // 50 is the rule's value with the default config.
        assertEquals(50, world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
        config().set("playersleep.mode", "amount");
        config().set("playersleep.value", 2);
        join("A");
        join("B");
        assertEquals(100, world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
        join("C");
        // Mode amount with value 2: 2 of 2 online is 100 percent, 2 of 3 is rounded to 67.
        assertEquals(67, world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
        s.quit("C");
        tick(1);
        // The quit is reflected one tick later.
        assertEquals(100, world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
        config().set("playersleep.mode", "percentage");
        config().set("playersleep.value", 0);
        join("D");
        // The percentage is held between 1 and 100: 0 gives 1 and 150 gives 100.
        assertEquals(1, world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
        config().set("playersleep.value", 150);
        join("E");
        assertEquals(100, world.getGameRuleValue(GameRule.PLAYERS_SLEEPING_PERCENTAGE));
    }

    @Test
    void firstJoinRandomTeleportWithinRadius() {
        config().set("randomTeleport.radius", 100);
        Player alice = join("Alice");
        tick(3);
        Location at = alice.getLocation();
        assertTrue(text(alice.received).contains("Du wurdest zufällig teleportiert!"));
        // With radius 100 the player lands within 69 on each axis at a height of 65.1.
        assertTrue(Math.abs(at.getX()) <= 69 && Math.abs(at.getZ()) <= 69 && at.getY() == 65.1, at.getX() + " " + at.getY() + " " + at.getZ());
        assertFalse(at.getX() == 0.5 && at.getZ() == 0.5, "moved away from the spawn");
        s.quit("Alice");
        alice.received.clear();
        join("Alice");
        tick(3);
        // A second join leaves the position as it was.
        assertEquals(at.getX(), alice.getLocation().getX());
        assertFalse(text(alice.received).contains("teleportiert"), "only the first join");
    }
}
