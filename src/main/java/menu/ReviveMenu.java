/*
 * Lets a viewer choose, through a 27-slot menu, whether to revive a dead partner at the cost of
 * one of their own lives, or decline. The custom holder carries the viewer's and the dead player's
 * UUIDs, and the click handler uses it both to recognise this menu and to know who is involved.
 * Reviving takes one life from the viewer, sets the dead player to one life, clears their
 * linked-heart entry and grave, pardons them and restores them to survival with their control
 * items removed. Declining clears the same link and grave and, for an online dead player, hands
 * them to the death listener's eliminate.
 */
package menu;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import garbeno.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class ReviveMenu implements Listener {
    private final MinecraftGarbeno plugin;

    public ReviveMenu(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void openReviveMenu(Player viewer, Player dead) {
        ReviveHolder holder = new ReviveHolder(viewer.getUniqueId(), dead.getUniqueId());
        // Inventory and holder refer to each other, so the holder receives the inventory only
        // after creation.
        Inventory inv = Bukkit.createInventory(holder, 27, MessageUtils.toComponent("&b&lRevive Menü"));
        holder.setInventory(inv);

        // Hintergrund (Glas)
        ItemStack bg = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta bgMeta = bg.getItemMeta();
        bgMeta.displayName(MessageUtils.toComponent(" "));
        bg.setItemMeta(bgMeta);
        // Every slot first gets the same background pane; the two buttons then overwrite slots 11
        // and 15 in the middle row.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, bg);

        // Button: Revive
        ItemStack revive = new ItemStack(Material.EMERALD);
        ItemMeta rm = revive.getItemMeta();
        rm.displayName(MessageUtils.toComponent("&a&lSpieler wiederbeleben"));
        rm.lore(List.of(
                MessageUtils.toComponent("&7Gib &c1 &7Herz ab, um deinen Partner"),
                MessageUtils.toComponent("&7wiederzubeleben.")));
        revive.setItemMeta(rm);
        inv.setItem(11, revive);

        // Button: Ablehnen
        ItemStack decline = new ItemStack(Material.BARRIER);
        ItemMeta dm = decline.getItemMeta();
        dm.displayName(MessageUtils.toComponent("&c&lAblehnen"));
        dm.lore(List.of(MessageUtils.toComponent("&7Lehne die Wiederbelebung ab.")));
        decline.setItemMeta(dm);
        inv.setItem(15, decline);

        viewer.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        Inventory inv = e.getInventory();
        if (!(inv.getHolder() instanceof ReviveHolder)) return;
        ReviveHolder h = (ReviveHolder) inv.getHolder();
        Player p = (Player) e.getWhoClicked();
        // Only the viewer recorded in the holder is handled; clicks by any other player return at
        // this point.
        if (!p.getUniqueId().equals(h.viewerId)) return;
        // Cancelled before any button check so no item can be moved out of the menu.
        e.setCancelled(true);

        ItemStack clicked = e.getCurrentItem();
        // Background panes pass this check because they carry a display name, but " " matches
        // neither button branch below, so clicking them does nothing.
        if (clicked == null || !clicked.hasItemMeta()) return;
        String name = "";
        Component comp = clicked.getItemMeta().displayName();
        // Buttons are told apart by lowercase plain text of the display name, so a name containing
        // "wiederbeleben" selects revive and one containing "ablehnen" selects decline.
        if (comp != null) name = PlainTextComponentSerializer.plainText().serialize(comp).toLowerCase();

        UUID viewerId = h.viewerId;
        UUID deadId = h.targetId;

        if (name.contains("wiederbeleben")) {
            // prüfen, ob viewer mehr als 1 Herz hat
            int viewerLives = plugin.getLifeStore().getLives(viewerId);
            // The viewer must keep at least one life; with 3 lives they drop to 2 and the partner
            // is set to 1, while a viewer with 1 life is refused.
            if (viewerLives <= 1) {
                MessageUtils.sendPrefixed(p, "&cDu hast nicht genug Herzen, um zu opfern!");
                p.closeInventory();
                return;
            }

            // Herz des Viewers abziehen, Leben des Ziels auf 1 setzen
            plugin.getLifeStore().setLives(viewerId, viewerLives - 1);
            plugin.getLifeStore().setLives(deadId, 1);
            plugin.getLinkedHeartStore().removePlayer(deadId);
            // Grave removal errors are swallowed so the revive still completes.
            try {
                plugin.getGraveManager().removeGrave(deadId);
            } catch (Throwable ignored) {
            }

            OfflinePlayer dead = Bukkit.getOfflinePlayer(deadId);
            // The pardon runs as a console command and only when the server knows the player's
            // name.
            if (dead.getName() != null) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pardon " + dead.getName());

            Player deadOnline = Bukkit.getPlayer(deadId);
            if (deadOnline != null) {
                try {
                    plugin.getNametagManager().clearTag(deadId);
                } catch (Throwable ignored) {
                }
                try {
                    // If refreshing the nametag throws, resetTag is tried as a fallback, and its
                    // own failure is ignored.
                    plugin.getNametagManager().updateTag(deadOnline);
                } catch (Throwable t) {
                    try {
                        plugin.getNametagManager().resetTag(deadOnline);
                    } catch (Throwable ignored) {
                    }
                }
                deadOnline.setGameMode(GameMode.SURVIVAL);

                // remove control items from inventory slots (compass/nether star/paper)
                try {
                    PlayerInventory deadInv = deadOnline.getInventory();
                    // Slots 0, 7 and 8 are emptied only when they hold the expected control item,
                    // so other items in those slots stay.
                    if (verifyItemType(deadInv.getItem(0), Material.COMPASS)) deadInv.setItem(0, null);

                    if (verifyItemType(deadInv.getItem(7), Material.NETHER_STAR)) deadInv.setItem(7, null);

                    if (verifyItemType(deadInv.getItem(8), Material.PAPER)) deadInv.setItem(8, null);

                    // Pushes the changed slots to the client straight away.
                    deadOnline.updateInventory();
                } catch (Throwable ignored) {
                }

                MessageUtils.sendPrefixed(deadOnline, "&aDein Partner hat dich wiederbelebt! (&f1 &aHerz)");
            }

            // Without a known name the broadcast shows the UUID instead.
            String deadName = dead.getName() != null ? dead.getName() : deadId.toString();
            Bukkit.getServer().broadcast(MessageUtils.toComponent(
                    "&f[&6&lʜᴇʟᴅᴇɴ&f] &a" + p.getName() + " &7hat &f" + deadName + " &awiederbelebt!"));
            p.closeInventory();

        } else if (name.contains("ablehnen")) {
            MessageUtils.sendPrefixed(p, "&7Du hast die Wiederbelebung abgelehnt.");
            p.closeInventory();
            // Declining clears the link and grave whether or not the dead player is online.
            plugin.getLinkedHeartStore().removePlayer(deadId);
            try {
                plugin.getGraveManager().removeGrave(deadId);
            } catch (Throwable ignored) {
            }
            Player deadOnline = Bukkit.getPlayer(deadId);
            if (deadOnline != null) {
                try {
                    plugin.getNametagManager().clearTag(deadId);
                } catch (Throwable ignored) {
                }
                // Declining ends the death through the death listener, but only when the dead
                // player is online.
                plugin.getDeathListener().eliminate(deadOnline);
            }
        }
    }

    private boolean verifyItemType(ItemStack it, Material type) {
        // Null-safe, since empty inventory slots can yield null.
        return it != null && it.getType() == type;
    }

    /**
     * Identifies revive menus by type and carries both UUIDs from opening to clicking.
     */
    private static final class ReviveHolder implements InventoryHolder {
        final UUID viewerId;
        final UUID targetId;
        private Inventory inv;

        ReviveHolder(UUID viewerId, UUID targetId) {
            this.viewerId = viewerId;
            this.targetId = targetId;
        }

        @Override
        public Inventory getInventory() {
            return inv;
        }

        void setInventory(Inventory i) {
            this.inv = i;
        }
    }
}
