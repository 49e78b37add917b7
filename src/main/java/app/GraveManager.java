package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import de.oliver.fancynpcs.api.Npc;
import garbeno.MessageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Pending revive graves: a player at 0 hearts whose LinkedHeart partner was offline. The revive
 * request opens for the partner once both are online, or when the partner clicks the grave NPC.
 */
public class GraveManager {

    private final MinecraftGarbeno plugin;
    // Dead player -> whether the revive request was already shown for this grave.
    private final Map<UUID, Boolean> pending = new HashMap<>();
    private BukkitTask task;

    public GraveManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // The first check runs 20 ticks after start, then every 20 ticks.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::checkPending, 20L, 20L);
    }

    public void stop() {
        if (task != null) task.cancel();
        task = null;
    }

    /**
     * Adding a grave again resets its shown flag to false, so the request opens once more when
     * both players are online.
     */
    public void addPendingGrave(UUID dead) {
        pending.put(dead, false);
    }

    public boolean hasPendingRevive(UUID dead) {
        return pending.containsKey(dead);
    }

    public void removeGrave(UUID dead) {
        pending.remove(dead);
    }

    /** An NPC bearing the name of a player with a pending grave is that player's grave. */
    public void handleNpcClick(Npc npc, Player clicker) {
        String name = npc.getData().getName();
        for (UUID deadId : pending.keySet()) {
            // Names are compared without case. An owner with no known name never matches.
            if (!name.equalsIgnoreCase(Bukkit.getOfflinePlayer(deadId).getName())) continue;
            if (!clicker.getUniqueId().equals(plugin.getLinkedHeartStore().getPartner(deadId))) return;
            Player dead = Bukkit.getPlayer(deadId);
            if (dead == null) {
                MessageUtils.sendPrefixed(clicker, "&c" + name + " &7ist nicht online.");
                return;
            }
            plugin.getReviveMenu().openReviveMenu(clicker, dead);
            return;
        }
    }

    private void checkPending() {
        for (Map.Entry<UUID, Boolean> entry : pending.entrySet()) {
            // The timer shows the request only once per grave. Clicking the NPC can still open it
            // afterwards.
            if (entry.getValue()) continue;
            Player dead = Bukkit.getPlayer(entry.getKey());
            UUID partnerId = plugin.getLinkedHeartStore().getPartner(entry.getKey());
            Player partner = partnerId == null ? null : Bukkit.getPlayer(partnerId);
            if (dead == null || partner == null) continue;
            // The entry stays in the map after this. Only removeGrave ends the grave.
            entry.setValue(true);
            plugin.getReviveMenu().openReviveMenu(partner, dead);
        }
    }
}
