package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class PlaytimeTest extends PluginTest {
    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** playtime.yml as the plug-in writes it, written while the plug-in is stopped. */
    void restartWithRecords(String... nameDateSeconds) throws Exception {
        disable();
        StringBuilder yml = new StringBuilder("players:\n");
        for (int i = 0; i < nameDateSeconds.length; i += 3) {
            yml.append("  ").append(id(nameDateSeconds[i])).append(":\n    date: '").append(nameDateSeconds[i + 1])
                    .append("'\n    used-seconds: ").append(nameDateSeconds[i + 2]).append("\n    last-name: ").append(nameDateSeconds[i]).append('\n');
        }
        Files.writeString(folder.resolve("plugins/MinecraftGarbeno/playtime.yml"), yml);
        start();
    }

    // Daily playtime is a premium feature: without a key the switch in a running server's config leaves it off.
    @Test
    void dailyPlaytimeStaysOffWithoutPremium() throws Exception {
        restartWithRecords("Bob", LocalDate.now().toString(), "10800");
        StandInServer.presetConfig(folder, "daily-playtime.enabled", true);
        Player admin = op("Admin");
        assertTrue(run(admin, "garbeno reload").contains("Config neu geladen"));
        assertTrue(config().getBoolean("daily-playtime.enabled"));
        assertFalse(plugin.getStatsManager().isEnabled());
        assertTrue(run(admin, "spielzeit").contains("Die tägliche Spielzeit ist deaktiviert."));
        assertTrue(run(admin, "garbeno playtime check Bob").contains("Daily-Playtime ist eine Premium-Funktion"));
        Player bob = join("Bob");
        assertNotNull(bob, "a used-up day refuses nobody while the feature is off");
        assertTrue(bob.isOnline());
    }
}
