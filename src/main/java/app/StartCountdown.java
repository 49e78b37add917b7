/*
 * Runs a server-wide start countdown. start() first calls stop() so only one run exists, then
 * shows a boss bar and a title to the players online at that moment. A once-per-second task counts
 * secondsLeft down, announcing each second in chat with sounds and sometimes titles. At zero it
 * shows a final title, fades the boss bar over ten ticks, and spreads the players by teleporting
 * one every ten ticks to random surface points around the main world's origin. The running flag,
 * the three task handles and the boss bar are shared state that stop() tears down.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Globale Start-Logik:
 * - Countdown mit Boss-Bar und Titles (Adventure MiniMessage).
 * - Alle Spieler werden zufällig (±SPREAD_RADIUS) in der Main-Welt verteilt.
 * - Nutzt teleportAsync (Paper), mit Ziel via Heightmap.
 */
public class StartCountdown {

    private final MinecraftGarbeno plugin;
    private final MiniMessage miniMessage;

    /**
     * Null whenever no countdown has started or stop() has run.
     */
    private BossBar bossBar;
    private BukkitTask countdownTask;
    private BukkitTask bossBarFadeTask;
    private BukkitTask teleportTask;

    private boolean running = false;
    private int secondsLeft = 0;
    /**
     * The starting value, used as the denominator of the boss bar progress.
     */
    private int totalSeconds = 0;

    // ===== Konfig für TP-Verteilung =====
    /** Verteilradius in Blöcken (±). */
    public static final int SPREAD_RADIUS = 2500;
    /**
     * Shared by all findSafeLocation calls.
     */
    private final Random random = new Random();

    public StartCountdown(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.miniMessage = MiniMessage.miniMessage();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The task decrements before checking, so start(0) or a negative value finishes on the first
     * tick, one second later.
     */
    public void start(int seconds) {
        stop();

        running = true;
        secondsLeft = seconds;
        totalSeconds = seconds;

        bossBar = Bukkit.createBossBar(
                "§8» §6§lMinecraft-Garbeno startet bald§8 «",
                BarColor.YELLOW,
                BarStyle.SEGMENTED_20
        );
        // Only players online now receive the bar; later joiners are not added.
        for (Player p : Bukkit.getOnlinePlayers()) bossBar.addPlayer(p);
        updateBossBar();

        sendTitle("<gradient:#F59E0B:#F97316><bold>GARBENO STARTET</bold></gradient>",
                "<gray>In <gold>" + formatTime(secondsLeft) + "</gold></gray>",
                500, 1000, 500);
        playSound(Sound.UI_TOAST_IN, 1.0f, 1.2f);

        // Starts after 20 ticks, then repeats every 20. start(3) announces at 2 and 1 and finishes
        // on the third run.
        countdownTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!running) return;

            secondsLeft--;

            if (secondsLeft <= 0) {
                playSound(Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
                sendTitle("<gradient:#22C55E:#16A34A><bold>JETZT GEHT'S LOS!</bold></gradient>",
                        "<gray>Viel Erfolg, Garbeno!</gray>",
                        300, 1200, 300);

                String pfx = "§f[§6§lʜᴇʟᴅᴇɴ§f] ";
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.sendMessage(pfx + "§aMinecraft-Garbeno startet jetzt! §7Viel Erfolg!");
                }

                // The fade and the teleports run as their own timers, so the rest of this branch
                // continues at once.
                startBossBarFade();

                // Spieler zufällig in der Welt verteilen
                teleportAllPlayers();

                running = false;

                if (countdownTask != null) {
                    countdownTask.cancel();
                    countdownTask = null;
                }
                return;
            }

            announceTick();
            updateBossBar();

        }, 20L, 20L);
    }

    /**
     * Safe to call when idle. It also cancels the teleport timer, so players not yet moved stay
     * where they are.
     */
    public void stop() {
        running = false;

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (bossBarFadeTask != null) {
            bossBarFadeTask.cancel();
            bossBarFadeTask = null;
        }
        if (teleportTask != null) {
            teleportTask.cancel();
            teleportTask = null;
        }
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar = null;
        }
    }

    // =======================
    // Boss-Bar
    // =======================
    private void updateBossBar() {
        if (bossBar == null) return;
        // Example: 30 left of 120 gives progress 0.25. Math.max(1, ...) avoids division by zero
        // when the total is 0, and the clamp keeps the value within 0 to 1.
        double progress = Math.max(0.0, Math.min(1.0, (double) secondsLeft / Math.max(1, totalSeconds)));
        bossBar.setProgress(progress);
        bossBar.setTitle("§8» §6§lMinecraft-Garbeno§7 beginnt in §f" + formatTime(secondsLeft) + " §8«");
    }

    private void startBossBarFade() {
        if (bossBar == null) return;
        if (bossBarFadeTask != null) {
            bossBarFadeTask.cancel();
            bossBarFadeTask = null;
        }
        final BossBar bar = this.bossBar;
        // Runs every tick: progress goes 1.0, 0.9 … 0.1, and on the eleventh run the bar loses all
        // its players and the timer cancels itself.
        bossBarFadeTask = Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            int remaining = 10; // 10 Ticks ≈ 0,5s
            @Override public void run() {
                if (remaining <= 0) {
                    bar.removeAll();
                    if (bossBarFadeTask != null) {
                        bossBarFadeTask.cancel();
                        bossBarFadeTask = null;
                    }
                    return;
                }
                bar.setProgress(remaining / 10.0);
                remaining--;
            }
        }, 1L, 1L);
    }

    // =======================
    // Ankündigungen / Titles / Sound
    // =======================
    private void announceTick() {
        String pfx = "§f[§6§lʜᴇʟᴅᴇɴ§f] ";
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(pfx + "§7Beginn in §e" + secondsLeft + "s§7 …");
        }

        // These fixed seconds get a large title and a growl. From 10 down, the title shows the
        // number and the bell pitch rises 0.03 per second (1.0 at 10, 1.27 at 1). Otherwise a
        // pling alternates between two pitches.
        if (secondsLeft == 120 || secondsLeft == 90 || secondsLeft == 60 || secondsLeft == 30) {
            sendTitle("<gold><bold>Minecraft-Garbeno</bold></gold>",
                    "<gray>Beginnt in <yellow>" + formatTime(secondsLeft) + "</yellow></gray>",
                    300, 1100, 300);
            playSound(Sound.ENTITY_ENDER_DRAGON_GROWL, 0.8f, 0.9f);
        } else if (secondsLeft <= 10) {
            sendTitle("<gradient:#F59E0B:#F97316><bold>" + secondsLeft + "</bold></gradient>",
                    "<gray>Bereit machen!</gray>", 0, 800, 200);
            playSound(Sound.BLOCK_NOTE_BLOCK_BELL, 1.0f, 1.0f + (10 - secondsLeft) * 0.03f);
        } else {
            playSound(Sound.BLOCK_NOTE_BLOCK_PLING, 0.6f, (secondsLeft % 2 == 0) ? 1.6f : 1.8f);
        }
    }

    /**
     * Fade-in, stay and fade-out are given in milliseconds. A failure for one player is swallowed
     * so that the others still get the title.
     */
    private void sendTitle(String titleMini, String subtitleMini, int in, int stay, int out) {
        Component title = miniMessage.deserialize(titleMini);
        Component subtitle = miniMessage.deserialize(subtitleMini);

        Title adventureTitle = Title.title(
                title,
                subtitle,
                Title.Times.times(
                        Duration.ofMillis(in),
                        Duration.ofMillis(stay),
                        Duration.ofMillis(out)
                )
        );

        for (Player p : Bukkit.getOnlinePlayers()) {
            try {
                p.showTitle(adventureTitle);
            } catch (Throwable ignored) {}
        }
    }

    private void playSound(Sound sound, float volume, float pitch) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            try {
                p.playSound(p.getLocation(), sound, SoundCategory.MASTER, volume, pitch);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Example: 125 gives "2m 5" and 45 gives "45"; the seconds carry no unit.
     */
    private String formatTime(int s) {
        int m = s / 60; int r = s % 60;
        return (m > 0 ? m + "m " : "") + r;
    }

    // =======================
    // TP-Verteilung (global)
    // =======================
    public void teleportAllPlayers() {
        // The world and the player list are fixed once, so players who join during the spread are
        // not moved.
        final World world = getMainWorld();
        final List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (players.isEmpty()) return;

        // ggf. altes Task canceln
        if (teleportTask != null) {
            teleportTask.cancel();
            teleportTask = null;
        }

        // Spieler nacheinander teleportieren
        teleportTask = Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            int index = 0;
            @Override public void run() {
                // When every player has been handled, the timer cancels itself.
                if (index >= players.size()) {
                    if (teleportTask != null) {
                        teleportTask.cancel();
                        teleportTask = null;
                    }
                    return;
                }
                Player p = players.get(index++);
                // Each player gets an independent random search of up to 12 attempts.
                Location safe = findSafeLocation(world, SPREAD_RADIUS, 12);
                if (safe != null) {
                    teleportPlayer(p, safe, true);
                }
            }
        }, 1L, 10L); // ~0,5s Abstand
    }

    /**
     * Prefers the world named "world"; otherwise it takes the first loaded world.
     */
    public static World getMainWorld() {
        World w = Bukkit.getWorld("world");
        return (w != null) ? w : Bukkit.getWorlds().get(0);
    }

    /**
     * Suche sicheren Punkt innerhalb (+/-spread) über die Heightmap.
     */
    public Location findSafeLocation(World world, int spread, int attempts) {
        // With spread 2500 the range shrinks to ±2484, so nextInt(4969) - 2484 yields x and z in
        // [-2484, 2484] around 0,0.
        final int margin = 16; // Abstand zum Rand des Verteilradius
        for (int i = 0; i < attempts; i++) {
            int x = random.nextInt((spread - margin) * 2 + 1) - (spread - margin);
            int z = random.nextInt((spread - margin) * 2 + 1) - (spread - margin);

            // Chunk laden
            world.getChunkAt(x >> 4, z >> 4);

            // The highest block at x,z is the ground, and the block above it is where the feet go.
            int y = world.getHighestBlockYAt(x, z); // Höhe unter dem Himmel
            Block ground = world.getBlockAt(x, y, z);
            Block feet = world.getBlockAt(x, y + 1, z);

            // Accepts solid ground with air, cave air, lava or water above it.
            if (ground.getType().isSolid() && isPassable(feet.getType())) {
                // Centres the player on the block and places them 0.01 above its top face.
                return new Location(world, x + 0.5, y + 1.01, z + 0.5);
            }
        }

        // Fallback: relativ oberhalb des Spawns
        Location base = world.getSpawnLocation().clone();
        // Used when every attempt fails: the block centre just above the highest block at the
        // world spawn's x/z.
        base.setY(world.getHighestBlockYAt(base.getBlockX(), base.getBlockZ()) + 1.01);
        base.setX(base.getBlockX() + 0.5);
        base.setZ(base.getBlockZ() + 0.5);
        return base;
    }

    private boolean isPassable(Material m) {
        return m.isAir()
                || m == Material.CAVE_AIR
                || m == Material.LAVA
                || m == Material.WATER;
    }

    /**
     * Asynchroner TP + kurzer Slow-Falling-Buff und Letzt-Fallschaden entschärfen.
     */
    public void teleportPlayer(Player player, Location loc, boolean playEffect) {
        // Paper's teleportAsync completes its future later, possibly off the main thread, so the
        // player changes are moved back onto the main thread with runTask. Slow falling lasts 60
        // ticks at amplifier 0, ambient, with no particles and no icon.
        player.teleportAsync(loc).thenAccept(success -> {
            if (!success) return;
            // Effekte/Nachbearbeitung im Main-Thread (sicherer)
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.setFallDistance(0);
                player.setVelocity(new Vector(0, 0, 0));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 60, 0, true, false, false));
                if (playEffect) {
                    player.playSound(loc, Sound.ENTITY_ENDERMAN_TELEPORT, SoundCategory.MASTER, 0.8f, 1.2f);
                    player.sendMessage("§f[§6§lʜᴇʟᴅᴇɴ§f] §7Du wurdest zufällig in der Welt verteilt.");
                }
            });
        });
    }
}
