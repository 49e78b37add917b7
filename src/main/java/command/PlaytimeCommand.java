/*
 * Player-only command that reports today's used playtime, the time remaining and the next reset,
 * all taken from DailyPlaytimeManager, while that feature is enabled.
 */
package command;

import app.DailyPlaytimeManager;
import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlaytimeCommand implements CommandExecutor {
    private final MinecraftGarbeno plugin;
    public PlaytimeCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) { MessageUtils.sendPrefixed(sender, "&cDieser Befehl ist nur für Spieler."); return true; }
        DailyPlaytimeManager playtime = plugin.getDailyPlaytimeManager();
        // When the feature is off, nothing is read or refreshed.
        if (!playtime.isEnabled()) { MessageUtils.sendPrefixed(sender, "&cDie tägliche Spielzeit ist deaktiviert."); return true; }
        // refreshUsedSeconds runs first and its return value is the used time shown; the remaining
        // text and the reset text are fetched after it, both keyed by the player's UUID and name.
        long used = playtime.refreshUsedSeconds(player.getUniqueId(), player.getName());
        MessageUtils.sendPrefixed(sender, "&aSpielzeit heute: &f" + playtime.formatDuration(used)
                + "&a, verbleibend: &f" + playtime.getRemainingText(player.getUniqueId(), player.getName())
                + "&a. Reset: &f" + playtime.getNextResetText());
        return true;
    }
}
