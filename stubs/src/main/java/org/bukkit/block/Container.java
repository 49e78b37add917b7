// Stand-in for the Bukkit/Paper server API: Container, with only the members this plug-in uses.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
