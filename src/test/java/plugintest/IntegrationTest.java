/*
 * Checks the plug-in's links to outside systems: the PlaceholderAPI expansion for hearts and
 * playtime, the handling of vanilla advancement messages, and the rotating boss bar. Tests call
 * PlaceholderAPI directly or fire PlayerAdvancementDoneEvent through the plugin manager, then
 * compare the event's message or the lines a player received, where boss bars show up with a
 * "[bossbar" prefix.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.junit.jupiter.api.Test;

class IntegrationTest extends PluginTest {
    @Test
    void garbenoPlaceholders() {
        Player p = join("Alice");
        // A fresh player has 3 hearts and the matching glyph, playtime reads deaktiviert, and an
        // unknown key is left as written.
        assertEquals("3 \uEA03 deaktiviert %garbeno_unknown%", PlaceholderAPI.setPlaceholders(p,
                "%garbeno_player_hearts% %garbeno_player_hearts_png% %garbeno_playtime_used% %garbeno_unknown%"));
        console("garbeno setlives Alice 0");
        assertEquals("0 \uEA00", PlaceholderAPI.setPlaceholders(p, "%garbeno_player_hearts% %garbeno_player_hearts_png%"));
        // Counts above 16 show as 16.
        config().set("maxLives", 20);
        // maxLives is raised first so setlives is not cut back to 3 before the placeholder is
        // read.
        console("garbeno setlives Alice 20");
        assertEquals("16 \uEA10", PlaceholderAPI.setPlaceholders(p, "%garbeno_player_hearts% %garbeno_player_hearts_png%"));
    }

    @Test
    void advancementAnnouncements() {
        Player p = join("Alice");
        Advancement stone = new Advancement(new NamespacedKey("minecraft", "story/mine_stone"));
        Component vanilla = Component.text("Alice has made the advancement [Stone Age]");
        PlayerAdvancementDoneEvent event = new PlayerAdvancementDoneEvent(p, stone, vanilla);
        s.server.getPluginManager().callEvent(event);
        // With the default config the vanilla message is left as it was.
        assertEquals(vanilla, event.message());

        config().set("achievements.only_player", true);
        event = new PlayerAdvancementDoneEvent(p, stone, vanilla);
        s.server.getPluginManager().callEvent(event);
        // only_player clears the broadcast and sends the player a line naming the advancement key
        // instead.
        assertNull(event.message());
        assertTrue(p.received.contains("✔ Advancement erhalten: story/mine_stone"));

        config().set("achievements.announce", false);
        int before = p.received.size();
        event = new PlayerAdvancementDoneEvent(p, stone, vanilla);
        s.server.getPluginManager().callEvent(event);
        assertNull(event.message());
        // With announce off the broadcast stays cleared and the player gets no line either.
        assertEquals(before, p.received.size());
    }

    /** The last boss bar line the player received ("[bossbar] <title>" or "[bossbar hidden] <title>"). */
    static String bar(Player p) {
        // reduce((a, b) -> b) keeps the last matching line; null if no boss bar line was ever
        // sent.
        return p.received.stream().filter(l -> l.startsWith("[bossbar")).reduce((a, b) -> b).orElse(null);
    }

    @Test
    void advertisingBossBar() {
        Player alice = join("Alice"), bob = join("Bob");
        String title = bar(bob);
        assertTrue(title.startsWith("[bossbar] "), title);
        // Both players see the same title right after joining.
        assertEquals(title, bar(alice));
        tick(100);
        // After 100 ticks the title has moved on.
        assertNotEquals(title, bar(bob));
        s.quit("Alice");
        // Quitting hides the bar for the leaver; stopping the server hides it for those still
        // online.
        assertTrue(bar(alice).startsWith("[bossbar hidden] "));
        s.stop();
        assertTrue(bar(bob).startsWith("[bossbar hidden] "));
    }
}
