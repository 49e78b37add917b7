// Stand-in for the Bukkit/Paper server API: HumanEntity, with only the members this plug-in uses.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView ownView = new InventoryView(new Inventory(InventoryType.CRAFTING, this, 5, "Crafting"), inventory, this);
    private InventoryView openView = ownView;
    private GameMode gameMode = GameMode.SURVIVAL;

    protected HumanEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    /** The open view; the player's own inventory (with the crafting grid) when nothing else is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    public InventoryView openInventory(Inventory inv) {
        // No InventoryOpenEvent is called here; Bukkit calls one and opens nothing when it is
        // cancelled.
        closeInventory();
        openView = new InventoryView(inv, inventory, this);
        return openView;
    }

    /** Closes an opened inventory and calls InventoryCloseEvent, as the server does. */
    public void closeInventory() {
        if (openView == ownView) return;
        InventoryView closed = openView;
        openView = ownView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }
}
