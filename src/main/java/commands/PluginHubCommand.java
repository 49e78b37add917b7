/*
 * Handles one informational command whose first argument picks a subcommand that prints social or
 * support links, premium licence status, or the plugin version, each message preceded by a
 * coloured tag. Each subcommand can be turned off under the config path commands.<name>, which
 * defaults to enabled. The same check filters tab completion. The constructor writes the bundled
 * default config if none exists, so that section can be read.
 */
package commands;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import de.jalratia.minecrafthelden.PremiumManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginHubCommand implements CommandExecutor, TabCompleter {

    /**
     * Built once from hex colours through ChatColor.of and ends in RESET, so each message starts
     * with default formatting.
     */
    private final String prefix;
    private final JavaPlugin plugin;

    public PluginHubCommand(JavaPlugin plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
        this.prefix =
            ChatColor.of("#1AE87B") + "[" +
            ChatColor.of("#05192F") + "P" +
            ChatColor.of("#0F2740") + "lugin" +
            ChatColor.of("#1A5163") + "H" +
            ChatColor.of("#236A79") + "U" +
            ChatColor.of("#246979") + "B" +
            ChatColor.of("#1AE87B") + "]" +
            ChatColor.RESET + " ";
    }

    private void sendPrefixed(CommandSender sender, String message) {
        sender.sendMessage(prefix + message);
    }

    private void sendLicenseInfo(CommandSender sender) {
        String licenseTag = ChatColor.DARK_RED + "[Lizenz] " + ChatColor.RESET;
        sender.sendMessage(licenseTag + "All rights reserved \u00A9SampleAuthor");
        sender.sendMessage(licenseTag + "PluginHUB by SampleAuthor");
    }

    /**
     * A missing key counts as enabled. Aliases use their own key, so setting commands.discord to
     * false leaves "dc" working.
     */
    private boolean isCommandEnabled(String command) {
        return plugin.getConfig().getBoolean("commands." + command, true);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments only the subcommand list is shown, and no config check runs.
        if (args.length == 0) {
            sendPrefixed(sender, ChatColor.AQUA + "PluginHUB Commands: discord, sampleauthor, coauthor, youtube, instagram, tiktok, paypal, license, version");
            return true;
        }

        // Lowercased so that, for example, "YT" matches the yt case and reads the key commands.yt.
        String sub = args[0].toLowerCase();

        // The config check runs before the switch, so an unknown subcommand with no config key
        // passes it and reaches the default branch.
        if (!isCommandEnabled(sub)) {
            sendPrefixed(sender, ChatColor.RED + "This command is disabled in the config.");
            return true;
        }

        switch (sub) {
            case "discord":
            case "dc":
                sendPrefixed(sender, ChatColor.BLUE + "Discord: " + ChatColor.WHITE + "https://discord.gg/example");
                break;
            case "sampleauthor":
                sendPrefixed(sender, ChatColor.GOLD + "Modrinth: " + ChatColor.WHITE + "https://modrinth.com/user/SampleAuthor");
                sendPrefixed(sender, ChatColor.GOLD + "GitHub: " + ChatColor.WHITE + "https://github.com/SampleAuthor");
                sendPrefixed(sender, ChatColor.GOLD + "PayPal: " + ChatColor.WHITE + "https://paypal.me/sampleauthor");
                break;
            case "coauthor":
                sendPrefixed(sender, ChatColor.GREEN + "Modrinth: " + ChatColor.WHITE + "https://modrinth.com/user/CoAuthor");
                break;
            case "youtube":
            case "yt":
                sendPrefixed(sender, ChatColor.RED + "YouTube: " + ChatColor.WHITE + "https://www.youtube.com/@ExampleChannel");
                break;
            case "instagram":
            case "insta":
                sendPrefixed(sender, ChatColor.LIGHT_PURPLE + "Instagram: " + ChatColor.WHITE + "https://www.instagram.com/examplechannel");
                break;
            case "tiktok":
                sendPrefixed(sender, ChatColor.DARK_PURPLE + "TikTok: " + ChatColor.WHITE + "https://www.tiktok.com/@examplechannel");
                break;
            case "paypal":
                sendPrefixed(sender, ChatColor.GOLD + "Support PluginHUB via PayPal: " + ChatColor.WHITE + "https://paypal.me/sampleauthor");
                break;
            case "license":
                // When premium is active, the customer name is shown labelled as the server ID;
                // otherwise the status message is shown as the reason. The licence lines follow in
                // both cases.
                if (PremiumManager.isActive()) {
                    sendPrefixed(sender, ChatColor.GREEN + "Premium aktiv" + ChatColor.GRAY + " | Server-ID: " + ChatColor.WHITE + PremiumManager.getCustomerName());
                } else {
                    sendPrefixed(sender, ChatColor.RED + "Premium nicht aktiv" + ChatColor.GRAY + " | Grund: " + ChatColor.WHITE + PremiumManager.getStatusMessage());
                }
                sendLicenseInfo(sender);
                break;
            case "version":
                // Read from the plugin description, so it matches the version the plugin was
                // loaded with.
                String version = plugin.getDescription().getVersion();
                sendPrefixed(sender, ChatColor.GREEN + "PluginHUB Version: " + ChatColor.WHITE + version);
                break;
            default:
                sendPrefixed(sender, ChatColor.RED + "Unknown subcommand.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Offers entries that start with the typed text and are enabled in the config; typing "d"
        // gives discord and dc when both are enabled.
        if (args.length == 1) {
            return Arrays.asList("discord", "dc", "sampleauthor", "coauthor", "youtube", "yt", "instagram", "insta", "tiktok", "paypal", "license", "version")
                    .stream()
                    .filter(cmd -> cmd.startsWith(args[0].toLowerCase()) && isCommandEnabled(cmd))
                    .collect(Collectors.toList());
        }
        // Returning null lets Bukkit fall back to its default completion, which lists online
        // player names.
        return null;
    }
}
