/*
 * Counts player kills per killer in this listener's memory and turns enough of them into an extra
 * life. With relive.auto on, the conversion happens inside the death event; with it off, the
 * killer must use /relive. Both paths first deduct the needed points and then grant a life only
 * below maxLives, so points are spent even at the cap.
 */
package relive;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import playerdata.LifeStore;

public class ReliveListener implements Listener {
    private final MinecraftGarbeno plugin;
    private final LifeStore lives;
    private final HashMap<UUID, Integer> killCounts = new HashMap<>();

    public ReliveListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.lives = plugin.getLifeStore();
        Bukkit.getPluginManager().registerEvents(this, plugin);
        // The executor is set only when the command is declared, so a missing declaration leaves
        // the listener working without the command.
        if (plugin.getCommand("relive") != null) plugin.getCommand("relive").setExecutor(this::onReliveCommand);
    }

    private boolean isEnabled() {
        return plugin.getConfig().getBoolean("relive.enabled", false);
    }

    private boolean isAutoRevive() {
        return plugin.getConfig().getBoolean("relive.auto", true);
    }

    private int getPointsNeeded() {
        return plugin.getConfig().getInt("relive.pointsNeeded", 5);
    }

    @EventHandler
    public void onKill(PlayerDeathEvent event) {
        if (!isEnabled()) return;
        // Deaths without a killing player, such as falls, add no points.
        if (event.getEntity().getKiller() == null) return;

        Player killed = event.getEntity();
        Player killer = killed.getKiller();

        UUID id = killer.getUniqueId();
        int kills = killCounts.getOrDefault(id, 0) + 1;
        // Kills are counted even when auto-revive is off, so command mode has points to spend.
        killCounts.put(id, kills);

        if (!isAutoRevive()) return;

        // With 5 needed, the fifth kill leaves 0 points; if the config value was lowered to 5
        // while a player held 7, 2 points remain.
        if (kills >= getPointsNeeded()) {
            int current = lives.getLives(id);
            // maxLives is read from the top-level config, not the relive section.
            int max = plugin.getConfig().getInt("maxLives", 3);
            // reset points (consume needed points)
            killCounts.put(id, kills - getPointsNeeded());

            if (current >= max) {
                // don't grant life, but consume points
                killer.sendMessage(ChatColor.RED + "Du hast genug Punkte, aber bereits maximale Leben. Punkte wurden abgezogen.");
                return;
            }

            lives.addLives(id, 1);
            killer.sendMessage(ChatColor.GREEN + "Du erhältst ein Leben.");
        }
    }

    public boolean onReliveCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("relive")) return false;
        // Non-players get no reply; returning true suppresses the usage message.
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;
        if (!isEnabled()) {
            p.sendMessage(ChatColor.RED + "Relive ist deaktiviert.");
            return true;
        }
        // In auto mode the command only explains that no action is needed.
        if (isAutoRevive()) {
            p.sendMessage(ChatColor.RED + "Relive funktioniert automatisch und benötigt keinen Command.");
            return true;
        }

        UUID id = p.getUniqueId();
        int kills = killCounts.getOrDefault(id, 0);
        if (kills >= getPointsNeeded()) {
            int current = lives.getLives(id);
            int max = plugin.getConfig().getInt("maxLives", 3);
            // always consume points first
            killCounts.put(id, kills - getPointsNeeded());
            if (current >= max) {
                p.sendMessage(ChatColor.RED + "Du hast genug Punkte, aber bereits maximale Leben. Punkte wurden abgezogen.");
                return true;
            }
            lives.addLives(id, 1);
            p.sendMessage(ChatColor.GREEN + "Du erhältst ein Leben.");
        } else {
            // Shows progress such as "3/5" when too few points are held.
            p.sendMessage(ChatColor.YELLOW + "Du hast " + kills + "/" + getPointsNeeded() + " Punkte.");
        }
        return true;
    }
}
