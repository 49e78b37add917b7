// Stand-in for the Bukkit/Paper server API: World, a plain block grid with entities and game rules.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class World {
    private record Pos(int x, int y, int z) {}

    private static final int GROUND = 64;
    private final String name;
    private final Map<Pos, Block> blocks = new HashMap<>();
    private int top = GROUND;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<GameRule<?>, Object> gameRules = new HashMap<>();
    // sounds and particles played in this world, by name
    public final List<String> effects = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    /**
     * Always -64 in this stub; in Bukkit the minimum height depends on the world.
     */
    public int getMinHeight() { return -64; }
    public Location getSpawnLocation() { return new Location(this, 0, GROUND + 1, 0); }

    // Untouched blocks: grass at y 64, dirt and stone below, air above.
    private Material ground(int y) {
        return y > GROUND || y < getMinHeight() ? Material.AIR : y == GROUND ? Material.GRASS_BLOCK : y > GROUND - 4 ? Material.DIRT : Material.STONE;
    }

    public Block getBlockAt(int x, int y, int z) {
        top = Math.max(top, y);
        return blocks.computeIfAbsent(new Pos(x, y, z), p -> new Block(this, x, y, z, ground(y)));
    }

    // The top block that blocks movement or holds a fluid.
    public int getHighestBlockYAt(int x, int z) {
        for (int y = top; y > getMinHeight(); y--) {
            Block b = blocks.get(new Pos(x, y, z));
            Material m = b != null ? b.getType() : ground(y);
            if (m.isSolid() || m == Material.WATER || m == Material.LAVA) return y;
        }
        return getMinHeight();
    }

    public int getHighestBlockYAt(Location location) { return getHighestBlockYAt(location.getBlockX(), location.getBlockZ()); }

    /**
     * Always true here; Bukkit reports whether the chunk is actually loaded.
     */
    public boolean isChunkLoaded(int x, int z) { return true; }
    public Chunk getChunkAt(int x, int z) { return new Chunk(); }
    /**
     * Completes at once and ignores the generate flag; Paper loads the chunk asynchronously.
     */
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean generate) { return CompletableFuture.completedFuture(getChunkAt(x, z)); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        return entities.stream().filter(e -> cls.isInstance(e) && e.getWorld() == this).map(cls::cast).toList();
    }

    private Entity create(Location location, EntityType type) {
        return switch (type) {
            case ARMOR_STAND -> new ArmorStand(location);
            case HORSE -> new Horse(location);
            case BLOCK_DISPLAY -> new BlockDisplay(location);
            default -> type.getEntityClass() == LivingEntity.class ? new LivingEntity(type, location) : new Entity(type, location);
        };
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = create(location, type);
        entities.add(entity);
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> cls, Consumer<? super T> function) {
        EntityType type = Arrays.stream(EntityType.values()).filter(t -> t.getEntityClass() == cls).findFirst().orElseThrow();
        T entity = cls.cast(create(location, type));
        if (function != null) function.accept(entity);
        entities.add(entity);
        return entity;
    }

    /**
     * The ItemStack is ignored and there is no random offset; in Bukkit the dropped Item carries
     * the given stack.
     */
    public Item dropItemNaturally(Location location, ItemStack item) {
        Item entity = new Item(location);
        entities.add(entity);
        return entity;
    }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) { return (T) gameRules.getOrDefault(rule, rule.defaultValue); }

    /**
     * These only record the effect's name; location, volume, pitch and counts are ignored, and no
     * player hears or sees anything.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { effects.add(sound.name()); }
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) { effects.add(sound); }
    public void spawnParticle(Particle particle, Location location, int count, double offX, double offY, double offZ, double extra) { effects.add(particle.name()); }
}
