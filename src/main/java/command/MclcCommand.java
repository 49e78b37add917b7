/*
 * Answers any sender with a fixed prefixed message holding the MCLC client download address, with
 * no permission check and ignoring all arguments.
 */
package command;

import garbeno.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MclcCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        MessageUtils.sendPrefixed(sender, "&eDownload MCLC-Client: &fhttps://client.example");
        return true;
    }
}
