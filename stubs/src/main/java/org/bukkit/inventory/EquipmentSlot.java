// Stand-in for the Bukkit/Paper server API: EquipmentSlot, with only the members this plug-in uses.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
