/*
 * Builds and recognises the Lifestealer sword, a diamond sword marked with a one-byte flag in its
 * persistent data under a plugin-scoped key. Detection depends only on that flag, not on the
 * display name or custom model data. createItem sets the flag, isLifestealer checks for it, and
 * removeLifestealer returns a new sword that carries the old meta minus the flag.
 */
package item;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class LifestealerItem {

    private final MinecraftGarbeno plugin;
    private final NamespacedKey key;

    public LifestealerItem(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        // The key lives in the plugin's namespace, so swords already handed out are only
        // recognised while this key name stays the same.
        this.key = new NamespacedKey(plugin, "lifestealer");
    }

    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName("§c§lLifestealer");
        meta.setCustomModelData(1);

        meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);

        item.setItemMeta(meta);
        return item;
    }

    public boolean isLifestealer(ItemStack item) {
        if (item == null || item.getType() != Material.DIAMOND_SWORD) {
            return false;
        }

        if (!item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        // Only the presence of a BYTE entry is checked, so the stored value 1 itself does not
        // matter.
        return meta.getPersistentDataContainer().has(key, PersistentDataType.BYTE);
    }

    public ItemStack removeLifestealer(ItemStack item) {
        ItemStack newItem = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = item.getItemMeta();

        meta.getPersistentDataContainer().remove(key);

        newItem.setItemMeta(meta);
        return newItem;
    }
}
