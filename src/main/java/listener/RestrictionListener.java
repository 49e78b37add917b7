/*
 * Blocks a set of vanilla actions, each behind its own config switch, and tells the acting player
 * why. Each handler reads its switch on every event, so the switches act independently. Three
 * switches are 'allowed' flags (fireworkplacementallowed, fireworkCrossbowEnabled, allow-punch)
 * whose default false blocks; the others are 'disabled' flags whose default true blocks, so with
 * defaults every restriction is active. Both damage handlers run at LOW so that a refused hit
 * reaches later listeners already cancelled.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import garbeno.MessageUtils;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.SmithItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Config-Schalter für gesperrte Aktionen (Defaults wie in onEnable):
 *   noopgap, nonether, Nototems, fireworkplacementallowed, nonetherite,
 *   fireworkCrossbowEnabled, allow-punch, villagerTradingDisabled, disableMaceDamage
 */
public class RestrictionListener implements Listener {

    private final MinecraftGarbeno plugin;

    public RestrictionListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    // Verzauberte goldene Äpfel
    @EventHandler
    public void onConsume(PlayerItemConsumeEvent event) {
        if (!plugin.getConfig().getBoolean("noopgap", true)) return;
        // Plain golden apples pass, because only the enchanted type is cancelled, and a cancelled
        // consume leaves the apple in the player's hand.
        if (event.getItem().getType() != Material.ENCHANTED_GOLDEN_APPLE) return;
        event.setCancelled(true);
        MessageUtils.sendPrefixed(event.getPlayer(), "&cVerzauberte goldene Äpfel sind deaktiviert!");
    }

    // Reisen durch Netherportale
    @EventHandler
    public void onPortal(PlayerPortalEvent event) {
        if (!plugin.getConfig().getBoolean("nonether", true)) return;
        // Only nether portal travel is stopped; end portals and end gateways have other causes and
        // pass.
        if (event.getCause() != PlayerTeleportEvent.TeleportCause.NETHER_PORTAL) return;
        event.setCancelled(true);
        MessageUtils.sendPrefixed(event.getPlayer(), "&cDer Nether ist deaktiviert!");
    }

    // Totem der Unsterblichkeit; ohne Totem in der Hand kommt das Event schon abgebrochen an.
    @EventHandler(ignoreCancelled = true)
    public void onResurrect(EntityResurrectEvent event) {
        if (!plugin.getConfig().getBoolean("Nototems", true)) return;
        // There is no item check here: any resurrection that arrives uncancelled is cancelled as a
        // whole.
        event.setCancelled(true);
        // Mobs holding a totem fire this event too and are cancelled, but only players get the
        // message.
        if (event.getEntity() instanceof Player player) {
            MessageUtils.sendPrefixed(player, "&cTotems der Unsterblichkeit sind deaktiviert!");
        }
    }

    // Feuerwerk gegen einen Block zünden
    @EventHandler
    public void onFireworkPlace(PlayerInteractEvent event) {
        // The polarity is inverted: true allows placement and returns at once, while the default
        // false blocks it.
        if (plugin.getConfig().getBoolean("fireworkplacementallowed", false)) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // getItem is null for an empty hand, so it is checked before getType.
        if (event.getItem() == null || event.getItem().getType() != Material.FIREWORK_ROCKET) return;
        // Cancelling the whole interaction also denies use of the clicked block, so a chest
        // clicked with a rocket in hand won't open.
        event.setCancelled(true);
        MessageUtils.sendPrefixed(event.getPlayer(), "&cFeuerwerk kann nicht auf Blöcken gezündet werden!");
    }

    // Netherite-Aufwertung am Schmiedetisch (Slot 0 ist die Schmiedevorlage)
    @EventHandler
    public void onSmith(SmithItemEvent event) {
        if (!plugin.getConfig().getBoolean("nonetherite", true)) return;
        // Only upgrades that use the netherite template in slot 0 are stopped; other smithing
        // templates, such as armor trims, pass.
        ItemStack template = event.getInventory().getItem(0);
        if (template == null || template.getType() != Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE) return;
        event.setCancelled(true);
        // getWhoClicked returns a HumanEntity, so the message needs the Player check.
        if (event.getWhoClicked() instanceof Player player) {
            MessageUtils.sendPrefixed(player, "&cNetherite-Aufwertungen sind deaktiviert!");
        }
    }

    // Feuerwerk aus der Armbrust
    @EventHandler
    public void onShoot(EntityShootBowEvent event) {
        if (plugin.getConfig().getBoolean("fireworkCrossbowEnabled", false)) return;
        // getConsumable can be null, so it is checked first; arrows from bows and crossbows pass
        // and only firework rockets are cancelled.
        if (event.getConsumable() == null || event.getConsumable().getType() != Material.FIREWORK_ROCKET) return;
        event.setCancelled(true);
        // Non-player shooters are cancelled as well but get no message.
        if (event.getEntity() instanceof Player player) {
            MessageUtils.sendPrefixed(player, "&cFeuerwerk aus der Armbrust ist deaktiviert!");
        }
    }

    // Punch am Zaubertisch, wie MendingBlocker für Mending
    @EventHandler
    public void onEnchant(EnchantItemEvent event) {
        if (plugin.getConfig().getBoolean("allow-punch", false)) return;
        // Map.remove returns the removed level, which is non-null only when Punch was offered, so
        // the message appears only then; the event is not cancelled, so the item still gets its
        // other enchantments.
        if (event.getEnchantsToAdd().remove(Enchantment.PUNCH) != null) {
            MessageUtils.sendPrefixed(event.getEnchanter(), "&cPunch ist deaktiviert!");
        }
    }

    // Handel mit Dorfbewohnern
    @EventHandler
    public void onVillagerClick(PlayerInteractEntityEvent event) {
        if (!plugin.getConfig().getBoolean("villagerTradingDisabled", true)) return;
        // Only the VILLAGER entity type matches, so wandering traders, a separate type, can still
        // trade.
        if (event.getRightClicked().getType() != EntityType.VILLAGER) return;
        event.setCancelled(true);
        MessageUtils.sendPrefixed(event.getPlayer(), "&cHandeln mit Dorfbewohnern ist deaktiviert!");
    }

    // Schaden mit dem Streitkolben; LOW: vor dem CombatDamageListener, damit der abgewiesene
    // Treffer keinen Kampfstatus setzt.
    @EventHandler(priority = EventPriority.LOW)
    public void onMaceHit(EntityDamageByEntityEvent event) {
        if (!plugin.getConfig().getBoolean("disableMaceDamage", true)) return;
        // Only direct hits by a player count, so arrows and other projectiles are not affected.
        if (!(event.getDamager() instanceof Player player)) return;
        // The main-hand item decides, so a mace in the off hand doesn't block; hits on any entity
        // are cancelled, not only hits on players.
        if (player.getInventory().getItemInMainHand().getType() != Material.MACE) return;
        event.setCancelled(true);
        MessageUtils.sendPrefixed(player, "&cStreitkolben-Schaden ist deaktiviert!");
    }
}
