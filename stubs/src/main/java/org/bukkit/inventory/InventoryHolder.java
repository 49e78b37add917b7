// Stand-in for the Bukkit/Paper server API: InventoryHolder, with only the members this plug-in uses.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
