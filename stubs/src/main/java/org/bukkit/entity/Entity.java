// Stand-in for the Bukkit/Paper server API: Entity, with only the members this plug-in uses.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

/**
 * In this stub, teleport always succeeds and moves passengers along with the entity, unlike
 * Bukkit, which refuses to teleport an entity that carries passengers. teleportAsync here has
 * already completed when it returns. The location may be null, as for a player built by name, and
 * then getLocation and getWorld give null.
 */
public class Entity implements PersistentDataHolder {
    private final EntityType type;
    private final UUID uuid;
    private Location location;
    private final Set<String> scoreboardTags = new HashSet<>();
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Component customName;
    private boolean glowing;

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location == null ? null : location.clone();
        this.uuid = uuid;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        for (Entity p : passengers) p.location = to.clone();
        return true;
    }

    public CompletableFuture<Boolean> teleportAsync(Location to) {
        return CompletableFuture.completedFuture(teleport(to));
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }

    /** Takes the entity out of its world. */
    public void remove() {
        leaveVehicle();
        if (getWorld() != null) getWorld().removeEntity(this);
    }

    // Setters with an empty body: nothing reads the value back, so nothing is kept.
    public void setInvulnerable(boolean flag) {
    }

    public void setGravity(boolean flag) {
    }

    public void setGlowing(boolean flag) {
        glowing = flag;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setInvisible(boolean flag) {
    }

    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passengers.contains(passenger)) return false;
        passenger.leaveVehicle();
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    public boolean leaveVehicle() {
        if (vehicle == null) return false;
        vehicle.passengers.remove(this);
        vehicle = null;
        return true;
    }

    public void setFallDistance(float distance) {
    }

    public void setVelocity(Vector v) {
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return pdc;
    }

    public String getCustomName() {
        return customName == null ? null : LegacyComponentSerializer.legacySection().serialize(customName);
    }

    public void customName(Component name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean flag) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Entity e && uuid.equals(e.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
