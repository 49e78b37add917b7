// Stand-in for the Bukkit/Paper server API: LivingEntity, with only the members this plug-in uses.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20, maxHealth = 20;
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    protected LivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // No range check; Bukkit throws IllegalArgumentException outside 0 to max health.
        this.health = health;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    /** Lowers health only; the damage and death events are the server's (stand-in harness) job. */
    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public EntityEquipment getEquipment() {
        // A fresh object on each call; Bukkit's reflects and changes the entity's own gear.
        return new EntityEquipment();
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** Steps along the line of sight; the first block that is not in {@code transparent} (null: air), else the last one. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Block last = null;
        for (Block b : lineOfSight(maxDistance)) {
            last = b;
            if (transparent == null ? !b.getType().isAir() : !transparent.contains(b.getType())) return b;
        }
        return last;
    }

    /** The block before the target and the target (as getTargetBlock finds it). */
    public List<Block> getLastTwoTargetBlocks(Set<Material> transparent, int maxDistance) {
        List<Block> line = lineOfSight(maxDistance);
        Block target = getTargetBlock(transparent, maxDistance);
        int i = line.indexOf(target);
        return i > 0 ? List.of(line.get(i - 1), target) : List.of(target);
    }

    /** The first solid block in the line of sight, or null. */
    public Block getTargetBlockExact(int maxDistance) {
        for (Block b : lineOfSight(maxDistance)) if (b.getType().isSolid()) return b;
        return null;
    }

    /** The first other entity whose feet or body block lies in the line of sight before a solid block, or null. */
    public Entity getTargetEntity(int maxDistance) {
        for (Block b : lineOfSight(maxDistance)) {
            if (b.getType().isSolid()) return null;
            for (Entity e : getWorld().getEntitiesByClass(Entity.class)) {
                Block at = e.getLocation().getBlock();
                int above = b.getY() - at.getY();
                if (e != this && at.getX() == b.getX() && at.getZ() == b.getZ() && above >= 0 && above <= 1) return e;
            }
        }
        return null;
    }

    private List<Block> lineOfSight(int maxDistance) {
        Location eye = getEyeLocation();
        ArrayList<Block> blocks = new ArrayList<>();
        for (double d = 0; d <= maxDistance; d += 0.1) {
            Block b = eye.clone().add(eye.getDirection().multiply(d)).getBlock();
            if (blocks.isEmpty() || !sameBlock(blocks.get(blocks.size() - 1), b)) blocks.add(b);
        }
        return blocks;
    }

    private static boolean sameBlock(Block a, Block b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }
}
