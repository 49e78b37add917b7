/*
 * Runs chat and console commands through the server and checks the replies. It covers the
 * PluginHUB and license commands, tab completion, announcements with their permission check, two
 * link commands, the per-player settings file, and the garbeno subcommands. run returns the text a
 * command sent back, so assertions match fragments of it. Config changes made with config().set
 * take effect for the next command without a restart.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class SmallCommandsTest extends PluginTest {
    @Test
    void pluginHubPhubLicense() {
        Player p = join("Alice");
        assertTrue(run(p, "pluginhub").contains("PluginHUB Commands: discord, sampleauthor"));
        assertTrue(run(p, "phub discord").contains("Discord: https://discord.gg/example"));
        assertTrue(run(p, "pluginhub version").contains("PluginHUB Version: 1.0.0"));
        // Without premium, the license reply gives the not-active reason and also the licence
        // text.
        String license = run(p, "license license");
        assertTrue(license.contains("Premium nicht aktiv | Grund: Premium nicht aktiviert"), license);
        assertTrue(license.contains("[Lizenz] All rights reserved"));
        assertTrue(run(p, "phub nothing").contains("Unknown subcommand."));
        // A subcommand switched off in the config gets its own reply, distinct from the one for an
        // unknown subcommand.
        config().set("commands.youtube", false);
        assertTrue(run(p, "phub youtube").contains("This command is disabled in the config."));
    }

    @Test
    void tabCompletionAsksTheCommandsCompleter() {
        Player alice = join("Alice");
        join("Bob");
        // tabComplete asks the command's completer. A partial word is narrowed to matching
        // subcommands, and after "give " the names of both online players are offered.
        assertEquals(List.of("setlives"), s.server.tabComplete(alice, "garbeno se"));
        assertEquals(List.of("Alice", "Bob"), s.server.tabComplete(alice, "lifestealer give "));
        assertEquals(List.of("license"), s.server.tabComplete(alice, "license l"));
    }

    @Test
    void announceAndBigAnnounce() {
        Player admin = op("Admin"), bob = join("Bob");
        run(admin, "announce Server startet neu");
        assertTrue(bob.received.contains("[Garbeno] Server startet neu"));
        run(admin, "bigannounce &cAchtung Leute");
        // The & colour code is stripped, and the title line ends with an empty subtitle after the
        // bar.
        assertTrue(bob.received.contains("[title] Achtung Leute | "));
        assertTrue(run(admin, "announce").contains("/announce <Nachricht>"));
        // Admin's message count is taken before Bob's refused attempts, so an unchanged count
        // shows nothing was sent on to Admin.
        int before = admin.received.size();
        assertTrue(run(bob, "announce Hallo").contains("keine Rechte"));
        assertTrue(run(bob, "bigannounce Hallo").contains("keine Rechte"));
        assertEquals(before, admin.received.size());
    }

    @Test
    void discordAndMclc() {
        Player p = join("Alice");
        assertTrue(run(p, "discord").contains("[Garbeno] Discord: https://discord.gg/deinserver"));
        assertTrue(run(p, "mclc").contains("[Garbeno] Download MCLC-Client: https://client.example"));
    }

    @Test
    void settingsArmorlock() throws Exception {
        Player p = join("Alice");
        assertTrue(run(p, "settings").contains("ArmorLock-GUI: an"));
        assertTrue(run(p, "settings armorlock off").contains("ArmorLock-GUI ist nun aus."));
        assertTrue(run(p, "settings").contains("ArmorLock-GUI: aus"));
        // The choice is stored per player in settings.yml as armorlockgui.
        assertTrue(Files.readString(folder.resolve("plugins/MinecraftGarbeno/settings.yml")).contains("armorlockgui: false"));
        assertTrue(run(p, "settings armorlock on").contains("ArmorLock-GUI ist nun an."));
        // Any argument other than on or off gets the usage line.
        assertTrue(run(p, "settings armorlock vielleicht").contains("/settings armorlock <on|off>"));
        assertTrue(console("settings armorlock on").contains("nur für Spieler"));
    }

    @Test
    void garbenoReloadPremiumDownload() throws Exception {
        Player admin = op("Admin"), bob = join("Bob");
        // The radius is written to the file while the plug-in runs, so only a reload can show
        // 1234. Bob's reload is refused first.
        StandInServer.presetConfig(folder, "randomTeleport.radius", 1234);
        assertTrue(run(bob, "garbeno reload").contains("keine Rechte"));
        assertTrue(run(admin, "garbeno reload").contains("Config neu geladen. Aktueller RTP-Radius: 1234 Blöcke."));
        assertTrue(run(bob, "garbeno premium").contains("https://chat.example/invite"));
        assertTrue(run(bob, "garbeno download").contains("https://downloads.example/plugin"));
    }
}
