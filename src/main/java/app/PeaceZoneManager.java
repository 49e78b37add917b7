/*
 * Holds named cuboid peace zones read from the peacezones section of the plugin config and answers
 * whether a location lies inside any of them. loadZones rebuilds the map from config, saveZone
 * writes a region to both the map and the config file, and toggleZone flips a zone's enabled flag
 * through saveZone.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.CuboidRegion;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class PeaceZoneManager {
    private final Map<String, CuboidRegion> zones = new HashMap<>();
    private final MinecraftGarbeno plugin;

    public PeaceZoneManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        loadZones();
    }

    public void loadZones() {
        zones.clear();
        FileConfiguration config = plugin.getConfig();
        // The map was cleared first, so a missing section leaves no zones.
        if (!config.isConfigurationSection("peacezones"))
            return;
        for (String name : config.getConfigurationSection("peacezones").getKeys(false)) {
            ConfigurationSection section = config.getConfigurationSection("peacezones." + name);
            if (section == null)
                continue;
            // Missing keys fall back to enabled true and world "world", with every corner at 0
            // except y2 at 256.
            CuboidRegion region = new CuboidRegion(
                    name,
                    section.getBoolean("enabled", true),
                    section.getString("world", "world"),
                    section.getInt("x1", 0),
                    section.getInt("y1", 0),
                    section.getInt("z1", 0),
                    section.getInt("x2", 0),
                    section.getInt("y2", 256),
                    section.getInt("z2", 0));
            zones.put(name, region);
        }
    }

    public boolean isInPeaceZone(Location loc) {
        // Stops at the first region whose contains accepts the location.
        for (CuboidRegion region : zones.values()) {
            if (region.contains(loc))
                return true;
        }
        return false;
    }

    /**
     * Returns the live map, so changes made by callers affect lookups but reach the config only
     * through saveZone.
     */
    public Map<String, CuboidRegion> getZones() {
        return zones;
    }

    public void saveZone(CuboidRegion region) {
        // The map and config are keyed by name, so saving a region with an existing name replaces
        // it.
        zones.put(region.getName(), region);
        FileConfiguration config = plugin.getConfig();
        config.set("peacezones." + region.getName() + ".enabled", region.isEnabled());
        // A null world is written as "world", the same default loadZones uses.
        config.set("peacezones." + region.getName() + ".world",
                region.getWorld() == null ? "world" : region.getWorld().getName());
        // Min and max corners are stored as x1/y1/z1 and x2/y2/z2, which loadZones reads back.
        config.set("peacezones." + region.getName() + ".x1", region.getMinX());
        config.set("peacezones." + region.getName() + ".y1", region.getMinY());
        config.set("peacezones." + region.getName() + ".z1", region.getMinZ());
        config.set("peacezones." + region.getName() + ".x2", region.getMaxX());
        config.set("peacezones." + region.getName() + ".y2", region.getMaxY());
        config.set("peacezones." + region.getName() + ".z2", region.getMaxZ());
        plugin.saveConfig();
    }

    /**
     * An unknown name does nothing.
     */
    public void toggleZone(String name) {
        CuboidRegion region = zones.get(name);
        if (region != null) {
            region.setEnabled(!region.isEnabled());
            saveZone(region);
        }
    }

}
