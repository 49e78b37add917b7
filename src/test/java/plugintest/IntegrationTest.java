package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import de.jalratia.minecrafthelden.BossBarAdvertiser;
import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import org.bukkit.NamespacedKey;
import org.bukkit.advancement.Advancement;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.junit.jupiter.api.Test;

class IntegrationTest extends PluginTest {
    @Test
    void garbenoPlaceholders() {
        Player p = join("Alice");
        assertEquals("3 \uEA03 deaktiviert %garbeno_unknown%", PlaceholderAPI.setPlaceholders(p,
                "%garbeno_player_hearts% %garbeno_player_hearts_png% %garbeno_playtime_used% %garbeno_unknown%"));
        console("garbeno setlives Alice 0");
        assertEquals("0 \uEA00", PlaceholderAPI.setPlaceholders(p, "%garbeno_player_hearts% %garbeno_player_hearts_png%"));
        // Counts above 16 show as 16.
        config().set("maxLives", 20);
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
        assertEquals(vanilla, event.message());

        config().set("achievements.only_player", true);
        event = new PlayerAdvancementDoneEvent(p, stone, vanilla);
        s.server.getPluginManager().callEvent(event);
        assertNull(event.message());
        assertTrue(p.received.contains("✔ Advancement erhalten: story/mine_stone"));

        config().set("achievements.announce", false);
        int before = p.received.size();
        event = new PlayerAdvancementDoneEvent(p, stone, vanilla);
        s.server.getPluginManager().callEvent(event);
        assertNull(event.message());
        assertEquals(before, p.received.size());
    }

    @Test
    void advertisingBossBar() throws Exception {
        var field = BossBarAdvertiser.class.getDeclaredField("bossBar");
        field.setAccessible(true);
        BossBar bar = (BossBar) field.get(plugin.getBossBarAdvertiser());
        Player alice = join("Alice"), bob = join("Bob");
        assertEquals(java.util.List.of(alice, bob), bar.getPlayers());
        String title = bar.getTitle();
        tick(100);
        assertNotEquals(title, bar.getTitle());
        s.quit("Alice");
        assertEquals(java.util.List.of(bob), bar.getPlayers());
        s.stop();
        assertTrue(bar.getPlayers().isEmpty());
    }
}
