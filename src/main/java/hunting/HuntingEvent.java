/*
 * Runs a timed manhunt in which one online player is the runner and everyone else hunts them. The
 * start subcommand raises the shared event flag, picks a random online player as runner and starts
 * a once-per-second countdown. At zero, or on the stop subcommand, finishEvent names the current
 * runner as winner and runs a configured console command. If the runner dies or quits, setRunner
 * hands the role to the killer or to a random other player. Each handoff makes the new runner
 * glow, gives them capped item stacks, resets their use counters and restarts the countdown. The
 * interact and consume listeners enforce per-role forbidden items and the runner's use caps.
 */
package hunting;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.EventManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class HuntingEvent
        implements CommandExecutor, TabCompleter, Listener {

    private final MinecraftGarbeno plugin;
    /**
     * Shared event flag; every listener and the timer return early while it reports no active
     * event, so the listeners stay registered but do nothing outside an event.
     */
    private final EventManager state;

    /**
     * The runner is null before the first start, after finishEvent, and after the runner died or
     * quit with no one else online.
     */
    private Player runner;
    /**
     * Length of the countdown in seconds; the default of 900 is fifteen minutes.
     */
    private int duration;

    /**
     * These caps limit a single runner tenure, and setRunner hands out stacks of the same sizes,
     * so by default the runner can use exactly what was given.
     */
    private final int maxEnderpearls;
    private final int maxCobwebs;
    private final int maxWindCharges;
    private final int maxEnchantedApples;

    /**
     * Entries are compared with Material.name(), so they only match uppercase enum names such as
     * ENDER_PEARL.
     */
    private final List<String> runnerForbiddenItems;
    private final List<String> hunterForbiddenItems;

    private BukkitRunnable timer;
    private int remainingSeconds;

    /**
     * Right-click use counts keyed by player UUID; setRunner sets the new runner's entries to 0
     * and finishEvent clears all maps.
     */
    private final Map<UUID, Integer> enderPearlUses = new HashMap<>();
    private final Map<UUID, Integer> cobwebUses = new HashMap<>();
    private final Map<UUID, Integer> windChargeUses = new HashMap<>();
    private final Map<UUID, Integer> goldenAppleUses = new HashMap<>();

    public HuntingEvent(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.state = plugin.getEventManager();

        duration = plugin.getConfig()
                .getInt("hunting-event.duration", 900);

        maxEnderpearls = plugin.getConfig()
                .getInt("runner.max-enderpearls", 32);

        maxCobwebs = plugin.getConfig()
                .getInt("runner.max-cobwebs", 64);

        maxWindCharges = plugin.getConfig()
                .getInt("runner.max-windcharges", 5);

        maxEnchantedApples = plugin.getConfig()
                .getInt("runner.max-egapples", 5);

        runnerForbiddenItems = plugin.getConfig()
                .getStringList("runner.forbidden-items");

        hunterForbiddenItems = plugin.getConfig()
                .getStringList("hunter.forbidden-items");

        // The listeners are registered on every construction, but the command executor and tab
        // completer are only attached when events-enabled is true.
        Bukkit.getPluginManager().registerEvents(this, plugin);

        if (plugin.getConfig().getBoolean("events-enabled", false)) {
            plugin.getCommand("huntingevent").setExecutor(this);
            plugin.getCommand("huntingevent").setTabCompleter(this);
        }
    }

    @Override
    public boolean onCommand(
            CommandSender sender,
            Command command,
            String label,
            String[] args
    ) {

        // Permission is checked before argument parsing, so unauthorized senders never see the
        // usage hint.
        if (!sender.hasPermission("minecrafthelden.huntingevent")) {
            sender.sendMessage(ChatColor.RED
                    + "Du hast keine Berechtigung!");
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(ChatColor.YELLOW
                    + "Nutze: /huntingevent <start|stop>");
            return true;
        }

        // The subcommand is lowercased, so "START" also works; every path returns true, so Bukkit
        // never prints the command's own usage text.
        switch (args[0].toLowerCase()) {
            case "start" -> {
                start();
                return true;
            }
            case "stop" -> {
                stop();
                return true;
            }
        }

        sender.sendMessage(ChatColor.RED
                + "Ungültiger Subcommand!");
        return true;
    }

    @Override
    public List<String> onTabComplete(
            CommandSender sender,
            Command command,
            String label,
            String[] args
    ) {

        // The suggestions are fixed and are not filtered by what the sender has already typed.
        if (args.length == 1) {
            return Arrays.asList("start", "stop");
        }

        return Collections.emptyList();
    }

    private void start() {
        if (state.isEventActive()) {
            Bukkit.getServer().broadcastMessage(ChatColor.RED
                    + "Das Event läuft bereits!");
            return;
        }

        // The flag is raised before the online check, so with no one online the event stays active
        // with no runner and no timer until it is stopped.
        state.startEvent();

        List<Player> players =
                new ArrayList<>(Bukkit.getOnlinePlayers());

        if (players.isEmpty()) return;

        Player newRunner =
                players.get(new Random().nextInt(players.size()));

        setRunner(newRunner);
        // setRunner has already started the countdown; this call cancels that one and starts it
        // again at the full duration.
        startTimer();
    }

    private void stop() {
        if (!state.isEventActive()) {
            Bukkit.getServer().broadcastMessage(ChatColor.RED
                    + "Kein Event aktiv!");
            return;
        }

        finishEvent();
    }

    private void finishEvent() {
        // The countdown is cancelled first, whether finishEvent was reached from stop or from the
        // timer's own final run.
        cancelTimer();
        applyGlowing(runner, false);
        state.stopEvent();

        if (runner != null) {
            Bukkit.getServer().broadcastMessage(ChatColor.GOLD
                    + runner.getName()
                    + " hat das Hunting Event gewonnen!");

            // For example, a configured "give %hunting_winner% diamond 1" with runner Alex becomes
            // "give Alex diamond 1"; the empty default dispatches nothing.
            String winnerCommand = plugin.getConfig()
                    .getString("hunting-event.winner-command", "")
                    .replace("%hunting_winner%", runner.getName());

            if (!winnerCommand.isEmpty()) {
                Bukkit.dispatchCommand(
                        Bukkit.getConsoleSender(),
                        winnerCommand
                );
            }
        }

        // Resetting the runner and all counters lets the next start begin from a clean state.
        runner = null;
        enderPearlUses.clear();
        cobwebUses.clear();
        windChargeUses.clear();
        goldenAppleUses.clear();
    }

    private void startTimer() {
        cancelTimer();
        // Trace with 900: runs 1 to 900 decrement 900 down to 0, and run 901 sees 0 and finishes,
        // so the event ends about 901 seconds after the timer starts.
        remainingSeconds = duration;

        timer = new BukkitRunnable() {

            @Override
            public void run() {

                // If the flag was lowered elsewhere, the task cancels itself without announcing a
                // winner.
                if (!state.isEventActive()) {
                    cancel();
                    return;
                }

                if (remainingSeconds <= 0) {
                    finishEvent();
                    cancel();
                    return;
                }

                remainingSeconds--;
            }
        };

        // The first run comes after 20 ticks and each later run 20 ticks apart, which is one
        // second at the normal tick rate.
        timer.runTaskTimer(plugin, 20L, 20L);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setRunner(Player player) {

        runner = player;
        applyGlowing(player, true);

        // Counts restart at 0 for each tenure, so a player who becomes runner again gets fresh
        // limits.
        enderPearlUses.put(player.getUniqueId(), 0);
        cobwebUses.put(player.getUniqueId(), 0);
        windChargeUses.put(player.getUniqueId(), 0);
        goldenAppleUses.put(player.getUniqueId(), 0);

        // A cap of 0 or less gives no stack; addItem's leftovers are not used, so a full inventory
        // receives only what fits.
        if (maxEnderpearls > 0) player.getInventory().addItem(
                new ItemStack(Material.ENDER_PEARL, maxEnderpearls));

        if (maxCobwebs > 0) player.getInventory().addItem(
                new ItemStack(Material.COBWEB, maxCobwebs));

        if (maxWindCharges > 0) player.getInventory().addItem(
                new ItemStack(Material.WIND_CHARGE, maxWindCharges));

        if (maxEnchantedApples > 0) player.getInventory().addItem(
                new ItemStack(Material.ENCHANTED_GOLDEN_APPLE, maxEnchantedApples));

        Bukkit.getServer().broadcastMessage(ChatColor.GREEN
                + runner.getName()
                + " ist jetzt der neue Runner!");

        // Every handoff restarts the countdown at the full duration, so the event ends only once a
        // runner has held the role for the whole time.
        startTimer();
    }

    private void applyGlowing(Player player, boolean glow) {
        if (player != null) {
            player.setGlowing(glow);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {

        if (!state.isEventActive()) return;

        Player dead = event.getEntity();
        Player killer = dead.getKiller();

        if (runner != null && dead.equals(runner)) {

            applyGlowing(runner, false);

            // Whoever killed the runner takes over the role.
            if (killer != null) {
                setRunner(killer);
            } else {

                List<Player> others =
                        new ArrayList<>(Bukkit.getOnlinePlayers());

                // The dead player is still online during the death event, so they are removed to
                // keep them from being picked again.
                others.remove(dead);

                if (!others.isEmpty()) {
                    setRunner(others.get(
                            new Random().nextInt(others.size())));
                } else {
                    // The countdown keeps running; when it ends, finishEvent sees a null runner
                    // and announces no winner.
                    runner = null;
                }
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {

        if (!state.isEventActive()) return;

        Player quit = event.getPlayer();

        if (runner != null && quit.equals(runner)) {

            applyGlowing(runner, false);

            List<Player> others =
                    new ArrayList<>(Bukkit.getOnlinePlayers());

            // The quitting player is still listed online while the quit event runs, so they are
            // removed before the random pick.
            others.remove(quit);

            if (!others.isEmpty()) {
                setRunner(others.get(
                        new Random().nextInt(others.size())));
            } else {
                runner = null;
            }
        }
    }

    @EventHandler
    public void onPlayerUse(PlayerInteractEvent event) {

        if (!state.isEventActive()) return;

        Player player = event.getPlayer();

        // Interactions with an empty hand carry no item and are ignored.
        if (event.getItem() == null) return;

        Material type = event.getItem().getType();

        // While the event is active, any player who is not the runner counts as a hunter.
        if (runner != null && player.equals(runner)) {

            // The forbidden check applies to every action, left clicks included, while the caps
            // below only count right clicks.
            if (runnerForbiddenItems.contains(type.name())) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED
                        + "Du darfst dieses Item als Runner nicht benutzen!");
                return;
            }

            // Only a right-click uses an item. Each such interact with a limited item counts as
            // one use, so one throw can be counted more than once if it fires several events.
            if (!event.getAction().isRightClick()) return;
            if (type == Material.ENDER_PEARL) {

                int used = enderPearlUses
                        .getOrDefault(player.getUniqueId(), 0);

                // With a cap of 5, the stored count goes 0 to 5 over five allowed uses, and the
                // sixth right-click is cancelled; a cap of 0 cancels every use.
                if (used >= maxEnderpearls) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED
                            + "Du hast dein Limit an Enderpearls erreicht!");
                } else {
                    enderPearlUses.put(
                            player.getUniqueId(), used + 1);
                }

            } else if (type == Material.COBWEB) {

                int used = cobwebUses
                        .getOrDefault(player.getUniqueId(), 0);

                if (used >= maxCobwebs) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED
                            + "Du hast dein Limit an Cobwebs erreicht!");
                } else {
                    cobwebUses.put(
                            player.getUniqueId(), used + 1);
                }

            } else if (type == Material.WIND_CHARGE) {

                int used = windChargeUses
                        .getOrDefault(player.getUniqueId(), 0);

                if (used >= maxWindCharges) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED
                            + "Du hast dein Limit an Wind Charges erreicht!");
                } else {
                    windChargeUses.put(
                            player.getUniqueId(), used + 1);
                }

            } else if (type == Material.ENCHANTED_GOLDEN_APPLE) {

                int used = goldenAppleUses
                        .getOrDefault(player.getUniqueId(), 0);

                if (used >= maxEnchantedApples) {
                    event.setCancelled(true);
                    player.sendMessage(ChatColor.RED
                            + "Du hast dein Limit an Enchanted Golden Apples erreicht!");
                } else {
                    goldenAppleUses.put(
                            player.getUniqueId(), used + 1);
                }
            }

        } else {

            // Every player other than the runner is treated as a hunter, including when there is
            // no runner.
            if (hunterForbiddenItems.contains(type.name())) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED
                        + "Du darfst dieses Item als Hunter nicht benutzen!");
            }
        }
    }

    @EventHandler
    public void onPlayerConsume(PlayerItemConsumeEvent event) {

        if (!state.isEventActive()) return;

        Player player = event.getPlayer();
        // Eating is only checked against the forbidden lists; enchanted golden apple caps are
        // counted in onPlayerUse when the right-click happens.
        Material consumed = event.getItem().getType();

        if (runner != null && player.equals(runner)) {

            if (runnerForbiddenItems.contains(consumed.name())) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED
                        + "Du darfst dieses Item als Runner nicht benutzen!");
            }

        } else {

            if (hunterForbiddenItems.contains(consumed.name())) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED
                        + "Du darfst dieses Item als Hunter nicht benutzen!");
            }
        }
    }
}
