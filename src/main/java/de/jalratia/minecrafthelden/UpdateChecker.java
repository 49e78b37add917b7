/*
 * Queries a version-listing API off the main thread and requires the running build to be the
 * newest release. checkForUpdates fetches the project's version list, takes the first entry as the
 * latest, and compares it with the running version part by part. If the running version is older,
 * it is reported and the plugin is disabled on the main thread. A non-200 reply only logs a
 * warning, while a thrown error disables the plugin unless PremiumManager reports an active
 * license.
 */
package de.jalratia.minecrafthelden;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class UpdateChecker {

    private final JavaPlugin plugin;
    /**
     * Written from the async task, and only when a newer version is found.
     */
    private boolean updateAvailable = false;
    private String latestVersion;

    public UpdateChecker(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void checkForUpdates() {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    String projectID = "BkdtFwsh";
                    // The base URL can be overridden in config; the fixed project id and path are
                    // appended to it.
                    URL url = new URL(plugin.getConfig().getString("update-api-url", "https://api.modrinth.com") + "/v2/project/" + projectID + "/version");
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", "Garbeno-Updater/1.0");

                    // Blocks the async thread until the server answers; any code other than 200
                    // falls through to the warning below.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                            StringBuilder response = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                response.append(line);
                            }
                            Gson gson = new Gson();
                            JsonArray jsonArray = gson.fromJson(response.toString(), JsonArray.class);
                            // An empty array leaves everything as it is and prints nothing.
                            if (!jsonArray.isEmpty()) {
                                // Relies on the API listing versions newest first; only element 0
                                // is compared.
                                JsonObject latest = jsonArray.get(0).getAsJsonObject();
                                String latestVersion = latest.get("version_number").getAsString();
                                String currentVersion = plugin.getDescription().getVersion();

                                if (compareVersions(currentVersion, latestVersion) < 0) {
                                    updateAvailable = true;
                                    // Qualified because the local latestVersion shadows the field.
                                    UpdateChecker.this.latestVersion = latestVersion;

                                    // Hinweis + Deaktivierung dieses Plugins
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "========================================");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Minecraft Garbeno is outdated!");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Dieses Plugin ist veraltet und darf laut Lizenz nicht genutzt werden!");
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Your version: " + ChatColor.RED + currentVersion);
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Latest version: " + ChatColor.GREEN + latestVersion);
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Download here: " + ChatColor.AQUA + "https://modrinth.com/plugin/" + projectID);
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "========================================");

                                    // Disabling is handed to the main thread, since this code runs
                                    // on an async scheduler thread and the Bukkit API is not
                                    // thread-safe.
                                    Bukkit.getScheduler().runTask(plugin, () -> {
                                        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Garbeno] Veraltete Version \u2013 Plugin wird deaktiviert. Bitte auf " + latestVersion + " aktualisieren.");
                                        Bukkit.getPluginManager().disablePlugin(plugin);
                                    });
                                } else {
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[Garbeno] You are running the latest version (" + currentVersion + ").");
                                }
                            }
                        }
                    } else {
                        plugin.getLogger().warning("Failed to check for updates. Response code: " + responseCode);
                    }

                } catch (Exception e) {
                    plugin.getLogger().log(Level.SEVERE, "Could not check for updates!", e);
                    // Also hops to the main thread, where the premium check decides whether a
                    // failed lookup disables the plugin.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        if (!PremiumManager.isActive()) {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[Garbeno] Update-Check fehlgeschlagen! Plugin wird deaktiviert.");
                            Bukkit.getPluginManager().disablePlugin(plugin);
                        } else {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "[Garbeno] Update-Check fehlgeschlagen, aber Premium-Key aktiv. Plugin bleibt aktiv.");
                        }
                    });
                }
            }
        }.runTaskAsynchronously(plugin);
    }

    /**
     * Compares dotted versions numerically and pads the shorter one with zeros. "1.10" against
     * "1.9" returns a positive value since 10 > 9, and "1.2" against "1.2.0" returns 0. A null
     * version counts as empty.
     */
    private static int compareVersions(String v1, String v2) {
        String[] v1p = (v1 != null ? v1 : "").split("\\.");
        String[] v2p = (v2 != null ? v2 : "").split("\\.");
        int len = Math.max(v1p.length, v2p.length);
        for (int i = 0; i < len; i++) {
            int v1Num = i < v1p.length ? parseVersionPart(v1p[i]) : 0;
            int v2Num = i < v2p.length ? parseVersionPart(v2p[i]) : 0;
            if (v1Num != v2Num) return Integer.compare(v1Num, v2Num);
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        try {
            // Keeps only digits, so "3-beta" becomes 3 and "rc" becomes 0. A digit run too large
            // for an int makes parseInt fail, which also yields 0.
            String clean = part.replaceAll("[^0-9]", "");
            if (clean.isEmpty()) return 0;
            return Integer.parseInt(clean);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

}
