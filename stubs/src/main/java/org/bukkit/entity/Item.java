// Stand-in for the Bukkit/Paper server API: Item (a dropped item stack), with only the members this plug-in uses.
package org.bukkit.entity;

import org.bukkit.Location;

public class Item extends Entity {
    public Item(Location location) {
        super(EntityType.ITEM, location);
    }
}
