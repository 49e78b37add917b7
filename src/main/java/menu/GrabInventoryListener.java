/*
 * Shows a grave's stored items in a 54-slot chest view and writes whatever is left back to the
 * grave manager when the view closes. The listener registers itself only in open() and unregisters
 * on close, so it reacts only while its own inventory is shown. Clicks by players the manager says
 * may not loot are cancelled.
 */
package menu;

import java.util.List;

import app.ItemGraveManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GrabInventoryListener implements Listener {

    private final ItemGraveManager gm;
    private final ItemGraveManager.GraveData grave;
    private final Inventory inv;

    public GrabInventoryListener(ItemGraveManager gm, ItemGraveManager.GraveData grave) {
        this.gm = gm;
        this.grave = grave;

        // The owner is looked up only among online players; an offline owner gives the title "Grab
        // von Spieler".
        Player owner = Bukkit.getPlayer(grave.owner);
        String name = owner != null ? owner.getName() : "Spieler";

        inv = Bukkit.createInventory(null, 54,
                "Grab von " + name);

        // Inhalte einfügen
        for (int i = 0; i < grave.items.size() && i < 54; i++) {
            // At most the first 54 items are placed; any beyond that do not appear in the view.
            inv.setItem(i, grave.items.get(i));
        }
    }

    public void open(Player p) {
        Bukkit.getPluginManager().registerEvents(this, gm.getPlugin());
        p.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Compared by identity so only this grave's inventory reacts.
        if (e.getInventory() != inv) return;
        Player p = (Player) e.getWhoClicked();

        // Nur wer plündern darf, kann hier klicken
        if (!gm.canLoot(p, grave)) e.setCancelled(true);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (e.getInventory() != inv) return;

        // Aktuelle Items aus der Grab-GUI speichern
        List<ItemStack> remaining = new java.util.ArrayList<>();
        // Empty slots are skipped, so the saved list is compacted and items lose their slot
        // positions.
        for (int i = 0; i < inv.getSize(); i++)
            if (inv.getItem(i) != null) remaining.add(inv.getItem(i));

        gm.updateGraveItems(grave.stand, remaining);

        // Removes every handler of this instance, ending its life as a listener once the view is
        // closed.
        HandlerList.unregisterAll(this);
    }
}
