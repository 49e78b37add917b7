// Stand-in for the Bukkit/Paper server API: EntityEquipment, with only the members this plug-in uses.
package org.bukkit.inventory;

/** Kept in an inventory: a player's own inventory for humans, six slots (EquipmentSlot order) for other mobs. */
public class EntityEquipment {
    private final Inventory inventory;

    public EntityEquipment(Inventory inventory) {
        this.inventory = inventory;
    }

    private int index(EquipmentSlot slot) {
        if (!(inventory instanceof PlayerInventory p)) return slot.ordinal();
        return switch (slot) {
            case HAND -> p.getHeldItemSlot();
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return inventory.getItem(index(slot));
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        inventory.setItem(index(slot), item);
    }

    public ItemStack getHelmet() {
        return getItem(EquipmentSlot.HEAD);
    }

    public void setHelmet(ItemStack item) {
        setItem(EquipmentSlot.HEAD, item);
    }
}
