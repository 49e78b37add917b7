/*
 * Keeps timed armor locks per player and armor slot, an optional cooldown that starts when a lock
 * ends, and the warning minute last announced, all keyed by player UUID. The constructor first
 * loads unexpired locks from armorlock.yml in the plugin data folder, then reads the config, then
 * starts a repeating ticker. The ticker expires locks, starts cooldowns and sends 5- and 3-minute
 * warnings. Both lock() and the ticker write the player's locks through savePlayer, which saves
 * the whole YAML file each time. Only locks are persisted; cooldowns and warnings live in memory
 * and are lost on shutdown().
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import garbeno.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Verwaltet: zeitlich begrenzte Locks pro Slot + optionalen Cooldown pro Slot.
 * Erkennung anhand Materialname (endet auf _HELMET/_CHESTPLATE/_LEGGINGS/_BOOTS).
 * Enthält Ticker-Logik (Warnungen, Ablauf + Cooldown setzen).
 * Persistiert die Locks in armorlock.yml im Datenordner des Plugins.
 */
public class ArmorLockManager {

    /**
     * Supplies the config, data folder, scheduler and logger.
     */
    private final MinecraftGarbeno plugin;

    // Aktive Locks
    private final Map<UUID, EnumMap<ArmorSlot, Long>> lockUntil = new ConcurrentHashMap<>();
    // Cooldowns pro Slot (Ablaufzeit)
    private final Map<UUID, EnumMap<ArmorSlot, Long>> cooldownUntil = new ConcurrentHashMap<>();
    // Warnungen Tracking
    private final Map<UUID, EnumMap<ArmorSlot, Integer>> warnedMinutes = new ConcurrentHashMap<>();

    /**
     * Only the ticker checks this flag. While disabled, lock() and isLocked() keep working, and
     * locks past their end already read as unlocked. Their entries stay in the map, though, and no
     * cooldown starts until the ticker runs again.
     */
    private boolean enabled = true;

    /**
     * At least 1 after reloadConfig; lock() multiplies it by 60,000 to get the lock length in ms.
     */
    private int lockMinutes;         // config: armorlock.minutes
    /**
     * At least 0; 0 means an expired lock starts no cooldown.
     */
    private int cooldownSeconds;     // config: armorlock.cooldown

    /**
     * Kept so scheduleTicker and shutdown can cancel the running timer.
     */
    private BukkitTask tickTask;

    private final File dataFile;
    /**
     * Null only until loadData; savePlayer falls back to an empty configuration if loading never
     * set it.
     */
    private FileConfiguration dataConfig;

    public enum ArmorSlot { HELMET, CHESTPLATE, LEGGINGS, BOOTS }

    /**
     * Order matters: the locks are loaded and the config is read before the ticker starts, because
     * the ticker reads lockUntil and cooldownSeconds.
     */
    public ArmorLockManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "armorlock.yml");
        loadData();
        reloadConfig();
        scheduleTicker();
    }

    public void reloadConfig() {
        // A missing key gives 10; 0 or a negative value is raised to 1 minute.
        this.lockMinutes = Math.max(1, plugin.getConfig().getInt("armorlock.minutes", 10));
        this.cooldownSeconds = Math.max(0, plugin.getConfig().getInt("armorlock.cooldown", 0));
    }

    /**
     * Saves before clearing the maps, because savePlayer reads lockUntil. After this, isLocked
     * reports false for everyone.
     */
    public void shutdown() {
        saveData();
        if (tickTask != null) { tickTask.cancel(); tickTask = null; }
        lockUntil.clear();
        warnedMinutes.clear();
        cooldownUntil.clear();
    }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Decided by time alone, so a slot reads unlocked as soon as its end passes, even before the
     * ticker removes the entry. The throwaway EnumMap covers players with no entry.
     */
    public boolean isLocked(UUID uuid, ArmorSlot slot) {
        long now = System.currentTimeMillis();
        long until = lockUntil.getOrDefault(uuid, new EnumMap<>(ArmorSlot.class))
                .getOrDefault(slot, 0L);
        return until > now;
    }

    public boolean isOnCooldown(UUID uuid, ArmorSlot slot) {
        long now = System.currentTimeMillis();
        long until = cooldownUntil.getOrDefault(uuid, new EnumMap<>(ArmorSlot.class))
                .getOrDefault(slot, 0L);
        return until > now;
    }

    /**
     * Calling this on a slot that is already locked overwrites its end time, so the lock restarts
     * at the full length.
     */
    public void lock(Player p, ArmorSlot slot) {
        if (p == null || slot == null) return;
        UUID u = p.getUniqueId();

        if (isOnCooldown(u, slot)) {
            // get(u) is non-null here because isOnCooldown just found a future entry. Integer
            // division truncates: 1,999 ms left shows as "1 s".
            long ms = cooldownUntil.get(u).get(slot) - System.currentTimeMillis();
            long sec = ms / 1000;
            p.sendMessage(MessageUtils.prefixed("§cDu musst noch §f" + sec + " s §cwarten, bevor du den §6§l" + slotName(slot) + " §cwieder sperren kannst."));
            return;
        }

        // 60_000L forces long arithmetic; with 10 minutes the lock ends now + 600,000 ms.
        long until = System.currentTimeMillis() + lockMinutes * 60_000L;
        lockUntil.computeIfAbsent(u, k -> new EnumMap<>(ArmorSlot.class)).put(slot, until);
        // Clears the old warning so the new lock can warn again at 5 and 3 minutes.
        warnedMinutes.computeIfAbsent(u, k -> new EnumMap<>(ArmorSlot.class)).remove(slot);

        savePlayer(u);

        p.sendMessage(MessageUtils.prefixed("§eArmorLock aktiv für §6§l" + slotName(slot) + "§e: §f" + lockMinutes + " min"));
    }

    /**
     * Example: 125,000 ms left gives sec 125, so m = 2 and s = 5, giving "2 min 5 s". A past end
     * is clamped to "0 s".
     */
    public String remainingText(UUID u, ArmorSlot slot) {
        Long end = lockUntil.getOrDefault(u, new EnumMap<>(ArmorSlot.class)).get(slot);
        if (end == null) return "0 s";
        long sec = Math.max(0, (end - System.currentTimeMillis()) / 1000);
        long m = sec / 60, s = sec % 60;
        return (m > 0 ? m + " min " : "") + s + " s";
    }

    /**
     * Matches only on the enum name suffix, so any *_HELMET material maps to HELMET; anything
     * else, or null, gives null, which callers must handle.
     */
    public static ArmorSlot slotOf(Material m) {
        if (m == null) return null;
        String n = m.name();
        if (n.endsWith("_HELMET")) return ArmorSlot.HELMET;
        if (n.endsWith("_CHESTPLATE")) return ArmorSlot.CHESTPLATE;
        if (n.endsWith("_LEGGINGS")) return ArmorSlot.LEGGINGS;
        if (n.endsWith("_BOOTS")) return ArmorSlot.BOOTS;
        return null;
    }

    /**
     * A null slot throws NullPointerException from the switch.
     */
    public static String slotName(ArmorSlot s) {
        return switch (s) {
            case HELMET -> "Helm";
            case CHESTPLATE -> "Brustpanzer";
            case LEGGINGS -> "Hose";
            case BOOTS -> "Stiefel";
        };
    }

    /**
     * Starts after 20 ticks and then runs every 200 ticks, on the server main thread.
     */
    private void scheduleTicker() {
        if (tickTask != null) tickTask.cancel();
        tickTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!enabled) return;
            long now = System.currentTimeMillis();

            for (var entry : lockUntil.entrySet()) {
                UUID u = entry.getKey();
                Player p = Bukkit.getPlayer(u);
                EnumMap<ArmorSlot, Long> map = entry.getValue();
                if (map == null || map.isEmpty()) continue;

                EnumMap<ArmorSlot, Integer> warnedMap = warnedMinutes.computeIfAbsent(u, k -> new EnumMap<>(ArmorSlot.class));

                // Loops over a copy so that map.remove(slot) does not disturb the iteration.
                for (var it = new EnumMap<>(map).entrySet().iterator(); it.hasNext(); ) {
                    var slotEntry = it.next();
                    ArmorSlot slot = slotEntry.getKey();
                    long until = slotEntry.getValue();

                    // Each expired slot triggers its own save of the whole file.
                    if (until <= now) {
                        map.remove(slot);
                        warnedMap.remove(slot);
                        savePlayer(u);

                        // The cooldown counts from this tick, not from the lock's end, so it can
                        // start up to one tick interval late; with 30 s it ends at now + 30,000.
                        if (cooldownSeconds > 0)
                            cooldownUntil.computeIfAbsent(u, k -> new EnumMap<>(ArmorSlot.class))
                                    .put(slot, now + cooldownSeconds * 1000L);

                        // An offline player's lock still expires; only the message is skipped.
                        if (p != null && p.isOnline()) {
                            p.sendMessage(MessageUtils.prefixed("§aArmorLock für §6§l" + slotName(slot) + " §aist abgelaufen."));
                        }
                    } else {
                        // Truncated minutes: at 5 min 40 s remainMin is 5, so a warning is sent.
                        // It is not repeated at 5 min 30 s because warnedMap already holds 5. At 3
                        // min 50 s the value 3 differs, so a second warning is sent.
                        long remainSec = (until - now) / 1000;
                        int remainMin = (int) (remainSec / 60);
                        if (remainMin == 5 || remainMin == 3) {
                            Integer warnedAt = warnedMap.get(slot);
                            if (warnedAt == null || warnedAt != remainMin) {
                                warnedMap.put(slot, remainMin);
                                if (p != null && p.isOnline()) {
                                    p.sendMessage(MessageUtils.prefixed("§7Du bist für den §f" + slotName(slot)
                                            + " §7noch §f" + remainMin + " min " + (remainSec % 60) + " s §7im ArmorLock."));
                                }
                            }
                        }
                    }
                }
            }
        }, 20L, 200L);
    }

    // ======== Persistenz (YAML) ========

    private void loadData() {
        // A missing file and folder are created empty, so the load below starts with no players.
        try {
            if (!dataFile.exists()) {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            }
            dataConfig = YamlConfiguration.loadConfiguration(dataFile);

            long now = System.currentTimeMillis();

            // Only timestamps in the future are loaded; expired ones produce neither a lock nor a
            // cooldown.
            if (dataConfig.isConfigurationSection("players")) {
                for (String uuidStr : dataConfig.getConfigurationSection("players").getKeys(false)) {
                    // Keys that are not UUIDs make fromString throw IllegalArgumentException, and
                    // the entry is skipped.
                    try {
                        UUID u = UUID.fromString(uuidStr);

                        EnumMap<ArmorSlot, Long> map = new EnumMap<>(ArmorSlot.class);

                        long helm = dataConfig.getLong("players." + uuidStr + ".HELMET", 0L);
                        long chest = dataConfig.getLong("players." + uuidStr + ".CHESTPLATE", 0L);
                        long legs = dataConfig.getLong("players." + uuidStr + ".LEGGINGS", 0L);
                        long boots = dataConfig.getLong("players." + uuidStr + ".BOOTS", 0L);

                        if (helm > now) map.put(ArmorSlot.HELMET, helm);
                        if (chest > now) map.put(ArmorSlot.CHESTPLATE, chest);
                        if (legs > now) map.put(ArmorSlot.LEGGINGS, legs);
                        if (boots > now) map.put(ArmorSlot.BOOTS, boots);

                        if (!map.isEmpty()) {
                            lockUntil.put(u, map);
                        }
                    } catch (IllegalArgumentException ignored) {}
                }
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Konnte armorlock.yml nicht laden: " + e.getMessage());
        }
    }

    /**
     * Unlocked slots are written as 0, which loadData treats as absent. A player with no locks has
     * the whole section removed.
     */
    private void savePlayer(UUID u) {
        if (dataConfig == null) dataConfig = new YamlConfiguration();

        EnumMap<ArmorSlot, Long> map = lockUntil.get(u);
        String base = "players." + u.toString();

        if (map == null || map.isEmpty()) {
            dataConfig.set(base, null);
        } else {
            dataConfig.set(base + ".HELMET", map.getOrDefault(ArmorSlot.HELMET, 0L));
            dataConfig.set(base + ".CHESTPLATE", map.getOrDefault(ArmorSlot.CHESTPLATE, 0L));
            dataConfig.set(base + ".LEGGINGS", map.getOrDefault(ArmorSlot.LEGGINGS, 0L));
            dataConfig.set(base + ".BOOTS", map.getOrDefault(ArmorSlot.BOOTS, 0L));
        }

        saveData();
    }

    /**
     * Does nothing if no configuration exists yet.
     */
    private void saveData() {
        if (dataConfig == null) return;
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Konnte armorlock.yml nicht speichern: " + e.getMessage());
        }
    }

    /**
     * Returns the stored map itself for known players, so changes to it alter the lock state.
     * Unknown players get a new empty map that is not stored.
     */
    public EnumMap<ArmorSlot, Long> getLocks(UUID uuid) {
        return lockUntil.getOrDefault(uuid, new EnumMap<>(ArmorSlot.class));
    }
}
