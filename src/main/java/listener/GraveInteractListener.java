package listener;

import app.ItemGraveManager;

import menu.GrabInventoryListener;

import org.bukkit.entity.ArmorStand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Rechtsklick auf den Rüstungsständer eines Grabs öffnet dessen Inhalt.
 */
public class GraveInteractListener implements Listener {

    private final ItemGraveManager itemGraveManager;

    public GraveInteractListener(ItemGraveManager itemGraveManager) {
        this.itemGraveManager = itemGraveManager;
    }

    // Armor stands are right-clicked through the "at entity" event; cancelling it keeps the skull
    // on the stand.
    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent event) {
        if (!(event.getRightClicked() instanceof ArmorStand stand)) return;
        ItemGraveManager.GraveData grave = itemGraveManager.getGrave(stand);
        if (grave == null) return;

        event.setCancelled(true);
        // The off hand fires the event again; the window opens once. Looting rights are checked in
        // the window.
        if (event.getHand() != EquipmentSlot.HAND) return;
        new GrabInventoryListener(itemGraveManager, grave).open(event.getPlayer());
    }
}
