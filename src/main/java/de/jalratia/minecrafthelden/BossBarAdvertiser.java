/*
 * Rotates a fixed list of yellow messages through one server-wide boss bar. start builds the bar,
 * adds the players who are online at that moment, and schedules a repeating main-thread task that
 * advances the shared index. addViewer and removeViewer keep later joins and quits in step with
 * the bar, and stop cancels the task and clears the bar. The viewer methods do nothing until start
 * has created the bar.
 */
package de.jalratia.minecrafthelden;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Shows some promotional messages at the top of the screen.
 */
public class BossBarAdvertiser {

    private final JavaPlugin plugin;
    private BossBar bossBar;
    private BukkitTask task;
    /**
     * Kept across stop and start, so a restart shows message 0 first but then resumes from where
     * the previous run left off.
     */
    private int index = 0;

    private final List<String> messages = List.of(
        ChatColor.YELLOW + "Minecraft Garbeno Plugin",
        ChatColor.YELLOW + "DOWNLOAD HERE: https://modrinth.com/plugin/garbeno-plugin",
        ChatColor.YELLOW + "DOWNLOAD COMMAND: /garbeno download",
        ChatColor.YELLOW + "BUY PREMIUM: https://discord.example/invite",
        ChatColor.YELLOW + "PREMIUM COMMAND: /garbeno premium",
        ChatColor.YELLOW + "OUR FIRST MINECRAFT CLIENT IS OUT NOW, TRY IT!",
        ChatColor.YELLOW + "DOWNLOAD MCLC-Client: https://client.example",
        ChatColor.YELLOW + "DOWNLOAD COMMAND: /mclc",
        ChatColor.YELLOW + "USEFUL COMMANDS: /pluginhub ..."
    );

    public BossBarAdvertiser(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // A missing key counts as enabled.
        if (!plugin.getConfig().getBoolean("addbossbar", true)) return;
        bossBar = Bukkit.createBossBar(messages.get(0), BarColor.BLUE, BarStyle.SOLID);
        bossBar.setProgress(1.0D);
        bossBar.setVisible(true);
        Bukkit.getOnlinePlayers().forEach(bossBar::addPlayer);
        int sec = plugin.getConfig().getInt("bossbar-interval-seconds", 5);
        // A delay of 0 runs the first tick almost at once, so message 0 is replaced by message 1
        // right away. The period is in ticks: 5 seconds gives 100 ticks.
        task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // Wraps through all nine messages, so index 8 goes back to 0.
            index = (index + 1) % messages.size();
            bossBar.setTitle(messages.get(index));
        }, 0L, 20L * sec);
    }

    /**
     * The null checks make a repeated call, or a call before start, do nothing.
     */
    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar = null;
        }
    }

    public void addViewer(Player p) {
        if (bossBar != null) bossBar.addPlayer(p);
    }

    public void removeViewer(Player p) {
        if (bossBar != null) bossBar.removePlayer(p);
    }
}
