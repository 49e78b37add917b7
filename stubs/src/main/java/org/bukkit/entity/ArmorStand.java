// Stand-in for the Bukkit/Paper server API: ArmorStand, with only the members this plug-in uses.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    // Nothing reads these back, so nothing is kept.
    public void setSmall(boolean small) {
    }

    public void setBasePlate(boolean basePlate) {
    }
}
