package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class PlaytimeTest extends PluginTest {
    // Daily playtime is a premium feature: without a key the switch in a running server's config
    // leaves it off.
    @Test
    void dailyPlaytimeStaysOffWithoutPremium() throws Exception {
        // Written to disk and reloaded, so the config reads true, yet the manager stays off and
        // both commands report it.
        StandInServer.presetConfig(folder, "daily-playtime.enabled", true);
        Player admin = op("Admin");
        assertTrue(run(admin, "garbeno reload").contains("Config neu geladen"));
        assertTrue(config().getBoolean("daily-playtime.enabled"));
        assertFalse(plugin.getDailyPlaytimeManager().isEnabled());
        assertTrue(run(admin, "spielzeit").contains("Die tägliche Spielzeit ist deaktiviert."));
        assertTrue(run(admin, "garbeno playtime check Bob").contains("Daily-Playtime ist eine Premium-Funktion"));
    }
}
