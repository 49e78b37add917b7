/*
 * Admin command that hands a named online player one item from the LifestealerItem passed in,
 * dropping it on the ground when the inventory is full. It also completes the subcommand and the
 * player name.
 */
package command;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;
import garbeno.TabCompletions;
import item.LifestealerItem;

import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class LifestealerCommand implements CommandExecutor, TabCompleter {
    private final LifestealerItem lifestealerItem;

    public LifestealerCommand(MinecraftGarbeno plugin, LifestealerItem lifestealerItem) { this.lifestealerItem = lifestealerItem; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("garbeno.admin")) { MessageUtils.sendPrefixed(sender, "&cDafür hast du keine Rechte."); return true; }
        // Exactly two arguments with give first (any case) are required; one argument, three
        // arguments or another word show the usage line.
        if (args.length != 2 || !args[0].equalsIgnoreCase("give")) { MessageUtils.sendPrefixed(sender, "&c/lifestealer give <Spieler>"); return true; }
        Player target = Bukkit.getPlayer(args[1]);
        // Only online players are found, so a name of someone offline gives the not-found message
        // and nothing is created.
        if (target == null) { MessageUtils.sendPrefixed(sender, "&cSpieler nicht gefunden!"); return true; }
        // The stacks addItem could not place are dropped at the target's location instead of being
        // lost.
        target.getInventory().addItem(lifestealerItem.createItem()).values()
                .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        MessageUtils.sendPrefixed(sender, "&aLifestealer an &f" + target.getName() + " &agegeben.");
        MessageUtils.sendPrefixed(target, "&aDu hast einen &fLifestealer &aerhalten.");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completion is staged: the first word offers give, and only after give does the second
        // word offer online player names; every other position gets an empty list.
        if (args.length == 1) return TabCompletions.filterByPrefix(args[0], List.of("give"));
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) return TabCompletions.filterByPrefix(args[1], TabCompletions.onlinePlayerNames());
        return Collections.emptyList();
    }
}
