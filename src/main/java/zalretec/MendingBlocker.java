/*
 * Removes or blocks the Mending enchantment at enchanting tables and anvils unless "allow-mending"
 * is true. Each handler rereads that key on every event, so a change to the loaded config applies
 * at once. Enchanting drops Mending from the enchantments about to be applied. Anvils lose their
 * preview when the second input carries Mending, and taking a Mending result from the output slot
 * is cancelled.
 */
package zalretec;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

/**
 * Blockiert Mending in allen Bereichen der Serverwelt:
 * - Verzaubern (Enchantment Table)
 * - Amboss (Anvil)
 *
 * Aktivierbar/deaktivierbar über config.yml:
 *   allow-mending: false
 */
public class MendingBlocker implements Listener {

    private final MinecraftGarbeno plugin;

    public MendingBlocker(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    // Verzaubern verhindern
    @EventHandler
    public void onEnchantItem(EnchantItemEvent event) {
        // The default false means a config without this key blocks Mending.
        if (plugin.getConfig().getBoolean("allow-mending", false)) {
            return;
        }

        if (event.getItem() == null) {
            return;
        }

        if (event.getEnchantsToAdd().containsKey(Enchantment.MENDING)) {
            // Removing it from the event's map keeps Mending off the item while the roll's other
            // enchantments still apply.
            event.getEnchantsToAdd().remove(Enchantment.MENDING);
            if (event.getEnchanter() != null) {
                event.getEnchanter().sendMessage("§cMending ist deaktiviert!");
            }
        }
    }

    @EventHandler
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        if (plugin.getConfig().getBoolean("allow-mending", false)) {
            return;
        }

        AnvilInventory inv = event.getInventory();
        ItemStack first = inv.getItem(0);
        ItemStack second = inv.getItem(1);

        // With an input slot empty there is no combination to inspect.
        if (first == null || second == null) {
            return;
        }

        // Only the second input is checked; a Mending first item still yields a preview, which
        // onAnvilClick stops from being taken.
        if (second.containsEnchantment(Enchantment.MENDING)) {
            // A null result leaves the output slot empty, so nothing can be taken.
            event.setResult(null);
        }
    }

    // Entnahme eines Ergebnisses mit Mending aus dem Amboss verhindern
    @EventHandler
    public void onAnvilClick(InventoryClickEvent event) {
        if (plugin.getConfig().getBoolean("allow-mending", false)) {
            return;
        }

        if (event.getInventory().getType() != InventoryType.ANVIL) {
            return;
        }

        // Nur Slot 2 (Resultslot) blockieren!
        if (event.getRawSlot() != 2) {
            return;
        }

        ItemStack result = event.getCurrentItem();
        if (result == null) {
            return;
        }

        if (result.containsEnchantment(Enchantment.MENDING)) {
            event.setCancelled(true);
            // Non-player clickers get no message, but the click stays cancelled.
            if (event.getWhoClicked() instanceof Player player) {
                player.sendMessage("§cMending ist deaktiviert!");
            }
        }
    }
}
