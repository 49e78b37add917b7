// Stand-in for the Bukkit/Paper server API: PrepareAnvilEvent, with only the members this plug-in uses.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent extends Event {
    private final AnvilInventory inventory;

    public PrepareAnvilEvent(AnvilInventory inventory) {
        this.inventory = inventory;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }

    /** The result goes into the anvil's result slot (2), as the server does after the event. */
    public void setResult(ItemStack result) {
        inventory.setItem(2, result);
    }
}
