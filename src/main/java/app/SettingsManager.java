/*
 * Stores a per-player armor-lock GUI toggle and a global PvP switch in settings.yml. The
 * constructor creates the data folder and file if needed, loads them and seeds pvp.enabled as true
 * when the key is missing. Every setter rewrites the whole file at once.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SettingsManager {

    private final MinecraftGarbeno plugin;
    private final File file;
    private final FileConfiguration config;

    public SettingsManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "settings.yml");

        // Stelle sicher, dass der Ordner existiert
        plugin.getDataFolder().mkdirs();

        if (!file.exists()) {
            try {
                // A failed creation is only logged; loading still proceeds.
                file.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("[SettingsManager] Konnte settings.yml nicht erstellen: " + e.getMessage());
            }
        }

        this.config = YamlConfiguration.loadConfiguration(file);

        // Default setzen, falls Key fehlt
        if (!config.contains("pvp.enabled")) {
            // The key is written only when absent, so an existing false value survives a restart.
            config.set("pvp.enabled", true);
            save();
        }
    }

    // ---------------- Armorlock ----------------
    public boolean isArmorLockEnabled(UUID uuid) {
        // Players without an entry count as enabled; values live under
        // players.<uuid>.armorlockgui.
        return config.getBoolean("players." + uuid + ".armorlockgui", true);
    }

    public void setArmorLockEnabled(UUID uuid, boolean value) {
        config.set("players." + uuid + ".armorlockgui", value);
        save();
    }

    // ---------------- PvP ----------------
    public boolean isPvpEnabled() {
        return config.getBoolean("pvp.enabled", true); // Standard: true
    }

    public void setPvpEnabled(boolean enabled) {
        config.set("pvp.enabled", enabled);
        save();
    }

    // ---------------- Speichern ----------------
    private void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is logged, and the change remains only in memory.
            plugin.getLogger().severe("[SettingsManager] Konnte settings.yml nicht speichern: " + e.getMessage());
        }
    }
}
