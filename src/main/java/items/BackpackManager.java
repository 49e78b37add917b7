/*
 * Backpack items carry their id in persistent data. Right-clicking one opens the inventory cached
 * for that id, which is loaded from backpacks.yml the first time it is needed. Closing a backpack
 * writes its contents back and saves the file at once, and save() writes every cached inventory.
 * Because the map holds one instance per id, copies of the same backpack share contents, and the
 * BackpackHolder is how a close event is recognised as a backpack.
 */
package items;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Backpacks: leather items carrying an id; each id has its own 27-slot inventory, stored in
 * backpacks.yml.
 */
public class BackpackManager implements Listener {

    private final MinecraftGarbeno plugin;
    private final NamespacedKey key;
    private final File file;
    private final FileConfiguration data;
    // One inventory per id, so every copy of a backpack shows the same contents.
    private final Map<String, Inventory> inventories = new HashMap<>();

    public BackpackManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.key = new NamespacedKey(plugin, "backpack");
        this.file = new File(plugin.getDataFolder(), "backpacks.yml");
        // The YAML is read only once here; later loads take from this in-memory data, which is
        // also what gets written back.
        this.data = YamlConfiguration.loadConfiguration(file);
        // The manager registers itself as a listener as soon as it is built.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public ItemStack createBackpack(String id) {
        ItemStack item = new ItemStack(Material.LEATHER);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(MessageUtils.toComponent("&6Rucksack"));
        // The id string is the only link between an item and its contents; any items with the same
        // id open the same inventory.
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, id);
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onUse(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        // Only right-clicks with an item that has meta go on; items without the backpack key end
        // at the null check below.
        if (!event.getAction().isRightClick() || item == null || !item.hasItemMeta()) return;
        String id = item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
        if (id == null) return;
        // Cancelling stops the item's normal right-click use while the backpack opens.
        event.setCancelled(true);
        // computeIfAbsent loads an id from the data on first use and returns the cached inventory
        // afterwards.
        event.getPlayer().openInventory(inventories.computeIfAbsent(id, this::load));
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Only inventories whose holder is a BackpackHolder are stored; other closes are ignored.
        if (event.getInventory().getHolder() instanceof BackpackHolder holder) {
            store(holder.id, event.getInventory());
            saveFile();
        }
    }

    /**
     * Flushes every cached inventory, including ones still open, and then writes the file once.
     */
    public void save() {
        inventories.forEach(this::store);
        saveFile();
    }

    private Inventory load(String id) {
        BackpackHolder holder = new BackpackHolder(id);
        // The holder is created first because createInventory needs it, and the inventory is set
        // on it afterwards so getInventory can return it.
        holder.inventory = Bukkit.createInventory(holder, 27, MessageUtils.toComponent("&6Rucksack"));
        // No stored list (a new id) leaves all 27 slots empty.
        List<?> items = data.getList(id);
        if (items != null) {
            // Lists longer than 27 are cut to the first 27 slots, and entries that are not
            // ItemStacks, such as stored nulls, leave their slot empty.
            for (int i = 0; i < items.size() && i < 27; i++) {
                if (items.get(i) instanceof ItemStack stack) holder.inventory.setItem(i, stack);
            }
        }
        return holder.inventory;
    }

    // Empty slots are stored as null, so every item keeps its slot.
    private void store(String id, Inventory inventory) {
        data.set(id, Arrays.asList(inventory.getContents()));
    }

    private void saveFile() {
        try {
            data.save(file);
        } catch (IOException e) {
            // A failed write only logs a warning; the in-memory data still holds the contents for
            // the next save.
            plugin.getLogger().warning("backpacks.yml konnte nicht gespeichert werden: " + e.getMessage());
        }
    }

    private static final class BackpackHolder implements InventoryHolder {
        final String id;
        Inventory inventory;

        BackpackHolder(String id) {
            this.id = id;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
