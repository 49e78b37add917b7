/*
 * Broadcasts an admin's text to every online player, each copy sent through the prefixed chat
 * helper.
 */
package command;

import garbeno.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AnnounceCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("garbeno.admin")) { MessageUtils.sendPrefixed(sender, "&cDafür hast du keine Rechte."); return true; }
        // An empty argument list shows the usage line instead of sending an empty broadcast.
        if (args.length == 0) { MessageUtils.sendPrefixed(sender, "&c/announce <Nachricht>"); return true; }
        // The arguments are rejoined with single spaces, so "/announce Server restart soon" sends
        // "Server restart soon".
        String message = String.join(" ", args);
        for (Player p : Bukkit.getOnlinePlayers()) MessageUtils.sendPrefixed(p, message);
        return true;
    }
}
