package de.jalratia.minecrafthelden;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A dying player keeps a share of their dropped stacks (keepInventoryPercentageCombat in combat,
 * keepInventoryPercentageNatural otherwise) and gets them back on respawn.
 */
public class KeepInventoryManager implements Listener {

    private final MinecraftGarbeno plugin;
    private final Map<UUID, List<ItemStack>> kept = new HashMap<>();
    private final Map<UUID, String> shareKeys = new HashMap<>();

    public KeepInventoryManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    public void start() {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void stop() {
        HandlerList.unregisterAll(this);
    }

    // LOW: the combat state is read before the death handling ends combat.
    @EventHandler(priority = EventPriority.LOW)
    public void onDeath(PlayerDeathEvent event) {
        UUID uuid = event.getEntity().getUniqueId();
        shareKeys.put(uuid, plugin.getCombatManager().isInCombat(uuid)
                ? "keepInventoryPercentageCombat" : "keepInventoryPercentageNatural");
    }

    // MONITOR, registered before the grave listener: the share is taken from the drops as the death
    // handling left them, so a Lifesaver used up there is not given back on respawn.
    @EventHandler(priority = EventPriority.MONITOR)
    public void keepShare(PlayerDeathEvent event) {
        UUID uuid = event.getEntity().getUniqueId();
        String key = shareKeys.remove(uuid);
        List<ItemStack> drops = event.getDrops();
        int count = (int) (drops.size() * plugin.getConfig().getDouble(key, 0.0));
        if (count <= 0) return;
        // The kept stacks are picked at random; the rest stays in the drops.
        Collections.shuffle(drops);
        List<ItemStack> keep = drops.subList(0, count);
        kept.computeIfAbsent(uuid, id -> new ArrayList<>()).addAll(keep);
        keep.clear();
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        List<ItemStack> items = kept.remove(event.getPlayer().getUniqueId());
        if (items == null) return;
        Location spawn = event.getRespawnLocation();
        event.getPlayer().getInventory().addItem(items.toArray(new ItemStack[0])).values()
                .forEach(left -> spawn.getWorld().dropItemNaturally(spawn, left));
    }
}
