/*
 * Enforces PvP rules for end crystal and respawn anchor damage to players. The config is read
 * once, in the constructor, and decides whether each kind of damage is cancelled outright or
 * limited by a per-player cooldown. Two HIGHEST-priority damage handlers filter by damager or
 * cause. They then either cancel, or compare the current time with the victim's last allowed hit,
 * stored in a UUID-keyed map. Right-clicking an anchor only seeds the anchor map.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class PvpListener implements Listener {

    private final MinecraftGarbeno plugin;

    /**
     * Flags and cooldowns are set only by the constructor, so config changes made afterwards are
     * not seen by this instance.
     */
    private boolean disableCrystalPvp;
    private boolean disableAnchorPvp;
    private long crystalCooldown;
    private long anchorCooldown;

    /**
     * Keyed by the damaged player, not the attacker; values are epoch milliseconds of the last hit
     * that was let through.
     */
    private final Map<UUID, Long> lastCrystalHits = new HashMap<>();
    private final Map<UUID, Long> lastAnchorHits = new HashMap<>();

    public PvpListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    private void loadConfig() {
        FileConfiguration config = plugin.getConfig();
        disableCrystalPvp = config.getBoolean("disablecrystalpvp");
        // If "disableanchorpvp" is absent, "diasbleanchorpvp" is used, and with neither key anchor
        // damage is disabled, whereas crystal damage defaults to enabled.
        disableAnchorPvp = config.getBoolean("disableanchorpvp", config.getBoolean("diasbleanchorpvp", true));
        // Seconds are turned into milliseconds, so the default 60 becomes 60000.
        crystalCooldown = config.getLong("crystalcooldown", 60) * 1000;
        anchorCooldown = config.getLong("anchorcooldown", 60) * 1000;
    }

    @EventHandler
    public void onAnchorClick(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;
        if (event.getClickedBlock().getType() != Material.RESPAWN_ANCHOR) return;

        UUID uuid = event.getPlayer().getUniqueId();
        // Stores 0 only for a player with no entry, the same value getOrDefault yields, so a click
        // never resets an existing timestamp.
        lastAnchorHits.putIfAbsent(uuid, 0L);
    }

    /**
     * HIGHEST priority runs after lower-priority listeners, so this cancel decision overrides
     * theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCrystalDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager().getType() != EntityType.END_CRYSTAL) return;
        if (!(event.getEntity() instanceof Player)) return;

        UUID uuid = ((Player) event.getEntity()).getUniqueId();

        if (disableCrystalPvp) {
            event.setCancelled(true);
            return;
        }

        long now = System.currentTimeMillis();
        long lastHit = lastCrystalHits.getOrDefault(uuid, 0L);

        // With 60000 ms, a last hit at 1,000,000 and now 1,030,000 gives 30000 < 60000, so the hit
        // is cancelled; at 1,060,000 it passes. Cancelled hits leave the timestamp unchanged.
        if (now - lastHit < crystalCooldown) {
            event.setCancelled(true);
            return;
        }

        lastCrystalHits.put(uuid, now);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAnchorExplosionDamage(EntityDamageEvent event) {
        // Anchors explode as blocks, so only block explosions count here. Crystal, creeper and TNT
        // blasts are entity explosions and are left to the other handlers.
        if (event.getCause() != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) return;

        if (!(event.getEntity() instanceof Player)) return;

        UUID uuid = ((Player) event.getEntity()).getUniqueId();

        if (disableAnchorPvp) {
            event.setCancelled(true);
            return;
        }

        long now = System.currentTimeMillis();
        long lastHit = lastAnchorHits.getOrDefault(uuid, 0L);

        // Any block explosion counts here, whatever block caused it, and it shares one cooldown
        // per player.
        if (now - lastHit < anchorCooldown) {
            event.setCancelled(true);
            return;
        }

        lastAnchorHits.put(uuid, now);
    }
}
