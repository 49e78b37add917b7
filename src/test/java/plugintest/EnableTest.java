/*
 * Restarts the plugin with legacy config keys preset, then checks the startup banner in the log,
 * the renamed and removed keys, and the generated premium features file. It also checks that
 * stopping the server writes the lives and linked-heart stores back to disk.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class EnableTest extends PluginTest {
    @Test
    void enableMigratesLegacyKeysWritesDocsAndDisableSavesStores() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        // Collects every message from the MinecraftGarbeno logger; the copy-on-write list allows
        // messages to be added from any thread while the test reads it.
        Handler h = new Handler() {
            public void publish(LogRecord r) { log.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger("MinecraftGarbeno").addHandler(h);
        disable();
        // As the asserts show, diasbleanchorpvp moves to disableanchorpvp with its value kept,
        // debug moves to debugmode, and version is removed.
        StandInServer.presetConfig(folder, "diasbleanchorpvp", false);
        StandInServer.presetConfig(folder, "debug", true);
        StandInServer.presetConfig(folder, "version", "0.9");
        start();
        String banner = String.join("\n", log);
        assertTrue(banner.contains("Garbeno Plugin v1.0.0") && banner.contains("Status: Enabled") && banner.contains("Premium: Inaktiv"), banner);
        Path data = plugin.getDataFolder().toPath();
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(data.resolve("config.yml").toFile());
        // The lookup defaults to true, so reading false shows the preset value was carried over.
        assertFalse(cfg.getBoolean("disableanchorpvp", true));
        assertTrue(cfg.getBoolean("debugmode"));
        assertFalse(cfg.isSet("diasbleanchorpvp") || cfg.isSet("debug") || cfg.isSet("version"));
        assertTrue(Files.readString(data.resolve("PREMIUM_FEATURES.md")).startsWith("# MinecraftGarbeno Premium Features"));

        Player alice = join("Alice");
        console("garbeno setlives Alice 2");
        // The files are deleted while the server runs, so finding them again after stop shows they
        // are written on disable.
        Files.delete(data.resolve("lives.yml"));
        Files.delete(data.resolve("linkedhearts.yml"));
        s.stop();
        assertTrue(Files.exists(data.resolve("linkedhearts.yml")));
        // The written lives.yml holds the 2 set by the console command under players.<uuid>.lives.
        assertEquals(2, YamlConfiguration.loadConfiguration(data.resolve("lives.yml").toFile()).getInt("players." + alice.getUniqueId() + ".lives"));
        Logger.getLogger("MinecraftGarbeno").removeHandler(h);
        assertTrue(log.contains("  Garbeno Plugin Disabled X"));
    }
}
