/*
 * Creates Lifesaver items and recognises them by a byte flag stored in the item's persistent data
 * under the plugin-scoped key "lifesaver". Recognition depends only on that key, so a renamed item
 * or one of another material with the flag still counts as a Lifesaver.
 */
package zalretec;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Holds the Lifesaver item, which prevents one heart loss and is then used up (LifesaverListener).
 */
public class LifesaverManager implements Listener {

    private final NamespacedKey key;

    public LifesaverManager(MinecraftGarbeno plugin) {
        this.key = new NamespacedKey(plugin, "lifesaver");
    }

    public ItemStack createLifesaver() {
        ItemStack item = new ItemStack(Material.HEART_OF_THE_SEA);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(MessageUtils.toComponent("&a&lLifesaver"));
        // The stored value 1 is only a marker; isLifesaver tests for presence of the key and does
        // not read the value.
        meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    public boolean isLifesaver(ItemStack item) {
        // Null items and items without meta are never Lifesavers, which lets callers pass empty
        // inventory slots directly.
        if (item == null || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(key, PersistentDataType.BYTE);
    }
}
