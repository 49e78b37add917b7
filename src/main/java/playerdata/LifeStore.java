/*
 * Tracks each player's remaining lives in lives.yml under players.<uuid>.lives. The starting and
 * maximum counts are read from the plugin config on every call, so config changes take effect at
 * once. Every write is clamped and saved immediately, and getEliminated scans the stored players
 * for those at zero or below.
 */
package playerdata;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LifeStore {

	private final MinecraftGarbeno plugin;
	private final File file;
	private final FileConfiguration config;

	public LifeStore(MinecraftGarbeno plugin) {
		this.plugin = plugin;
		this.file = new File(plugin.getDataFolder(), "lives.yml");
		this.config = YamlConfiguration.loadConfiguration(file);
	}

	public int getLives(UUID uuid) {
		// Players with no stored entry count as having startingLives (default 3), and nothing is
		// written for them.
		int starting = plugin.getConfig().getInt("startingLives", 3);
		return config.getInt("players." + uuid + ".lives", starting);
	}

	public void setLives(UUID uuid, int lives) {
		int max = plugin.getConfig().getInt("maxLives", 3);
		// Clamps to 0..maxLives. For example, with maxLives 3, adding 5 to 2 gives 3 and removing
		// 5 from 2 gives 0.
		lives = Math.max(0, Math.min(max, lives));
		config.set("players." + uuid + ".lives", lives);
		save();
	}

	public void addLives(UUID uuid, int amount) {
		// Zero or negative amounts are ignored rather than reversing the direction of the change.
		if (amount <= 0) return;
		setLives(uuid, getLives(uuid) + amount);
	}

	public void removeLives(UUID uuid, int amount) {
		if (amount <= 0) return;
		setLives(uuid, getLives(uuid) - amount);
	}

	public void initLives(UUID uuid) {
		String path = "players." + uuid + ".lives";
		// Only writes when the path is absent, so an existing count is kept, including 0. The
		// starting value written here is not clamped to maxLives.
		if (!config.isSet(path)) {
			config.set(path, plugin.getConfig().getInt("startingLives", 3));
			save();
		}
	}

	public void save() {
		try {
			config.save(file);
		} catch (IOException e) {
			plugin.getLogger().warning("Could not save lives.yml: " + e.getMessage());
		}
	}

	/* Spieler, die <= 0 Leben haben */
	public Map<UUID, String> getEliminated() {
		Map<UUID, String> eliminated = new HashMap<>();

		ConfigurationSection sec = config.getConfigurationSection("players");
		if (sec == null) return eliminated;

		for (String key : sec.getKeys(false)) {
			try {
				// Keys that are not valid UUIDs throw here and are skipped by the catch below.
				UUID uuid = UUID.fromString(key);
				int lives = sec.getInt(key + ".lives", plugin.getConfig().getInt("startingLives", 3));
				if (lives <= 0) {
					String name = Bukkit.getOfflinePlayer(uuid).getName();
					// Players whose name Bukkit cannot resolve are left out, so the result can
					// hold fewer players than are at zero lives.
					if (name != null) eliminated.put(uuid, name);
				}
			} catch (IllegalArgumentException ignored) {}
		}

		return eliminated;
	}
}
