package horn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Binds a player head to a named horse by sneaking, then teleports that horse to the player when a
 * projectile is launched with the bound item in hand.
 */
public class HornTeleporter implements Listener {
    private final JavaPlugin plugin;
    /**
     * Maps player UUID to horse UUID while a binding is in progress; a missing entry cancels the
     * running binding task.
     */
    private final Map<UUID, UUID> pendingHorses = new HashMap<>(); // Pferdedaten für die Verbindung
    private final NamespacedKey nameKey;
    private final NamespacedKey hornKey;

    public HornTeleporter(JavaPlugin plugin) {
        this.plugin = plugin;

        this.nameKey = new NamespacedKey(plugin, "horse_name");
        this.hornKey = new NamespacedKey(plugin, "horse_horn_enabled");

        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }


    public boolean isEnabled() {
        return plugin.getConfig().getBoolean("horseHornTeleporter.enabled", true);
    }




    @EventHandler
    public void onPlayerSneak(PlayerToggleSneakEvent event) {
        // Read on every event, so toggling the config takes effect without a restart.
        if (!isEnabled()) return; // feature disabled
        Player player = event.getPlayer();
        // Sneak toggle fires on both press and release, before the player's sneak state changes;
        // only the press starts binding.
        if (!event.isSneaking()) return;

        // Prüfen, ob der Spieler einen Spielerkopf in der Hand hält
        ItemStack heldItem = player.getInventory().getItemInMainHand();
        // Only player heads can be bound.
        if (heldItem == null || heldItem.getType() != Material.PLAYER_HEAD) return;

        // Prüfen, ob der Spieler ein Pferd anvisiert
        if (!(player.getTargetEntity(5) instanceof Horse horse)) return;

        // Prüfen, ob das Pferd einen Namen hat
        // The horse is found again later by its custom name, so unnamed horses cannot be bound.
        if (horse.getCustomName() == null || horse.getCustomName().isEmpty()) return;

        // Pferdedaten speichern
        UUID horseUUID = horse.getUniqueId();
        // A new sneak overwrites any pending horse for this player, and the older task keeps
        // running against the new entry.
        pendingHorses.put(player.getUniqueId(), horseUUID);

        // Runs every tick (delay 0, period 1); 100 ticks is about 5 seconds at 20 ticks per
        // second.
        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                // The first run already counts as tick 1.
                ticks++;
// Prüfen, ob der Spieler noch schleicht und ob die Verbindung noch aktiv ist
                if (!player.isSneaking() || !pendingHorses.containsKey(player.getUniqueId())) {
                    pendingHorses.remove(player.getUniqueId()); // Verbindung abgebrochen

                    cancel();
                    return;
                }

                // Nach 5 Sekunden das Horn mit dem Pferd verbinden
                if (ticks >= 100) {
                    ItemMeta meta = heldItem.getItemMeta();

                    if (meta != null) {
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        meta.setDisplayName(horse.getCustomName());
                        meta.getPersistentDataContainer().set(hornKey, PersistentDataType.BYTE, (byte) 1);
                        heldItem.setItemMeta(meta);
                        // The enchant gives the item a glint; HIDE_ENCHANTS above hides its
                        // tooltip line.
                        heldItem.addUnsafeEnchantment(Enchantment.LUCK_OF_THE_SEA,1);
                        player.sendMessage("§aDein Horn ist nun mit dem Pferd verbunden!");
                    }

                    pendingHorses.remove(player.getUniqueId());
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0, 1);


    }



    /**
     * Any projectile launched by a player holding a bound item triggers the teleport, whatever
     * item launched it.
     */
    @EventHandler
    public void onHornUse(ProjectileLaunchEvent e) {
        if (!isEnabled()) return; // feature disabled
        // Dispensers and mobs also launch projectiles; only player shooters go on.
        if (!(e.getEntity() instanceof Projectile)) return;
        Player player = null;
        if (e.getEntity().getShooter() instanceof Player)
            player = (Player) e.getEntity().getShooter();
        if (player == null) return;
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null ) return;
        ItemMeta meta = hand.getItemMeta();
        if (meta==null) return;
        // Only items carrying the horn marker count; the display name alone is not enough.
        if(!meta.getPersistentDataContainer().has(hornKey,PersistentDataType.BYTE)) return;
        // The horse is matched by display name, so renaming the item or horse breaks the link, and
        // the first horse in the world with that name wins.
        String name = meta.getDisplayName();
        // Only horses in the player's current world are searched.
        for (Horse h : player.getWorld().getEntitiesByClass(Horse.class)) {
            if (h.getCustomName() != null && h.getCustomName().equals(name)) {
                h.teleport(player.getLocation());
                player.getWorld().playSound(player.getLocation(),
                        Sound.ENTITY_PLAYER_LEVELUP,
                        1f,1f);
                player.sendMessage("§aDas Pferd " + name + " wurde zu dir teleportiert!");
                break;
            }
        }
    }
}
