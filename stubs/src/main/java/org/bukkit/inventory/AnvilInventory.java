// Stand-in for the Bukkit/Paper server API: AnvilInventory, with only the members this plug-in uses.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
    public AnvilInventory(InventoryHolder holder) {
        super(InventoryType.ANVIL, holder, 3, "Repair & Name");
    }
}
