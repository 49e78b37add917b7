/*
 * Shows an admin's text as a screen title with an empty subtitle to every player online at the
 * moment of the command.
 */
package command;

import garbeno.MessageUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BigAnnounceCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("garbeno.admin")) { MessageUtils.sendPrefixed(sender, "&cDafür hast du keine Rechte."); return true; }
        // Without arguments only the usage line is sent and no title is shown.
        if (args.length == 0) { MessageUtils.sendPrefixed(sender, "&c/bigannounce <Nachricht>"); return true; }
        // The title is built once from the joined arguments through MessageUtils.toComponent, and
        // that same instance is shown to each player in the loop.
        Title title = Title.title(MessageUtils.toComponent(String.join(" ", args)), Component.empty());
        for (Player p : Bukkit.getOnlinePlayers()) p.showTitle(title);
        return true;
    }
}
