/*
 * Gives each player a one-time PvP protection window and counts it down once per second on the
 * server scheduler. It stores who has been granted protection and how much time each has left in
 * joinprotection.yml in the plugin data folder. The constructor loads that file. grantProtection
 * adds a player and saves, the timer from startTask decrements entries and notifies online
 * players, and stopTask cancels the timer and saves. isProtected reads the countdown map, and
 * markCombat and clearCombat keep a combat timestamp only for players present in that map.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class JoinProtection {
    private final MinecraftGarbeno plugin;
    /**
     * Presence of a positive value here is what isProtected checks; the timer removes an entry
     * once it reaches zero.
     */
    private final Map<UUID, Long> protectionRemaining; // Millisekunden verbleibend
    private final Map<UUID, Long> combatStamps; // Zeitstempel des letzten Kampfes
    /**
     * Loaded from and saved to the joined section, so grantProtection gives each UUID the window
     * only once, even across restarts.
     */
    private final Map<UUID, Boolean> joined; // Wer hat bereits Schutz bekommen?
    private BukkitTask ticker;
    private final long duration;
    private final File dataFile;
    /**
     * Null until the file is loaded or saveData first runs.
     */
    private org.bukkit.configuration.file.FileConfiguration data;

    public JoinProtection(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.protectionRemaining = new HashMap<>();
        this.combatStamps = new HashMap<>();
        this.joined = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "joinprotection.yml");
        // The 60L factor makes the math long; the default of 120 minutes becomes 7,200,000 ms.
        this.duration = plugin.getConfig().getInt("join-protection", 120) * 60L * 1000L; // Minuten -> ms
        loadData();
    }

    public void startTask() {
        // Cancelling first keeps a second startTask call from leaving two timers running.
        stopTask();
        ticker = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            // Iterates over a copy of the keys, so removing expired entries inside the loop does
            // not break the iteration.
            for (UUID uuid : protectionRemaining.keySet().toArray(new UUID[0])) {
                Long remaining = protectionRemaining.get(uuid);
                if (remaining == null)
                    continue;
                // Each run subtracts a fixed 1000 ms to match the 20-tick period, and every entry
                // counts down whether or not the player is online.
                remaining -= 1000;
                if (remaining <= 0) {
                    protectionRemaining.remove(uuid);
                    Player p = Bukkit.getPlayer(uuid);
                    if (p != null)
                        p.sendMessage(MessageUtils.toComponent("&cDein Join-Schutz ist abgelaufen!"));
                } else {
                    protectionRemaining.put(uuid, remaining);
                    // The action bar rounds up: 59,000 ms shows 1 minute and 60,000 ms shows 2.
                    Player p = Bukkit.getPlayer(uuid);
                    if (p != null)
                        p.sendActionBar(MessageUtils
                                .toComponent("&aJoin-Schutz: " + (remaining / 60000 + 1) + " Minuten \u00fcbrig"));
                }
            }
        }, 20L, 20L); // Jede Sekunde
    }

    public void stopTask() {
        if (ticker != null)
            ticker.cancel();
        // Saves even when no timer was running.
        saveData();
    }

    public void saveData() {
        try {
            if (data == null)
                data = new org.bukkit.configuration.file.YamlConfiguration();
            for (Map.Entry<UUID, Boolean> entry : joined.entrySet()) {
                // Only the key matters on load, so the value is always true.
                data.set("joined." + entry.getKey().toString(), true);
            }
            // Abgelaufene Schutzzeiten nicht aus alten Daten übernehmen
            data.set("protection", null);
            for (Map.Entry<UUID, Long> entry : protectionRemaining.entrySet()) {
                long remaining = entry.getValue();
                if (remaining > 0) {
                    data.set("protection." + entry.getKey().toString(), remaining);
                }
            }
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("[JoinProtection] Konnte Schutzdaten nicht speichern: " + e.getMessage());
        }
    }

    private void loadData() {
        // A missing file is created empty and data stays null with both maps empty; saveData later
        // builds a fresh configuration.
        if (!dataFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("[JoinProtection] Konnte Datei nicht erstellen: " + e.getMessage());
            }
            return;
        }
        data = org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(dataFile);
        if (data.isConfigurationSection("joined")) {
            // Keys that are not valid UUIDs are skipped.
            for (String key : data.getConfigurationSection("joined").getKeys(false)) {
                try {
                    joined.put(UUID.fromString(key), true);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        if (data.isConfigurationSection("protection")) {
            for (String key : data.getConfigurationSection("protection").getKeys(false)) {
                try {
                    long remaining = data.getLong("protection." + key);
                    if (remaining > 0) {
                        protectionRemaining.put(UUID.fromString(key), remaining);
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    public boolean isProtected(UUID uuid) {
        // An unknown player defaults to 0, so the result is false.
        return protectionRemaining.getOrDefault(uuid, 0L) > 0;
    }

    public void grantProtection(UUID uuid) {
        // Repeat calls for an already granted UUID do nothing, so the window cannot be refreshed.
        if (joined.containsKey(uuid))
            return;
        protectionRemaining.put(uuid, duration);
        joined.put(uuid, true);
        Player p = Bukkit.getPlayer(uuid);
        if (p != null) {
            p.sendMessage(MessageUtils
                    .toComponent("&aDu bist f\u00fcr die ersten " + (duration / 60000) + " Minuten vor PvP gesch\u00fctzt!"));
        }
        // Saving here keeps the grant even if the server stops before stopTask runs.
        saveData();
    }

    public void markCombat(UUID uuid) {
        // Only players who still have a countdown entry get a timestamp.
        if (protectionRemaining.containsKey(uuid))
            combatStamps.put(uuid, System.currentTimeMillis());
    }

    public void clearCombat(UUID uuid) {
        if (combatStamps.containsKey(uuid))
            combatStamps.remove(uuid);
    }
}
