// Stand-in for the Bukkit/Paper server API: Horse, with only the members this plug-in uses.
package org.bukkit.entity;

import org.bukkit.Location;

public class Horse extends LivingEntity {
    public Horse(Location location) {
        super(EntityType.HORSE, location);
    }
}
