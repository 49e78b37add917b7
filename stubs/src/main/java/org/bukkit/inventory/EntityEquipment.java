// Stand-in for the Bukkit/Paper server API: EntityEquipment, with only the members this plug-in uses.
package org.bukkit.inventory;

public class EntityEquipment {
    // Nothing reads equipment back, so nothing is kept.
    public void setHelmet(ItemStack item) {
    }
}
