/*
 * Axis-aligned block box in one world that answers whether a location lies inside it, with an
 * enabled flag that can switch the test off. The constructor sorts the two corners into min and
 * max per axis, so the corners may be given in either order.
 */
package garbeno;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class CuboidRegion {

    private final String name;
    private boolean enabled;
    private final World world;
    private final int minX, minY, minZ;
    private final int maxX, maxY, maxZ;

    public CuboidRegion(String name, boolean enabled, String worldName,
                        int x1, int y1, int z1,
                        int x2, int y2, int z2) {

        this.name = name;
        this.enabled = enabled;
        // The world is looked up only once, here; if it is not loaded at construction it stays
        // null and contains always returns false.
        this.world = Bukkit.getWorld(worldName);

        // Koordinaten normalisieren
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);

        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean contains(Location loc) {
        if (!enabled || world == null) return false;
        if (loc == null || loc.getWorld() == null) return false;
        if (!loc.getWorld().equals(world)) return false;

        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();

        // Bounds are inclusive block coordinates: with corners (0,0,0) and (2,5,2), block x=2 is
        // inside but x=3 is not.
        return (x >= minX && x <= maxX) &&
                (y >= minY && y <= maxY) &&
                (z >= minZ && z <= maxZ);
    }

    public String getName() { return name; }

    public World getWorld() { return world; }

    public int getMinX() { return minX; }
    public int getMinY() { return minY; }
    public int getMinZ() { return minZ; }

    public int getMaxX() { return maxX; }
    public int getMaxY() { return maxY; }
    public int getMaxZ() { return maxZ; }
}
