/*
 * Holds the shared carry state that CarryListener fills and empties and CarryRefreshTask reads on
 * each run. The two per-player maps are handed out directly, so callers change them in place.
 */
package carry;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Entity;

public class CarryCache {
	private final MinecraftGarbeno plugin;
	/**
	 * Each value is either a BlockState snapshot of a lifted block or the carried Entity, keyed by
	 * the carrier's UUID.
	 */
	private final HashMap<UUID, Object> carriedObjects = new HashMap<>();
	private final HashMap<UUID, Entity> carriedDisplays = new HashMap<>();

	public CarryCache(MinecraftGarbeno plugin) {
		this.plugin = plugin;
	}

	public Server getServer() {
		return this.plugin.getServer();
	}

	public MinecraftGarbeno getPlugin() {
		return this.plugin;
	}

	public HashMap<UUID, Object> getCarriedObjects() {
		return this.carriedObjects;
	}

	public HashMap<UUID, Entity> getCarriedDisplays() {
		return this.carriedDisplays;
	}
}
