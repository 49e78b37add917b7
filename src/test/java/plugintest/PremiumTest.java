package plugintest;

import static org.junit.jupiter.api.Assertions.*;
import static plugintest.ServerJobsTest.logged;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class PremiumTest extends PluginTest {
    /** Any HTTP(S) request to a host other than this machine is sent to a closed local port. */
    static ProxySelector saved;

    @BeforeAll
    static void noOutsideAddress() {
        // The previous selector is kept so restoreProxy can put it back; without that, later test
        // classes in the same JVM would keep this routing.
        saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Hosts are matched by exact name, so a null host or any other spelling of the
                // loopback address takes the proxy branch.
                if (List.of("localhost", "127.0.0.1").contains(uri.getHost())) return List.of(Proxy.NO_PROXY);
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Nothing is recorded on failure, so the selector returns the same list for the next
            // request.
            public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
        });
    }

    @AfterAll
    static void restoreProxy() {
        ProxySelector.setDefault(saved);
    }

    @Override
    protected void start() throws Exception {
        // Clearing before super.start keeps lines from an earlier start, in this or another test
        // class, from satisfying logged().
        ServerJobsTest.LOG.clear();
        super.start();
    }

    /** No key: inactive. A key the licence check refuses: still inactive, and premium settings still disable. */
    @Test
    void premiumStatusWithoutAndWithRefusedKey() throws Exception {
        assertTrue(logged("Premium: Inaktiv ("));
        assertTrue(logged("Trage einen gültigen Key unter 'master-key' in der config.yml ein."));
        // With the refused key the plug-in keeps running, and only the inactive status is logged
        // again.
        restartWith("master-key", "ABCD-EFGH-1234");
        assertTrue(plugin.isEnabled());
        assertTrue(logged("Premium: Inaktiv ("));
        // graves.enabled is one of the premium keys checked one by one in the next test.
        restartWith("graves.enabled", true);
        assertFalse(plugin.isEnabled());
    }

    @Test
    void eachPremiumSettingInConfigDisables() throws Exception {
        // LinkedHashMap keeps insertion order, so the keys are written and checked in the listed
        // order.
        Map<String, Object> keys = new LinkedHashMap<>();
        for (String k : List.of("prefix.custom.enabled", "combat.bossbar.enabled", "linkedheart.enabled",
                "linkedheart.include-offline-players", "armorlock.enabled", "armorlock.gui", "texturepack.changedefaultpack",
                "glowing", "graves.enabled", "webhooks.enabled", "relive.enabled", "peacezones-enabled",
                "join-protection-enabled", "events-enabled", "daily-playtime.enabled", "change-default-icon",
                "achievements.only_player", "grablinghook.enabled", "horseHornTeleporter.enabled", "backbacks.enabled",
                "playersleep.enabled", "webpanel.enabled")) keys.put(k, true);
        // The non-boolean keys get values that differ from the free ones. A custom sound or
        // particle, combat-log none, a duel limit of 1, an interval of 6 and the four switches set
        // to false each count as premium use.
        for (String k : List.of("combat-death-sound.sound", "normal-death-sound.sound")) keys.put(k, "minecraft:entity.cat.ambient");
        for (String k : List.of("combat-death-particles.particle", "normal-death-particles.particle")) keys.put(k, "FLAME");
        keys.put("combat-log", "none");
        keys.put("duels.limit", 1);
        keys.put("bossbar-interval-seconds", 6);
        keys.put("achievements.announce", false);
        keys.put("addbossbar", false);
        keys.put("commands.tiktok", false);
        // The server is stopped before writing, so every preset is in the folder when the next
        // start reads its config.
        s.stop();
        for (Map.Entry<String, Object> e : keys.entrySet()) StandInServer.presetConfig(folder, e.getKey(), e.getValue());
        start();
        assertFalse(plugin.isEnabled());
        // A single disabled start must log a warning for every key, not only for the first one
        // found. The key is passed as the failure message.
        for (String k : keys.keySet()) assertTrue(logged("Premiumfeature aktiv ohne Premium. Ändere " + k + " zu "), k);

        // The free values pass: case-insensitive combat-log, a duel limit of 0 or less, the 5-second interval.
        s.stop();
        // Every premium key is preset to null, and only then do the three keys get their free
        // values, so the last start sees no premium value.
        for (String k : keys.keySet()) StandInServer.presetConfig(folder, k, null);
        StandInServer.presetConfig(folder, "combat-log", "KILL-ON-LOGOUT");
        StandInServer.presetConfig(folder, "duels.limit", -1);
        StandInServer.presetConfig(folder, "bossbar-interval-seconds", 5);
        start();
        assertTrue(plugin.isEnabled());
    }
}
