/*
 * Marks a spectral arrow with a byte flag, and on right-click with it launches the player towards
 * the targeted block. Cooldowns come from a per-player map of last-use times compared against
 * grablinghook.cooldown-seconds, default 2. The listener registers itself in the constructor.
 */
package items;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

/**
 * Grappling hook: right-click pulls the player towards the block they look at (up to 30 blocks),
 * at most once per grablinghook.cooldown-seconds.
 */
public class GrapplingHookManager implements Listener {

    private static final int RANGE = 30;

    private final MinecraftGarbeno plugin;
    private final NamespacedKey key;
    private final Map<UUID, Long> lastUse = new HashMap<>();

    public GrapplingHookManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.key = new NamespacedKey(plugin, "grappling_hook");
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public ItemStack createHook() {
        ItemStack item = new ItemStack(Material.SPECTRAL_ARROW);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(MessageUtils.toComponent("&bEnterhaken"));
        meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onUse(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (!event.getAction().isRightClick() || item == null || !item.hasItemMeta()
                || !item.getItemMeta().getPersistentDataContainer().has(key, PersistentDataType.BYTE)) return;
        // The event is cancelled before the cooldown check, so the normal interaction is
        // suppressed even while the hook is still cooling down.
        event.setCancelled(true);
        Player player = event.getPlayer();
        long now = System.currentTimeMillis();
        // left is the milliseconds until the next allowed use: with the default 2 s and a last use
        // 500 ms ago, left = 1500. A player with no entry counts as last use 0, so left is
        // negative and the use goes through.
        long left = lastUse.getOrDefault(player.getUniqueId(), 0L)
                + plugin.getConfig().getLong("grablinghook.cooldown-seconds", 2) * 1000 - now;
        if (left > 0) {
            // Adding 999 before dividing rounds up to whole seconds, so 1500 ms shows 2s and 1 ms
            // shows 1s.
            MessageUtils.sendPrefixed(player, "&cDer Enterhaken lädt noch &f" + ((left + 999) / 1000) + "s&c.");
            return;
        }
        Block target = player.getTargetBlockExact(RANGE);
        // With no block within range there is no pull, and no cooldown starts, because lastUse is
        // only written after this check.
        if (target == null) return;
        lastUse.put(player.getUniqueId(), now);
        // About a tenth of the distance per tick carries the player there against air drag; the
        // upward part lifts them off the ground.
        Location from = player.getLocation();
        // Example: player at x 0.5, y 64 and a target block at x 20, y 64 give x velocity (20 +
        // 0.5 - 0.5) * 0.1 = 2.0 and y velocity (64 + 1 - 64) * 0.1 + 0.5 = 0.6.
        player.setVelocity(new Vector((target.getX() + 0.5 - from.getX()) * 0.1,
                (target.getY() + 1 - from.getY()) * 0.1 + 0.5, (target.getZ() + 0.5 - from.getZ()) * 0.1));
    }
}
