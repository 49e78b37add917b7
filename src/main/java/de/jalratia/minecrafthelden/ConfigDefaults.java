/*
 * Adds empty "settings" and "features" sections to the plugin's loaded configuration when they are
 * absent; it changes only the in-memory config and writes nothing to disk.
 */
package de.jalratia.minecrafthelden;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigDefaults {

    public static void ensureDefaults(Plugin plugin) {
        FileConfiguration cfg = plugin.getConfig();

        // Only touch sections that are missing; existing data stays untouched
        ensureSections(cfg);
    }

    private static void ensureSections(FileConfiguration cfg) {
        if (!cfg.contains("settings")) {
            cfg.createSection("settings");
        }
        if (!cfg.contains("features")) {
            cfg.createSection("features");
        }
    }
}
