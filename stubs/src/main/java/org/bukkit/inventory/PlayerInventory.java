// Stand-in for the Bukkit/Paper server API: PlayerInventory, with only the members this plug-in uses.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** Slots as in Bukkit: 0-8 hotbar, 9-35 storage, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
public class PlayerInventory extends Inventory {
    /**
     * Fixed at hotbar slot 0 in this stub; Bukkit follows the player's selected slot.
     */
    private final int heldItemSlot = 0;

    public PlayerInventory(HumanEntity holder) {
        super(InventoryType.PLAYER, holder, 41, "Inventory");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public ItemStack getHelmet() {
        return getItem(39);
    }

    public ItemStack getChestplate() {
        return getItem(38);
    }

    public ItemStack getLeggings() {
        return getItem(37);
    }

    public ItemStack getBoots() {
        return getItem(36);
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }
}
