/*
 * Keeps config.yml in step with the plugin's version. On first run, ensureConfig writes the
 * bundled default and stamps the version into it. When the stored version differs, migrateConfig
 * flattens the old values, replaces the file with fresh defaults, copies back only the keys that
 * still exist, restamps the version and reloads.
 */
package de.jalratia.minecrafthelden;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigUpdater {
	 private final JavaPlugin plugin;

	 private final String versionKey = "version";

	 public ConfigUpdater(JavaPlugin plugin) {
	        this.plugin = plugin;
	    }

    public void ensureConfig() {
        File configFile = new File(plugin.getDataFolder(), "config.yml");
        if (!configFile.exists()) {
            plugin.saveDefaultConfig();
			FileConfiguration newCfg = YamlConfiguration.loadConfiguration(configFile);
            newCfg.set(versionKey, plugin.getDescription().getVersion());
            try {
                newCfg.save(configFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        FileConfiguration cfg = plugin.getConfig();
        String currentVersion = plugin.getDescription().getVersion();
        // A file without the key yields "none", which never equals a real version and so forces a
        // migration.
        String configVersion = cfg.getString(versionKey, "none");
        if (!currentVersion.equals(configVersion)) {
            migrateConfig(cfg);
        }
    }

    private void migrateConfig(FileConfiguration oldCfg) {
        Map<String, Object> values = new HashMap<>();
        collectValues("", oldCfg, values);

        File configFile = new File(plugin.getDataFolder(), "config.yml");
        if (configFile.exists()) {
            // The file is deleted so that saveDefaultConfig, which does not overwrite an existing
            // file, writes the bundled defaults.
            configFile.delete();
        }

        plugin.saveDefaultConfig();

        FileConfiguration newCfg = YamlConfiguration.loadConfiguration(configFile);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Old keys absent from the new defaults are dropped: an old "a.b"=3 survives only if
            // the defaults also define "a.b".
            if (newCfg.contains(entry.getKey())) {
                newCfg.set(entry.getKey(), entry.getValue());
            }
        }
        newCfg.set(versionKey, plugin.getDescription().getVersion());
        try {
            newCfg.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reloads so that plugin.getConfig() reflects the rewritten file instead of the old
        // in-memory copy.
        plugin.reloadConfig();
    }

    private void collectValues(String path, FileConfiguration cfg, Map<String, Object> out) {
        ConfigurationSection section = cfg.getConfigurationSection(path);
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            // Builds dotted paths from the root, so a section "a" holding "b" gives "a.b". Only
            // leaf values are stored, and set rebuilds their sections.
            String full = path.equals("") ? key : path + "." + key;
            if (cfg.isConfigurationSection(full)) {
                collectValues(full, cfg, out);
            } else {
                out.put(full, cfg.get(full));
            }
        }
    }
}
