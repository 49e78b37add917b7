/*
 * Covers the plug-in's server-side jobs. These are serving a texture pack over HTTP and announcing
 * it on join, copying the server icon, the start-up update check and its version comparison, a
 * debug report posted to a local receiver, the player limit without premium, and refusing to run
 * alongside a conflicting plug-in. A handler on the logger named MinecraftGarbeno copies each
 * message into LOG, which logged() searches. start clears LOG so each start is looked at alone.
 * LOG and logged are static and are also used by PremiumTest.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.net.BindException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import standin.WebhookReceiver;

class ServerJobsTest extends PluginTest {
    /** The plug-in's log lines since the last start (also used by PremiumTest). */
    static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    /**
     * getLogger returns one shared instance per name, so the handler added once in the static
     * block stays in place for every test in the JVM.
     */
    static final Logger PLUGIN_LOG = Logger.getLogger("MinecraftGarbeno");

    static {
        PLUGIN_LOG.addHandler(new Handler() {
            // Only getMessage is kept, which is the raw message before any parameters are filled
            // in.
            public void publish(LogRecord r) { LOG.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        });
    }

    static boolean logged(String part) {
        // A synchronized list has to be locked by hand while it is streamed, because publish may
        // add to it from another thread.
        synchronized (LOG) {
            return LOG.stream().anyMatch(l -> l.contains(part));
        }
    }

    @Override
    protected void start() throws Exception {
        LOG.clear();
        super.start();
    }

    static byte[] resource(String name) throws Exception {
        // Reads the bundled file from the test classpath so it can be compared byte for byte with
        // what the plug-in serves or writes.
        return PluginTest.class.getClassLoader().getResourceAsStream(name).readAllBytes();
    }

    @Test
    void texturePackServedAndSentOnJoin() throws Exception {
        int port = config().getInt("texturepack.port");
        String url = "http://localhost:" + port + "/texturepack.zip";
        // The resource-pack prompt sent on join carries the URL built from the configured port.
        assertTrue(join("Alice").received.contains("[resourcepack] " + url));
        HttpClient http = HttpClient.newHttpClient();
        var pack = http.send(HttpRequest.newBuilder(URI.create(url)).build(), BodyHandlers.ofByteArray());
        assertEquals(200, pack.statusCode());
        assertArrayEquals(resource("texturepack.zip"), pack.body());
        // Only the pack path is served; any other path gets 404.
        assertEquals(404, http.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/other.zip")).build(),
                BodyHandlers.discarding()).statusCode());
    }

    @Test
    void serverIconCopied() throws Exception {
        assertArrayEquals(resource("icon.png"), Files.readAllBytes(folder.resolve("server-icon.png")));
    }

    @Test
    void updateCheckUpToDateAndUnreachable() throws Exception {
        assertTrue(text(console.received).contains("You are running the latest version (1.0.0)."));
        assertTrue(plugin.isEnabled());
        // localhost port 1 answers nothing, so the check fails and the plug-in disables itself
        // instead of running on.
        restartWith("update-api-url", "https://localhost:1");
        assertFalse(plugin.isEnabled());
        assertTrue(text(console.received).contains("Update-Check fehlgeschlagen! Plugin wird deaktiviert."));
    }

    /** Missing parts count as 0, parts compare as numbers, non-digits are dropped ("1-beta" is 1). */
    @Test
    void versionComparison() throws Exception {
        // Each candidate is written as the first entry of a JSON list into versions, and the
        // plug-in is restarted against updateUrl. The original content is restored in finally so
        // other tests see it again.
        String original = Files.readString(versions);
        try {
            for (String latest : List.of("1.0", "0.9.9", "1.0.0.1", "1.0.1-beta")) {
                Files.writeString(versions, "[{\"version_number\": \"" + latest + "\"}]");
                restartWith("update-api-url", updateUrl);
                boolean newer = latest.equals("1.0.0.1") || latest.equals("1.0.1-beta");
                assertEquals(!newer, plugin.isEnabled(), latest);
                assertEquals(newer, text(console.received).contains("Veraltete Version – Plugin wird deaktiviert. Bitte auf " + latest
                        + " aktualisieren."), latest);
            }
        } finally {
            Files.writeString(versions, original);
        }
    }

    @Test
    void debugReportSentWithDebugmode() throws Exception {
        // The report goes to the fixed address 127.0.0.1:3000, where the receiver must listen.
        try {
            // start throws BindException when the port is already in use, and that is turned into
            // a clear failure instead of a later, unexplained timeout.
            WebhookReceiver.start(3000);
        } catch (BindException e) {
            fail("Port 3000 is taken by another process, so the debug report cannot be seen: free it and run again");
        }
        restartWith("debugmode", true);
        String report = null;
        // The report is awaited by polling up to 100 times with 20 ms pauses, about two seconds in
        // all.
        for (int i = 0; i < 100 && report == null; i++) {
            synchronized (WebhookReceiver.received) {
                // The list is locked while it is streamed so that additions arriving meanwhile
                // cannot break the iteration.
                report = WebhookReceiver.received.stream().filter(l -> l.startsWith("[Debug]")).findFirst().orElse(null);
            }
            if (report == null) Thread.sleep(20);
        }
        assertTrue(report != null && report.contains("MinecraftGarbeno 1.0.0"), report);
    }

    @Test
    void moreThanTenPlayersWithoutPremiumDisables() {
        // tick(100) gives any periodic check time to run before each assertion. Ten players keep
        // the plug-in enabled, and the eleventh disables it.
        for (int i = 1; i <= 10; i++) join("Player" + i);
        tick(100);
        assertTrue(plugin.isEnabled());
        join("Player11");
        tick(100);
        assertFalse(plugin.isEnabled());
        assertTrue(logged("Spielerlimit überschritten"));
    }

    @Test
    void conflictingPluginDisablesOurs() throws Exception {
        PluginManager pm = s.server.getPluginManager();
        // The plug-in is toggled while the server is stopped. A GravesPlus that is present but
        // disabled does not block enabling, and an enabled BetterNameTags does.
        s.stop();
        pm.disablePlugin(other("GravesPlus"));
        pm.enablePlugin(plugin);
        assertTrue(plugin.isEnabled());
        s.stop();
        other("BetterNameTags");
        pm.enablePlugin(plugin);
        assertFalse(plugin.isEnabled());
        assertTrue(logged("Konflikt erkannt: Das Plugin \"BetterNameTags\" ist installiert!"));
    }

    private JavaPlugin other(String name) throws Exception {
        // Builds an empty plug-in that has only a name and a version, with its data folder under
        // plugins/<name> in the test folder. Enabling it makes it count as installed.
        JavaPlugin p = JavaPlugin.create(() -> new JavaPlugin() { }, s.server, new PluginDescriptionFile(name, "1.0", name),
                folder.resolve("plugins/" + name).toFile());
        s.server.getPluginManager().enablePlugin(p);
        return p;
    }
}
