/*
 * Player-only duel command: its single argument either answers a pending challenge with accept or
 * cancel, or names an online player to challenge. All duel state lives in the DuelManager. Tab
 * completion is told whether the sender has a challenge waiting.
 */
package command;

import app.DuelManager;
import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;
import garbeno.TabCompletions;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class DuelCommand implements CommandExecutor, TabCompleter {
    private final MinecraftGarbeno plugin;
    public DuelCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders are refused before the argument count is checked.
        if (!(sender instanceof Player player)) { MessageUtils.sendPrefixed(sender, "&cDieser Befehl ist nur für Spieler."); return true; }
        if (args.length != 1) { MessageUtils.sendPrefixed(sender, "&c/duel <Spieler|accept|cancel>"); return true; }
        DuelManager duels = plugin.getDuelManager();
        // The keywords are checked before any player lookup, so a player whose name is accept or
        // cancel cannot be challenged through this command.
        if (args[0].equalsIgnoreCase("accept")) { duels.acceptChallenge(player); return true; }
        if (args[0].equalsIgnoreCase("cancel")) { duels.declineChallenge(player); return true; }
        // Bukkit.getPlayer only finds online players, so offline or unknown names get the
        // not-found message.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) { MessageUtils.sendPrefixed(sender, "&cSpieler nicht gefunden!"); return true; }
        duels.challenge(player, target);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // A non-player sender fails the pattern match and counts as having no pending challenge.
        boolean challengePending = sender instanceof Player p && plugin.getDuelManager().hasChallenge(p.getUniqueId());
        return TabCompletions.completeDuel(sender, command, alias, args, challengePending);
    }
}
