// Stand-in for the Bukkit/Paper server API: CreatureSpawner, with only the members this plug-in uses.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public interface CreatureSpawner extends BlockState {
    EntityType getSpawnedType();

    void setSpawnedType(EntityType type);

    int getDelay();

    void setDelay(int delay);
}
