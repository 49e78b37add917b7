/*
 * Admin command that either reports the global PvP flag held by the combat manager or switches it
 * on or off; tab completion is passed straight to TabCompletions.completePvp.
 */
package command;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;
import garbeno.TabCompletions;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class CombatCommand implements CommandExecutor, TabCompleter {
    private final MinecraftGarbeno plugin;
    public CombatCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("garbeno.admin")) { MessageUtils.sendPrefixed(sender, "&cDafür hast du keine Rechte."); return true; }
        // With no arguments it only reports the current state, so checking never changes the flag.
        if (args.length == 0) {
            MessageUtils.sendPrefixed(sender, plugin.getCombatManager().isPvpEnabled() ? "&ePvP ist &aaktiv&e." : "&ePvP ist &cdeaktiviert&e.");
            return true;
        }
        // Exactly one argument is accepted, matched case-insensitively so "PVPON" also works, and
        // the sender is passed to setPvpEnabled as well; extra arguments or any other word fall to
        // the usage line.
        if (args.length == 1 && args[0].equalsIgnoreCase("pvpon")) plugin.getCombatManager().setPvpEnabled(true, sender);
        else if (args.length == 1 && args[0].equalsIgnoreCase("pvpoff")) plugin.getCombatManager().setPvpEnabled(false, sender);
        else MessageUtils.sendPrefixed(sender, "&c/combat [pvpon|pvpoff]");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return TabCompletions.completePvp(args);
    }
}
