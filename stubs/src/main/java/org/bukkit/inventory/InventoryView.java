// Stand-in for the Bukkit/Paper server API: InventoryView, with only the members this plug-in uses.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;

/** Raw slots as in Bukkit: the top inventory first, then the player's inventory below it. */
public class InventoryView {
    private final Inventory top;
    private final PlayerInventory bottom;
    private final HumanEntity player;
    private ItemStack cursor;

    public InventoryView(Inventory top, PlayerInventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    private boolean crafting() {
        return top.getType() == InventoryType.CRAFTING;
    }

    public int countSlots() {
        return top.getSize() + (crafting() ? 41 : 36);
    }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : bottom;
    }

    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        if (crafting()) { // 0-3 armour (helmet first), 4-30 storage, 31-39 hotbar, 40 off hand
            if (slot < 4) return 39 - slot;
            if (slot == 40) return 40;
            slot -= 4;
        }
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public SlotType getSlotType(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        if (inv == null) return SlotType.OUTSIDE;
        if (inv == top) {
            if (crafting()) return rawSlot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
            // Only the anvil's slot 2 is RESULT and every other top slot gives CONTAINER, whereas
            // Bukkit also reports fuel slots and the result slots of other tables.
            return top.getType() == InventoryType.ANVIL && rawSlot == 2 ? SlotType.RESULT : SlotType.CONTAINER;
        }
        int slot = convertSlot(rawSlot);
        if (slot >= 36 && slot <= 39) return SlotType.ARMOR;
        return slot < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER;
    }

    public ItemStack getItem(int rawSlot) {
        // A slot outside the view makes getInventory null, so this throws, whereas Bukkit returns
        // null for the outside slot.
        return getInventory(rawSlot).getItem(convertSlot(rawSlot));
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack item) {
        cursor = item;
    }
}
