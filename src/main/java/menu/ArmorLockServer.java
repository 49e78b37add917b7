/*
 * Serves locally stored resource-pack zips over a small built-in HTTP server and sends each player
 * the pack that matches their armour-lock state, or a fallback pack when their GUI toggle is off.
 * The constructor gates everything on the armorlock.gui flag; when it is on, it loads the saved
 * toggles, registers the join listener, starts the server and only then pushes packs to players
 * already online, so the URLs resolve. applyResourcePack builds a zip name from the lock state of
 * each armour slot, and sendResourcePack turns that into a URL with the configured host and the
 * server's port, plus the file's SHA-1. Per-player toggles live in guiStates and are mirrored to
 * gui.yml on every change.
 */
package menu;

import com.sun.net.httpserver.HttpServer;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.ArmorLockManager;

import garbeno.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class ArmorLockServer implements Listener {

    private final MinecraftGarbeno plugin;
    private HttpServer server;
    private int port;
    private final File packFolder;
    private final Map<UUID, Boolean> guiStates = new HashMap<>();

    public ArmorLockServer(MinecraftGarbeno plugin) {
        this.plugin = plugin;

        // packs folder
        this.packFolder = new File(plugin.getDataFolder(), "armolock");
        // The pack folder is created even when the feature is off, so it exists for placing zips
        // before enabling.
        if (!packFolder.exists()) packFolder.mkdirs();



        // feature flag: if disabled, server is not started and listener not registered
        if (!plugin.getConfig().getBoolean("armorlock.gui", false)) return;

        // if enabled, turn off texturepack.force-on-join
        plugin.getConfig().set("texturepack.force-on-join", false);

        // load saved toggle states
        loadGuiStates();

        Bukkit.getPluginManager().registerEvents(this, plugin);
        startServer();
        // apply current state to online players
        Bukkit.getOnlinePlayers().forEach(this::applyResourcePack);
    }

    /**
     * Stores the toggle, rewrites gui.yml and re-sends a pack at once, so the player's client
     * switches packs without rejoining.
     */
    public void setGuiEnabled(Player p, boolean enabled) {
        UUID u = p.getUniqueId();
        guiStates.put(u, enabled);
        saveGuiStates();
        applyResourcePack(p);
        MessageUtils.sendPrefixed(p, "ArmorLock GUI ist jetzt " + (enabled ? "aktiv" : "deaktiv"));
    }

    public boolean isGuiEnabled(UUID u) {
        // Players with no saved entry count as enabled.
        return guiStates.getOrDefault(u, true);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        applyResourcePack(e.getPlayer());
    }

    private void applyResourcePack(Player p) {

        if (!isGuiEnabled(p.getUniqueId())) {
            // send the "nothing.zip" pack when gui disabled for player
            sendResourcePack(p, "nothing.zip");
            return;
        }

        ArmorLockManager alm = plugin.getArmorLockManager();
        // One letter per armour slot, in the enum's declaration order: R for locked, G for
        // unlocked. For example, if the enum has four values and only the second is locked, the
        // name becomes GRGG.zip.
        StringBuilder key = new StringBuilder();
        for (ArmorLockManager.ArmorSlot slot : ArmorLockManager.ArmorSlot.values()) {
            boolean locked = alm.isLocked(p.getUniqueId(), slot);
            key.append(locked ? 'R' : 'G');
        }

        String zipName = key + ".zip";
        // if file doesn't exist, fall back to nothing.zip so player still receives a pack
        File f = new File(packFolder, zipName);
        if (!f.exists()) zipName = "nothing.zip";

        sendResourcePack(p, zipName);
    }

    private void sendResourcePack(Player p, String zipName) {
        try {
            File f = new File(packFolder, zipName);
            // A missing file sends nothing, so if even nothing.zip is absent the player gets no
            // pack at all.
            if (!f.exists()) return;

            // The client uses this 20-byte digest to check the downloaded zip against the file on
            // disk.
            byte[] sha1 = computeSha1(f);
            // The host comes from texturepack.host, like the port, so remote clients can fetch it.
            String url = "http://" + plugin.getConfig().getString("texturepack.host", "localhost") + ":" + port + "/" + f.getName();

            // Optional: Prompt-Text
            p.setResourcePack(url, sha1, "Applying ArmorLock GUI Texturepack: " + f.getName());

        } catch (Exception e) {
            // Errors are only printed; the player simply receives no pack prompt.
            e.printStackTrace();
        }
    }

    private void startServer() {
        try {
            // Stored in the field before the server is created, because sendResourcePack builds
            // every URL from this same port.
            port = plugin.getConfig().getInt("texturepack.port", 8080);

            server = HttpServer.create(new InetSocketAddress(port), 0);

            // The root context receives every request path; "/GRGG.zip" becomes "GRGG.zip" after
            // the leading slash is cut.
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath().substring(1); // remove leading "/"

                File file = new File(packFolder, path);

                // only serve files inside the pack folder
                if (!file.exists()
                        || !file.getCanonicalPath().startsWith(packFolder.getCanonicalPath() + File.separator)) {
                    // A request for "/" resolves to the pack folder itself, whose canonical path
                    // lacks the trailing separator, so it also lands here. The separator suffix
                    // likewise keeps a sibling folder whose name merely starts with the same text
                    // from passing.
                    exchange.sendResponseHeaders(404, 0);
                    exchange.close();
                    return;
                }

                try (FileInputStream fis = new FileInputStream(file);
                     var os = exchange.getResponseBody()) {

                    // Headers with the exact length must go out before any body bytes are written;
                    // closing the body stream at the end of the try block completes the exchange.
                    exchange.sendResponseHeaders(200, file.length());
                    fis.transferTo(os);
                }
            });

            server.start();
            plugin.getLogger().info("[ArmorLockGUI] HTTP Server läuft auf Port " + port);

        } catch (BindException e) {
            // BindException is caught before the general IOException because it is a subclass; a
            // taken port disables the whole plugin, not just this feature.
            plugin.getLogger().severe("[ArmorLockGUI] Port " + port + " ist belegt! Plugin deaktiviert.");
            Bukkit.getPluginManager().disablePlugin(plugin);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] computeSha1(File file) throws Exception {
        try (FileInputStream fis = new FileInputStream(file)) {
            var md = MessageDigest.getInstance("SHA-1");
            // Reads in 8 KB chunks so a large pack is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return md.digest();
        }
    }

    // Persistence: load/save toggle map from gui.yml in plugin data folder
    private void loadGuiStates() {
        File f = new File(plugin.getDataFolder(), "gui.yml");
        if (!f.exists()) return;
        try {
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(f);
            for (String key : cfg.getKeys(false)) {
                // Every top-level key must be a UUID string; a malformed key throws, and keys
                // loaded before it are kept while the rest of the file is skipped.
                UUID u = UUID.fromString(key);
                guiStates.put(u, cfg.getBoolean(key, true));
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Konnte gui.yml nicht laden: " + e.getMessage());
        }
    }

    private void saveGuiStates() {
        try {
            // The file is rebuilt from the whole map on each save rather than updated entry by
            // entry.
            YamlConfiguration cfg = new YamlConfiguration();
            for (Map.Entry<UUID, Boolean> e : guiStates.entrySet()) {
                cfg.set(e.getKey().toString(), e.getValue());
            }
            File f = new File(plugin.getDataFolder(), "gui.yml");
            cfg.save(f);
        } catch (Exception e) {
            plugin.getLogger().warning("Konnte gui.yml nicht speichern: " + e.getMessage());
        }
    }

    public void stopServer() {
        // server stays null when the feature is off or the port could not be bound, since create()
        // throws before assignment.
        if (server != null) server.stop(0);
    }


}
