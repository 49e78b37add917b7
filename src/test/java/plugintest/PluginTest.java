/*
 * Base class for the plug-in tests: each test gets a new temp folder whose config holds the update
 * URL and a free texture-pack port, a StandInServer started on it and the plug-in enabled;
 * afterwards the server is stopped if the plug-in is still enabled. The update server and its
 * versions file are created once and shared by all test classes through static fields. Subclasses
 * work through the helpers, which join players, dispatch commands and return the joined reply
 * lines, advance ticks and read the live config and life store.
 */
package plugintest;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;
import standin.UpdateServer;

/** Starts the stand-in server in a fresh folder with the update-check replacement, enables the plug-in, stops it after. */
public abstract class PluginTest {
    /**
     * The file lists one release, 1.0.0, served to the plug-in's update check.
     */
    static Path versions;
    static String updateUrl;

    @TempDir
    protected Path folder;
    protected StandInServer s;
    protected MinecraftGarbeno plugin;
    protected ConsoleCommandSender console;

    @BeforeAll
    static void replacements() throws Exception {
        // @BeforeAll runs for each test class; the static URL keeps the update server to a single
        // start.
        if (updateUrl != null) return;
        versions = Files.createTempFile("versions", ".json");
        Files.writeString(versions, "[{\"version_number\": \"1.0.0\"}]");
        updateUrl = UpdateServer.start(0, versions);
    }

    @BeforeEach
    void enable() throws Exception {
        StandInServer.presetConfig(folder, "update-api-url", updateUrl);
        // The socket is opened only to learn a free port and is closed before the start, so the
        // plug-in can bind it.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            StandInServer.presetConfig(folder, "texturepack.port", free.getLocalPort());
        }
        start();
    }

    @AfterEach
    void disable() {
        // A test that already stopped the plug-in is not stopped twice.
        if (plugin.isEnabled()) s.stop();
    }

    /** Enables the plug-in on the server folder as it is, and waits for the update check's answer (unless it is disabled already). */
    protected void start() throws Exception {
        s = StandInServer.start(folder);
        plugin = (MinecraftGarbeno) s.plugin;
        console = s.server.getConsoleSender();
        // Waits up to 500 ticks with 10 ms sleeps, about 5 seconds, until the console shows one of
        // the three outcomes of the update check; it ends early if the plug-in disables.
        for (int i = 0; i < 500 && plugin.isEnabled() && console.received.stream().noneMatch(
                l -> l.contains("latest version") || l.contains("Update-Check fehlgeschlagen") || l.contains("Veraltete Version")); i++) {
            tick(1);
            Thread.sleep(10);
        }
    }

    /** Stops the plug-in, sets a key in config.yml as a server owner would, and starts again. */
    protected void restartWith(String key, Object value) throws Exception {
        disable();
        StandInServer.presetConfig(folder, key, value);
        start();
    }

    protected Player join(String name) {
        return s.join(name);
    }

    protected Player op(String name) {
        Player p = join(name);
        p.setOp(true);
        return p;
    }

    protected String run(CommandSender sender, String line) {
        // All reply lines are joined with newlines, so tests match them with contains.
        return String.join("\n", s.dispatch(sender, line));
    }

    protected String console(String line) {
        return run(console, line);
    }

    protected void tick(int n) {
        s.tick(n);
    }

    protected FileConfiguration config() {
        return plugin.getConfig();
    }

    protected int lives(Player p) {
        return plugin.getLifeStore().getLives(p.getUniqueId());
    }

    protected static String text(List<String> lines) {
        return String.join("\n", lines);
    }
}
