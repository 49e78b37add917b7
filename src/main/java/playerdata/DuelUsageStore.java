/*
 * Keeps a per-player duel usage counter in duels.yml under used.<uuid>. The constructor loads it
 * once, and the whole file is written back after every increment.
 */
package playerdata;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class DuelUsageStore {

    private final Plugin plugin;
    private final File file;
    private FileConfiguration config;

    public DuelUsageStore(Plugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "duels.yml");
        load();
    }

    public void load() {
    	// On first run the folder and an empty file are created. A failure there is swallowed, and
    	// the config is still loaded.
    	if (!file.exists()) {
    	    try {
    	        file.getParentFile().mkdirs();
    	        file.createNewFile();
    	    } catch (IOException ignored) {}
    	}
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public int getUsed(UUID uuid) {
        // A player with no entry counts as 0 uses.
        return config.getInt("used." + uuid.toString(), 0);
    }

    public void incrementUsed(UUID uuid) {
        int value = getUsed(uuid) + 1;
        config.set("used." + uuid.toString(), value);
        // Saved at once, so each increment costs one full file write.
        save();
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Konnte duels.yml nicht speichern: " + e.getMessage());
        }
    }
}
