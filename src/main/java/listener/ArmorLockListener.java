package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import app.ArmorLockManager;
import app.ArmorLockManager.ArmorSlot;
import garbeno.MessageUtils;

import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Bridge listener to block armor lock changes at Bukkit level. */
public class ArmorLockListener implements Listener {

    private final MinecraftGarbeno plugin;
    /**
     * Local per-player locks set during combat. They are kept apart from the manager's locks and
     * dropped on the first inventory event after combat ends. A concurrent map is used because the
     * delayed tasks write to it.
     */
    private final Map<UUID, EnumSet<ArmorSlot>> lockedSlots = new ConcurrentHashMap<>();

    public ArmorLockListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    /** Combat-Check über den CombatManager. */
    private boolean isInCombat(Player p) {
        // Any error from the manager counts as "not in combat", so an error never blocks inventory
        // use.
        try {
            return plugin.getCombatManager() != null && plugin.getCombatManager().isInCombat(p.getUniqueId());
        } catch (Throwable ignored) {}
        return false;
    }

    /** Löscht die lokalen Sperren, wenn der Spieler nicht im Kampf ist. */
    private void clearStaleLocks(Player p) {
        // Locks are only cleared lazily, when the player touches the inventory again. They are not
        // cleared on a timer.
        if (!isInCombat(p)) {
            lockedSlots.remove(p.getUniqueId());
        }
    }

    /** Prüft die lokale Kampf-Sperre. */
    private boolean isLocked(UUID uuid, ArmorSlot slot) {
        var set = lockedSlots.get(uuid);
        return set != null && set.contains(slot);
    }

    /** Setzt die lokale Kampf-Sperre. */
    private void lock(UUID uuid, ArmorSlot slot) {
        // Creates the player's slot set the first time it is needed. A player's entry therefore
        // exists only after at least one lock.
        lockedSlots.computeIfAbsent(uuid, x -> EnumSet.noneOf(ArmorSlot.class)).add(slot);
    }

    private void sendLockMessage(Player p, ArmorSlot slot) {
        // The remaining time comes from the manager. Local locks have no time of their own, so for
        // them the text is whatever the manager reports.
        String remaining = plugin.getArmorLockManager().remainingText(p.getUniqueId(), slot);
        String msg = "&cDu hast für den &f" + ArmorLockManager.slotName(slot)
                + " &cnoch &f" + remaining + " &cArmorLock.";
        MessageUtils.sendPrefixed(p, msg);
    }

    private ArmorSlot getArmorType(ItemStack item) {
        if (item == null) return null;
        // Returns null for items that do not map to an armor slot, and callers treat that as "no
        // armor involved".
        return ArmorLockManager.slotOf(item.getType());
    }

    private ItemStack getEquippedArmor(Player p, ArmorSlot slot) {
        if (slot == null) return null;
        return switch (slot) {
            case HELMET -> p.getInventory().getHelmet();
            case CHESTPLATE -> p.getInventory().getChestplate();
            case LEGGINGS -> p.getInventory().getLeggings();
            case BOOTS -> p.getInventory().getBoots();
        };
    }

    /**
     * Only the material is compared. Swapping for an item of the same type but other enchantments
     * or durability does not count as a change. Null counts as AIR.
     */
    private boolean sameMaterial(ItemStack a, ItemStack b) {
        Material ma = (a == null) ? Material.AIR : a.getType();
        Material mb = (b == null) ? Material.AIR : b.getType();
        return ma == mb;
    }

    /** Verhindert Klicks in gesperrte Rüstungsslots – lokale Kampf-Sperre und Sperre des Managers. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;

        // Außerhalb des Kampfes: lokale Sperren löschen
        clearStaleLocks(p);

        if (!plugin.getArmorLockManager().isEnabled()) return;

        UUID uuid = p.getUniqueId();
        ClickType click = e.getClick();
        InventoryType.SlotType slotType = e.getSlotType();
        ItemStack cursor = e.getCursor();
        ItemStack current = e.getCurrentItem();

        if (slotType == InventoryType.SlotType.ARMOR) {
            // The cursor item decides the slot first, because it is the one being placed. The
            // clicked item is the fallback when the cursor holds no armor, and a number key
            // places the hotbar item with an empty cursor.
            ArmorSlot slot = getArmorType(cursor);
            if (slot == null) slot = getArmorType(current);
            if (slot == null && click == ClickType.NUMBER_KEY) slot = getArmorType(p.getInventory().getItem(e.getHotbarButton()));
            if (slot == null) return; // kein Rüstungstyp involviert

            // 1) Sperre des Managers sofort hart kappen
            if (plugin.getArmorLockManager().isLocked(uuid, slot)) {
                e.setCancelled(true);
                sendLockMessage(p, slot);
                // The resync runs on the next tick, since a cancelled click can leave the client
                // showing the item as moved.
                Bukkit.getScheduler().runTask(plugin, p::updateInventory);
                return;
            }

            // 2) Außerhalb Kampf: normal, Vorprüfung bestanden → KEIN Lock
            if (!isInCombat(p)) return;

            // 3) Bereits lokal gesperrt? → verhindern
            if (isLocked(uuid, slot)) {
                e.setCancelled(true);
                sendLockMessage(p, slot);
                Bukkit.getScheduler().runTask(plugin, p::updateInventory);
                return;
            }

            // 4) Im Kampf: erst nach dem Tick prüfen, ob sich das Item wirklich geändert hat
            final ArmorSlot finalSlot = slot;
            final ItemStack oldCopy = copyItem(getEquippedArmor(p, finalSlot));
            Bukkit.getScheduler().runTask(plugin, () -> {
                ItemStack now = getEquippedArmor(p, finalSlot);
                // Removing armor, so the slot becomes empty or AIR, does not count as a change.
                // Only putting on a different material triggers a lock.
                boolean changed = now != null && now.getType() != Material.AIR && !sameMaterial(oldCopy, now);
                if (changed) {
                    lock(uuid, finalSlot);                 // lokale Kampf-Sperre setzen
                    plugin.getArmorLockManager().lock(p, finalSlot); // zusätzlich beim Manager sperren
                }
            });
            return;
        }

        // Shift-Klick außerhalb der Rüstungsslots – sofortiger Pre-Check
        if (click.isShiftClick()) {
            ArmorSlot slot = getArmorType(current);
            if (slot == null) return;

            // Sperre des Managers → hart kappen
            if (plugin.getArmorLockManager().isLocked(uuid, slot)) {
                e.setCancelled(true);
                sendLockMessage(p, slot);
                Bukkit.getScheduler().runTask(plugin, p::updateInventory);
                return;
            }

            // Außerhalb Kampf → normal
            if (!isInCombat(p)) return;

            // Lokale Kampf-Sperre
            if (isLocked(uuid, slot)) {
                e.setCancelled(true);
                sendLockMessage(p, slot);
                Bukkit.getScheduler().runTask(plugin, p::updateInventory);
                return;
            }

            // Im Kampf: nach dem Tick Änderung erkennen → neu sperren
            final ItemStack oldCopy = copyItem(getEquippedArmor(p, slot));
            Bukkit.getScheduler().runTask(plugin, () -> {
                ItemStack now = getEquippedArmor(p, slot);
                boolean changed = now != null && now.getType() != Material.AIR && !sameMaterial(oldCopy, now);
                if (changed) {
                    lock(uuid, slot);
                    plugin.getArmorLockManager().lock(p, slot);
                }
            });
        }
    }

    /** Verhindert Drag-Aktionen in der Sperre - gleiche Logik wie oben. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;

        clearStaleLocks(p);

        if (!plugin.getArmorLockManager().isEnabled()) return;

        InventoryView view = e.getView();
        // A drag uses the item that was on the cursor when the drag began. One type covers every
        // slot it touches.
        ArmorSlot draggedSlot = getArmorType(e.getOldCursor()); // Rüstungsslot des gehaltenen Items

        for (int raw : e.getRawSlots()) {
            // Only armor slots matter here. Drags over normal slots pass through the loop.
            if (view.getSlotType(raw) != InventoryType.SlotType.ARMOR) continue;

            ArmorSlot target = draggedSlot;
            if (target == null) {
                // Fallback ohne Typ, aber nur im Kampf verhindern
                if (isInCombat(p)) {
                    e.setCancelled(true);
                    Bukkit.getScheduler().runTask(plugin, p::updateInventory);
                }
                // Every branch after this returns or schedules a check, so in practice only the
                // first armor slot of a drag is judged.
                return;
            }

            UUID uuid = p.getUniqueId();

            // Sperre des Managers → hart kappen
            if (plugin.getArmorLockManager().isLocked(uuid, target)) {
                e.setCancelled(true);
                sendLockMessage(p, target);
                Bukkit.getScheduler().runTask(plugin, p::updateInventory);
                return;
            }

            // Außerhalb Kampf → normal
            if (!isInCombat(p)) return;

            // Lokale Kampf-Sperre → verhindern
            if (isLocked(uuid, target)) {
                e.setCancelled(true);
                sendLockMessage(p, target);
                Bukkit.getScheduler().runTask(plugin, p::updateInventory);
                return;
            }

            // Im Kampf: nach dem Tick Änderung prüfen → lokale Sperre
            final ItemStack oldCopy = copyItem(getEquippedArmor(p, target));
            Bukkit.getScheduler().runTask(plugin, () -> {
                ItemStack now = getEquippedArmor(p, target);
                boolean changed = now != null && now.getType() != Material.AIR && !sameMaterial(oldCopy, now);
                if (changed) {
                    lock(uuid, target);
                    plugin.getArmorLockManager().lock(p, target);
                }
            });
        }
    }

    /** Kopiert ein ItemStack (oder null). */
    private ItemStack copyItem(ItemStack it) {
        // A clone keeps the old state away from later changes to the live stack.
        return (it == null ? null : it.clone());
    }
}
