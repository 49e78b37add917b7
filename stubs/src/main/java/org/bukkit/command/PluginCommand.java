// Stand-in for the Bukkit/Paper server API: PluginCommand, one per plugin.yml command.
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin plugin;
    private final String permission;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, List<String> aliases, String permission, String usage, Plugin plugin) {
        super(name, aliases);
        this.permission = permission;
        this.usage = usage;
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** The completer's suggestions (the last argument is the partial word); none without a completer. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, which then asks an executor that is a TabCompleter and else lists player
        // names, this gives none.
        if (completer == null) return List.of();
        List<String> suggestions = completer.onTabComplete(sender, this, label, args);
        return suggestions == null ? List.of() : suggestions;
    }

    /** As on a server: a disabled plug-in, a missing permission or false from the executor are answered here. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!plugin.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + plugin.getName() + " - plugin is disabled.");
            return false;
        }
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("§cI'm sorry, but you do not have permission to perform this command.");
            return false;
        }
        boolean ok = executor != null && executor.onCommand(sender, this, label, args);
        if (!ok && usage != null && !usage.isEmpty()) {
            for (String line : usage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return ok;
    }
}
