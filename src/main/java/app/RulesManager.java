/*
 * Keeps a single rules text in rules.yml in the plugin data folder, copying the bundled default
 * resource on first use; setRules writes to disk immediately.
 */
package app;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class RulesManager {

    private final JavaPlugin plugin;

    private File file;
    private FileConfiguration config;

    public RulesManager(JavaPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    private void load() {
        file = new File(plugin.getDataFolder(), "rules.yml");
        if (!file.exists()) {
            plugin.saveResource("rules.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public String getRules() {
        // This text is returned when the file has no rules key.
        return config.getString("rules", "Hier stehen noch keine Regeln.");
    }

    public void setRules(String rules) {
        config.set("rules", rules);
        save();
    }

    private void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            // On a failed write the trace is printed, and the new text stays only in memory until
            // a later save succeeds.
            e.printStackTrace();
        }
    }
}
