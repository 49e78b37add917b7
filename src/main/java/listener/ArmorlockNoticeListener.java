/*
 * On join, checks every ArmorSlot and sends the player one message for each slot that
 * ArmorLockManager reports as locked, naming the slot and the time left. Nothing is sent when no
 * slot is locked or when the manager is null.
 */
package listener;

import app.ArmorLockManager;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import garbeno.MessageUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Meldet beim Join, welche Rüstungsplätze noch gesperrt sind und wie lange.
 */
public class ArmorlockNoticeListener implements Listener {

    private final MinecraftGarbeno plugin;

    public ArmorlockNoticeListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // null when armorlock.enabled is off
        ArmorLockManager armorLock = plugin.getArmorLockManager();
        if (armorLock == null) return;

        Player player = event.getPlayer();
        // Slots are checked in the enum's declaration order, so the messages arrive in that order,
        // one per locked slot.
        for (ArmorLockManager.ArmorSlot slot : ArmorLockManager.ArmorSlot.values()) {
            if (armorLock.isLocked(player.getUniqueId(), slot)) {
                MessageUtils.sendPrefixed(player, "&eArmorLock aktiv für &6&l" + ArmorLockManager.slotName(slot)
                        + "&e: noch &f" + armorLock.remainingText(player.getUniqueId(), slot));
            }
        }
    }
}
