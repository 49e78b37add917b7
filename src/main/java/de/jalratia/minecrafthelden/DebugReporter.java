/*
 * When debugmode is on, collects a snapshot of online players, installed plugins and JVM and
 * server figures into one JSON object and posts it to a local HTTP endpoint. The call runs
 * synchronously on the caller's thread, and any failure is logged rather than thrown.
 */
package de.jalratia.minecrafthelden;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DebugReporter {
    private final JavaPlugin plugin;
    private final String serverId;

    public DebugReporter(JavaPlugin plugin) {
        this.plugin = plugin;
        // Random per instance, so each new reporter, for example after a restart, reports under a
        // new id.
        this.serverId = UUID.randomUUID().toString();
    }

    @SuppressWarnings("unchecked")
    public void sendDebugReport() {
        if (!plugin.getConfig().getBoolean("debugmode", false)) return;
        try {
            JSONObject report = new JSONObject();
            report.put("serverId", serverId);

            // Players
            JSONArray players = new JSONArray();
            for (Player p : Bukkit.getOnlinePlayers()) {
                JSONObject pl = new JSONObject();
                pl.put("uuid", p.getUniqueId().toString());
                pl.put("name", p.getName());
                pl.put("client", p.getClientBrandName());
                players.add(pl);
            }
            report.put("players", players);

            // Plugins
            JSONArray plugins = new JSONArray();
            for (Plugin plg : Bukkit.getPluginManager().getPlugins()) {
                JSONObject po = new JSONObject();
                po.put("name", plg.getName());
                po.put("version", plg.getDescription().getVersion());
                plugins.add(po);
            }
            report.put("plugins", plugins);

            // System info
            Runtime runtime = Runtime.getRuntime();
            JSONObject sys = new JSONObject();
            sys.put("mcVersion", Bukkit.getMinecraftVersion());
            sys.put("serverVersion", Bukkit.getVersion());
            sys.put("software", Bukkit.getName());
            // Integer division gives whole megabytes: 2147483648 total minus 536870912 free gives
            // 1536.
            sys.put("ramUsedMB", (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024);
            sys.put("ramFreeMB", runtime.freeMemory() / 1024 / 1024);
            sys.put("ramMaxMB", runtime.maxMemory() / 1024 / 1024);
            sys.put("cpuCores", runtime.availableProcessors());
            report.put("system", sys);

            URL url = new URL("http://127.0.0.1:3000/debug");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setDoOutput(true);
            try (OutputStream os = con.getOutputStream()) {
                // Encodes with the platform default charset.
                os.write(report.toJSONString().getBytes());
            }
            // Reading the response is what completes the exchange. An error status makes this
            // throw, and the catch below logs it.
            con.getInputStream().close();
        } catch (Exception e) {
            plugin.getLogger().severe("Debug-Upload fehlgeschlagen: " + e.getMessage());
        }
    }
}
