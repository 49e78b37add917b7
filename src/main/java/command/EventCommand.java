/*
 * Admin command that starts or stops the EventManager's event and offers the two subcommand words
 * for completion. It refuses a start while an event runs and a stop while none does.
 */
package command;

import app.EventManager;
import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;
import garbeno.TabCompletions;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class EventCommand implements CommandExecutor, TabCompleter {
    private final MinecraftGarbeno plugin;
    public EventCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("garbeno.admin")) { MessageUtils.sendPrefixed(sender, "&cDafür hast du keine Rechte."); return true; }
        EventManager events = plugin.getEventManager();
        // Each branch checks isEventActive first, so this command never calls startEvent on a
        // running event or stopEvent on an idle one.
        if (args.length == 1 && args[0].equalsIgnoreCase("start")) {
            if (events.isEventActive()) MessageUtils.sendPrefixed(sender, "&cEs läuft bereits ein Event.");
            else events.startEvent();
        } else if (args.length == 1 && args[0].equalsIgnoreCase("stop")) {
            if (!events.isEventActive()) MessageUtils.sendPrefixed(sender, "&cEs läuft kein Event.");
            else events.stopEvent();
        } else {
            // A missing subcommand, an unknown word or extra arguments all end here with the usage
            // line.
            MessageUtils.sendPrefixed(sender, "&c/event <start|stop>");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument gets suggestions, filtered from start and stop by
        // filterByPrefix; any later position gets an empty list.
        if (args.length == 1) return TabCompletions.filterByPrefix(args[0], List.of("start", "stop"));
        return Collections.emptyList();
    }
}
