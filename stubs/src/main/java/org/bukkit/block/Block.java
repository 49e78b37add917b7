// Stand-in for the Bukkit/Paper server API: Block, one per position of its World, with only the members this plug-in uses.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type;
    // block entity data: a chest's inventory, a spawner's mob and delay
    private Inventory inventory;
    private EntityType spawnedType;
    private int delay = 20;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return type; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ); }

    public void setType(Material type) {
        this.type = type;
        inventory = null;
        spawnedType = null;
        delay = 20;
    }

    /**
     * Drops nothing, whereas Bukkit drops the block's items.
     */
    public boolean breakNaturally() {
        if (type.isAir()) return false;
        setType(Material.AIR);
        return true;
    }

    public BlockState getState() {
        if (type == Material.CHEST) {
            if (inventory == null) inventory = Bukkit.createInventory(null, 27, "Chest");
            return new ChestState();
        }
        return type == Material.SPAWNER ? new SpawnerState() : new State();
    }

    public BlockData getBlockData() { return dataFor(type); }

    private BlockData dataFor(Material material) {
        if (!Tag.LEAVES.isTagged(material)) return new BlockData() { };
        int distance = leafDistance();
        return new Leaves() {
            public int getDistance() { return distance; }
            // Always false in this stub; Bukkit reports the block's real persistent and
            // waterlogged flags.
            public boolean isPersistent() { return false; }
            public boolean isWaterlogged() { return false; }
        };
    }

    // Steps through leaves to the nearest log, 7 when none is within 6 steps (as the game counts it).
    private int leafDistance() {
        List<Block> frontier = List.of(this);
        Set<Block> seen = new HashSet<>(frontier);
        for (int d = 1; d < 7; d++) {
            List<Block> next = new ArrayList<>();
            for (Block b : frontier) {
                for (BlockFace f : List.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN)) {
                    Block n = b.getRelative(f);
                    if (Tag.LOGS.isTagged(n.type)) return d;
                    if (Tag.LEAVES.isTagged(n.type) && seen.add(n)) next.add(n);
                }
            }
            frontier = next;
        }
        return 7;
    }

    private class State implements BlockState {
        final Material stateType = type;

        public Material getType() { return stateType; }
        public BlockData getBlockData() { return dataFor(stateType); }
        /**
         * Always true and writes nothing back to the block. Bukkit applies the state and returns
         * false if the block's type has changed since the state was taken.
         */
        public boolean update() { return true; }
    }

    private class ChestState extends State implements Container {
        private final Inventory stateInventory = inventory;

        public Inventory getInventory() { return stateInventory; }
    }

    private class SpawnerState extends State implements CreatureSpawner {
        private EntityType stateSpawned = spawnedType;
        private int stateDelay = delay;

        public EntityType getSpawnedType() { return stateSpawned; }
        public void setSpawnedType(EntityType type) { stateSpawned = type; }
        public int getDelay() { return stateDelay; }
        public void setDelay(int delay) { stateDelay = delay; }

        @Override
        public boolean update() {
            if (type != Material.SPAWNER) return false;
            spawnedType = stateSpawned;
            delay = stateDelay;
            return true;
        }
    }
}
