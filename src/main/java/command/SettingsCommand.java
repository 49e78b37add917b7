/*
 * Player-only command for the per-player ArmorLock-GUI setting kept in SettingsManager. With no
 * arguments it shows the stored value; armorlock on or armorlock off stores a new one.
 */
package command;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SettingsCommand implements CommandExecutor {
    private final MinecraftGarbeno plugin;
    public SettingsCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) { MessageUtils.sendPrefixed(sender, "&cDieser Befehl ist nur für Spieler."); return true; }
        // A bare /settings only reads the setting and never writes it.
        if (args.length == 0) {
            boolean on = plugin.getSettingsManager().isArmorLockEnabled(player.getUniqueId());
            MessageUtils.sendPrefixed(sender, "&7ArmorLock-GUI: " + (on ? "&aan" : "&caus"));
            return true;
        }
        // Any other shape, such as a single argument or a value like yes, shows the usage line and
        // leaves the setting unchanged.
        if (args.length != 2 || !args[0].equalsIgnoreCase("armorlock")
                || !(args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("off"))) {
            MessageUtils.sendPrefixed(sender, "&c/settings armorlock <on|off>");
            return true;
        }
        // The check above only lets on or off through (any case), so anything that is not on can
        // only be off.
        boolean on = args[1].equalsIgnoreCase("on");
        plugin.getSettingsManager().setArmorLockEnabled(player.getUniqueId(), on);
        MessageUtils.sendPrefixed(sender, "&7ArmorLock-GUI ist nun " + (on ? "&aan" : "&caus") + "&7.");
        return true;
    }
}
