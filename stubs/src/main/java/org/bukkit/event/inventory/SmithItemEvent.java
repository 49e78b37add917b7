// Stand-in for the Bukkit/Paper server API: SmithItemEvent (a click on the smithing table's result), with only the members this plug-in uses.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class SmithItemEvent extends InventoryClickEvent {
    public SmithItemEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view, rawSlot, click);
    }
}
