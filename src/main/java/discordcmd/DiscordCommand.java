/*
 * Replies to any sender with the discord-link value from the plugin config, read again on every
 * call.
 */
package discordcmd;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DiscordCommand implements CommandExecutor {
    private final MinecraftGarbeno plugin;
    public DiscordCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // If the key is missing, getString returns null and the string concatenation prints the
        // word null.
        MessageUtils.sendPrefixed(sender, "&9Discord: &f" + plugin.getConfig().getString("discord-link"));
        return true;
    }
}
