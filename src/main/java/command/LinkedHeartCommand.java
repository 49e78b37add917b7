/*
 * Player-only command that tells the sender the name of their LinkedHeart partner, or that they
 * have none, while the LinkedHeart feature is switched on.
 */
package command;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LinkedHeartCommand implements CommandExecutor {
    private final MinecraftGarbeno plugin;
    public LinkedHeartCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) { MessageUtils.sendPrefixed(sender, "&cDieser Befehl ist nur für Spieler."); return true; }
        // The feature switch is checked before the store is read, so while it is off every player
        // gets the same answer.
        if (!plugin.isLinkedHeartEnabled()) { MessageUtils.sendPrefixed(sender, "&cLinkedHeart ist derzeit deaktiviert."); return true; }
        // A null name is treated as having no partner.
        String partner = plugin.getLinkedHeartStore().getPartnerName(player.getUniqueId());
        MessageUtils.sendPrefixed(sender, partner != null ? "&aDein LinkedHeart-Partner: &f" + partner : "&cDu hast keinen LinkedHeart-Partner.");
        return true;
    }
}
