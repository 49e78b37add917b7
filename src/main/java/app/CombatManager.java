/*
 * Tracks PvP combat tags per player UUID, caps how often certain items may be used during a fight,
 * and shows a once-per-second countdown. tagCombatants gives both fighters the same expiry in
 * combatExpiry and marks them in inCombat. The repeating task from startCombatTimer compares each
 * online player's expiry with the clock, refreshes the action bar or boss bar, and calls
 * exitCombat once a tag has run out. The event handlers ask canUseItem before allowing an item and
 * then call sendRemaining, which counts the use through consumeItem. All state lives in in-memory
 * maps that exitCombat or clearAll reset.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.HeartGlyphs;
import garbeno.MessageUtils;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class CombatManager implements Listener {

    /**
     * getLimitType never yields WIND_CHARGE or Riptide, so those two constants only reach the
     * limit checks when a caller passes them directly.
     */
    public enum LimitedItem {
        ENDER_PEARL,
        COBWEB,
        GOLDEN_APPLE,
        ENCHANTED_GOLDEN_APPLE,
        WIND_CHARGE,
        Riptide
    }

    private final long combatDurationMillis;
    private final MinecraftGarbeno plugin;
    /**
     * Absolute end time in epoch millis; expired entries stay here until exitCombat removes them.
     */
    private final Map<UUID, Long> combatExpiry = new HashMap<>();
    /**
     * Maps a victim to the player who last tagged them.
     */
    private final Map<UUID, UUID> lastAttacker = new HashMap<>();
    /**
     * Last send time per player, read by sendThrottledMessage's 60-second gate.
     */
    private final Map<UUID, Long> lastMessageTime = new HashMap<>();
    /**
     * Lets the timer notice the moment a tag lapses, since isInCombat already reports false for an
     * expired tag while this set still holds the player.
     */
    private final Set<UUID> inCombat = new HashSet<>();
    /**
     * Per-combat use counts; exitCombat drops a player's entry, so every new fight starts counting
     * from zero.
     */
    private final Map<UUID, EnumMap<LimitedItem, Integer>> itemUsage = new HashMap<>();
    /**
     * Limit rule: -1 means unlimited, 0 means forbidden in combat, and a positive value is the
     * number of allowed uses. Riptide has no entry and therefore falls back to -1.
     */
    private final EnumMap<LimitedItem, Integer> itemLimits = new EnumMap<>(LimitedItem.class);
    private final Map<UUID, BossBar> bossBars = new HashMap<>();
    private final boolean riptideEnabled;
    private boolean pvpEnabled;
    private BukkitTask timerTask;

    public CombatManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
            // PvP falls back to enabled when there is no settings manager to restore a saved state
            // from.
            this.pvpEnabled = plugin.getSettingsManager() != null
                    ? plugin.getSettingsManager().isPvpEnabled()
                    : true;  // PvP default true
        // The config value is in seconds, so the default 30 becomes 30000 ms.
        this.combatDurationMillis = plugin.getConfig().getInt("combatduration", 30) * 1000L;
        this.riptideEnabled = plugin.getConfig().getBoolean("combat.riptide", false);

        itemLimits.put(LimitedItem.ENDER_PEARL,
                plugin.getConfig().getInt("combat.limits.enderpearls", 32));
        itemLimits.put(LimitedItem.COBWEB,
                plugin.getConfig().getInt("combat.limits.cobwebs", 64));
        itemLimits.put(LimitedItem.GOLDEN_APPLE,
                plugin.getConfig().getInt("combat.limits.golden_apples", 64));
        itemLimits.put(LimitedItem.ENCHANTED_GOLDEN_APPLE,
                plugin.getConfig().getInt("combat.limits.enchanted_golden_apples", 1));
        // A default of -1 leaves wind charges unlimited unless the config sets a value.
        itemLimits.put(LimitedItem.WIND_CHARGE,
                plugin.getConfig().getInt("combat.limits.wind_charges", -1));

        // The handlers below become active as soon as the instance is constructed.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public boolean isRiptideEnabled() { return riptideEnabled; }

    public LimitedItem getLimitType(ItemStack itemStack) {
        if (itemStack == null) return null;
        return switch (itemStack.getType()) {
            case GOLDEN_APPLE -> LimitedItem.GOLDEN_APPLE;
            case ENCHANTED_GOLDEN_APPLE -> LimitedItem.ENCHANTED_GOLDEN_APPLE;
            case ENDER_PEARL -> LimitedItem.ENDER_PEARL;
            case COBWEB -> LimitedItem.COBWEB;
            default -> null;
        };
    }

    /**
     * Stopping first keeps a repeated start from leaving two timers running, although it also
     * removes every boss bar.
     */
    public void startCombatTimer() {
        stopCombatTimer();
        // Runs with an initial delay and a period of 20 ticks, which is about one second.
        timerTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();
            // Read on every run, so changing the boss bar setting takes effect without a restart.
            boolean bossBarEnabled = plugin.getConfig().getBoolean("combat.bossbar.enabled", false);
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                Long until = combatExpiry.get(uuid);
                String normalBar = HeartGlyphs.withLinkedIcon(HeartGlyphs.glyph(plugin.getLifeStore().getLives(uuid)));

                // The timer trusts the raw expiry and does not apply the duel check that
                // isInCombat makes.
                if (until != null && until > now) {
                    inCombat.add(uuid);
                    // Rounds up. 12001 ms left gives (12001+999)/1000 = 13, and exactly 12000 ms
                    // gives 12, so an active tag never shows 0s.
                    long secondsLeft = (until - now + 999L) / 1000L;
                    if (bossBarEnabled) {
                        updateBossBar(player, secondsLeft);
                    }
                    // With the boss bar on, the bar shows the countdown and the action bar keeps
                    // the heart display; otherwise the action bar shows the countdown text.
                    String msg = bossBarEnabled ? normalBar : "&cIm Kampf! &7(" + secondsLeft + "s übrig)";
                    player.sendActionBar(MessageUtils.toComponent(msg));
                } else if (inCombat.contains(uuid)) {
                    exitCombat(uuid, true);
                    if (bossBarEnabled) {
                        removeBossBar(player);
                    }
                    // Restores the plain heart display that the countdown text replaced.
                    player.sendActionBar(MessageUtils.toComponent(normalBar));
                }
            }
        }, 20L, 20L);
    }

    public void stopCombatTimer() {
        if (timerTask != null) timerTask.cancel();
        bossBars.values().forEach(BossBar::removeAll);
        bossBars.clear();
    }

    /**
     * Leaves the timer stopped, so startCombatTimer must be called again before tags are shown or
     * expire.
     */
    public void clearAll() {
        stopCombatTimer();
        combatExpiry.clear();
        lastAttacker.clear();
        lastMessageTime.clear();
        inCombat.clear();
        itemUsage.clear();
    }

    public void tagCombatants(Player attacker, Player victim) {
        // No tag is set unless both players may fight. PvP must be on, neither may be in a duel,
        // and no event may be active.
        if (!canFight(attacker.getUniqueId()) || !canFight(victim.getUniqueId())) return;
        // Tagging again resets both players to a full duration from now rather than adding time to
        // what remains.
        long until = System.currentTimeMillis() + combatDurationMillis;
        combatExpiry.put(attacker.getUniqueId(), until);
        combatExpiry.put(victim.getUniqueId(), until);
        // Only the victim gets an attacker recorded.
        lastAttacker.put(victim.getUniqueId(), attacker.getUniqueId());
        inCombat.add(attacker.getUniqueId());
        inCombat.add(victim.getUniqueId());
    }

    public void endCombat(UUID uuid, boolean notify) {
        exitCombat(uuid, notify);
    }

    /**
     * Clears every per-player entry, including item counts and the message throttle, so the next
     * fight starts fresh.
     */
    public void exitCombat(UUID uuid, boolean notify) {
        // Read before the maps are cleared. A tag that just ran out is still in inCombat, so the
        // "safe again" message is sent for it too.
        boolean wasInCombat = isInCombat(uuid) || inCombat.contains(uuid);
        combatExpiry.remove(uuid);
        inCombat.remove(uuid);
        lastAttacker.remove(uuid);
        lastMessageTime.remove(uuid);
        itemUsage.remove(uuid);
        // Offline players get their state cleared but no boss bar or message.
        Player p = Bukkit.getPlayer(uuid);
        if (p != null) removeBossBar(p);
        if (p != null && notify && wasInCombat) {
            p.sendMessage(MessageUtils.toComponent("&aDu bist wieder sicher. Der Kampf ist vorbei!"));
        }
    }

    /**
     * Only reads the counts. With a limit of 1, zero uses gives true and one recorded use gives
     * false; outside combat the answer is always true.
     */
    public boolean canUseItem(UUID player, LimitedItem type) {
        if (!isInCombat(player)) return true;
        int limit = itemLimits.getOrDefault(type, -1);
        if (limit == -1) return true;
        if (limit == 0) return false;
        // The throwaway default map avoids creating an itemUsage entry just to answer a query.
        return itemUsage.getOrDefault(player, new EnumMap<>(LimitedItem.class))
                .getOrDefault(type, 0) < limit;
    }

    /**
     * Attempts to consume a use of the given item for the player.
     *
     * @return the remaining uses. -1 indicates no limit applies (not in combat
     *         or no limit configured), 0 indicates no uses remaining.
     */
    public int consumeItem(UUID player, LimitedItem type) {
        if (!isInCombat(player)) {
            return -1;
        }
        int limit = itemLimits.getOrDefault(type, -1);

        if (limit == -1) {
            return -1;
        }
        if (limit == 0) {
            return 0;
        }

        EnumMap<LimitedItem, Integer> usage =
                itemUsage.computeIfAbsent(player, k -> new EnumMap<>(LimitedItem.class));
        int used = usage.getOrDefault(type, 0);
        // A refused use is not counted, so the stored count never exceeds the limit.
        if (used >= limit) {
            return 0;
        }

        usage.put(type, used + 1);
        // With a limit of 32 and 0 used, this stores 1 and returns 31. The use that reaches the
        // limit also returns 0, the same value as a refusal.
        return limit - (used + 1);
    }

    public boolean isPvpEnabled() { return pvpEnabled; }

    /**
     * Setting the current value again only tells the sender; a real change is saved, announced to
     * everyone and signalled with a sound.
     */
    public void setPvpEnabled(boolean enabled, CommandSender sender) {
        if (this.pvpEnabled == enabled) {
            if (sender != null) {
                sender.sendMessage(MessageUtils.toComponent(enabled
                        ? "PvP ist bereits §aaktiv§e."
                        : "PvP ist bereits §cdeaktiviert§e."));
            }
            return;
        }
        this.pvpEnabled = enabled;
        if (plugin.getSettingsManager() != null) {
            plugin.getSettingsManager().setPvpEnabled(enabled);
        }
        // A null sender is shown in the announcement as the console.
        String name = sender != null ? sender.getName() : "Konsole";
        String msg = enabled
                        ? "&ePvP wurde von &a" + name + " &eaktiviert!"
                        : "&ePvP wurde von &c" + name + " &edeaktiviert!";

        Bukkit.broadcast(MessageUtils.toComponent(msg));

        // A high-pitched pling marks PvP turning on and a low anvil sound marks it turning off.
        Sound s = enabled
                        ? Sound.sound(Key.key("minecraft:block.note_block.pling"), Sound.Source.MASTER, 1f, 1.6f)
                        : Sound.sound(Key.key("minecraft:block.anvil.land"), Sound.Source.MASTER, 1f, 0.6f);
        Bukkit.getOnlinePlayers().forEach(p -> p.playSound(s));

    }

    /**
     * Checks only global and duel state, not whether the player is already tagged.
     */
    public boolean canFight(UUID uuid) {
        return pvpEnabled
                && !plugin.getDuelManager().isInDuel(uuid)
                && !plugin.getEventManager().isEventActive();

    }

    public boolean isInCombat(UUID uuid) {
        Long until = combatExpiry.get(uuid);
        // A player in a duel counts as out of combat even while an unexpired tag is stored.
        return until != null && until > System.currentTimeMillis() && !plugin.getDuelManager().isInDuel(uuid);
    }

    private void updateBossBar(Player player, long secondsLeft) {
        BossBar bar = bossBars.computeIfAbsent(player.getUniqueId(),
                k -> Bukkit.createBossBar("Im Kampf", org.bukkit.boss.BarColor.RED,
                org.bukkit.boss.BarStyle.SEGMENTED_10));
        // Adds the viewer only once, although the bar is updated every second.
        if (!bar.getPlayers().contains(player)) {
            bar.addPlayer(player);
        }
        // With a 30 s duration and 13 s left, progress is 13/30 ≈ 0.43. Clamping keeps it within
        // the 0–1 range that Bukkit boss bars require.
        double progress = secondsLeft / (combatDurationMillis / 1000.0);
        bar.setProgress(Math.max(0, Math.min(1, progress)));
        bar.setTitle("Im Kampf: " + secondsLeft + "s");
    }

    private void removeBossBar(Player player) {
        BossBar bar = bossBars.remove(player.getUniqueId());
        if (bar != null) bar.removeAll();
    }

    public void sendThrottledMessage(UUID player, String message) {
        long now = System.currentTimeMillis();
        Long last = lastMessageTime.get(player);
        // Sends at most one message per 60000 ms per player; the timestamp is updated even when
        // the player is offline.
        if (last == null || now - last >= 60000) {
            lastMessageTime.put(player, now);
            Player target = Bukkit.getPlayer(player);
            if (target != null)
                target.sendMessage(MessageUtils.toComponent(message));
        }
    }

    public UUID getAttacker(UUID uuid) {
        return lastAttacker.get(uuid);
    }

    public Map<UUID, Long> getCombatExpiry() {
        // A read-only view that follows later changes and can still contain expired times.
        return Collections.unmodifiableMap(combatExpiry);
    }

    /**
     * Counts a use through consumeItem and reports the result; -1 (no limit applies) sends
     * nothing.
     */
    public void sendRemaining(Player player, LimitedItem type) {
        int remaining = consumeItem(player.getUniqueId(), type);
        if (remaining == 0) {
            player.sendMessage(MessageUtils.toComponent(
                    "&cDu kannst kein " + itemName(type) + " mehr benutzen!"));
        } else if (remaining > 0) {
            player.sendMessage(MessageUtils.toComponent(
                    "&eDu hast noch " + remaining + " " + itemName(type) + " übrig."));
        }
    }

    private String itemName(LimitedItem type) {
        return switch (type) {
            case ENDER_PEARL -> "Enderperlen";
            case COBWEB -> "Cobwebs";
            case GOLDEN_APPLE -> "Goldene Äpfel";
            case ENCHANTED_GOLDEN_APPLE -> "Verzauberte goldene Äpfel";
            case WIND_CHARGE -> "Wind Charges";
            case Riptide -> "Riptide";
        };
    }

    /**
     * The check happens on the interaction, and an allowed right-click is counted through
     * sendRemaining.
     */
    @EventHandler
    public void onPlayerThrowEnderPearl(PlayerInteractEvent event) {
        // Interactions with an empty hand carry no item and are ignored, and only a right-click
        // throws a pearl.
        if (event.getItem() == null || !event.getAction().isRightClick()) return;
        if (getLimitType(event.getItem()) == LimitedItem.ENDER_PEARL) {
            Player player = event.getPlayer();
            if (!canUseItem(player.getUniqueId(), LimitedItem.ENDER_PEARL)) {
                event.setCancelled(true);
                player.sendMessage(MessageUtils.toComponent("&cDu kannst keine Enderperlen mehr benutzen!"));
            } else {
                sendRemaining(player, LimitedItem.ENDER_PEARL);
            }
        }
    }

    @EventHandler
    public void onCobwebPlace(BlockPlaceEvent event) {
        // Goes by the block that was actually placed rather than the item in hand.
        if (event.getBlockPlaced().getType() == Material.COBWEB) {
            Player player = event.getPlayer();
            if (!canUseItem(player.getUniqueId(), LimitedItem.COBWEB)) {
                event.setCancelled(true);
                player.sendMessage(MessageUtils.toComponent("&cDu kannst keine Cobwebs mehr platzieren!"));
            } else {
                sendRemaining(player, LimitedItem.COBWEB);
            }
        }
    }

    @EventHandler
    public void onPlayerConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        LimitedItem type = getLimitType(event.getItem());
        // Cancelling the consume event stops the apple from being eaten.
        if (type == LimitedItem.GOLDEN_APPLE || type == LimitedItem.ENCHANTED_GOLDEN_APPLE) {
            if (!canUseItem(player.getUniqueId(), type)) {
                event.setCancelled(true);
                player.sendMessage(MessageUtils.toComponent(
                        "&cDu kannst keine " + itemName(type) + " mehr benutzen!"));
            } else {
                sendRemaining(player, type);
            }
        }
    }
}
