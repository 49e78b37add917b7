/*
 * Admin command that gives a named online player one Lifesaver item built by the LifesaverManager,
 * then tells both the sender and the target.
 */
package command;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LifesaverCommand implements CommandExecutor {
    private final MinecraftGarbeno plugin;
    public LifesaverCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("garbeno.admin")) { MessageUtils.sendPrefixed(sender, "&cDafür hast du keine Rechte."); return true; }
        // Exactly two arguments with give first are required; anything else shows the usage line.
        if (args.length != 2 || !args[0].equalsIgnoreCase("give")) { MessageUtils.sendPrefixed(sender, "&c/lifesaver give <Spieler>"); return true; }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) { MessageUtils.sendPrefixed(sender, "&cSpieler nicht gefunden!"); return true; }
        // addItem returns the stacks that did not fit; each is dropped at the target's location,
        // so a full inventory still gets the item on the ground.
        target.getInventory().addItem(plugin.getLifesaverManager().createLifesaver()).values()
                .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        MessageUtils.sendPrefixed(sender, "&aLifesaver an &f" + target.getName() + " &agegeben.");
        MessageUtils.sendPrefixed(target, "&aDu hast einen &fLifesaver &aerhalten.");
        return true;
    }
}
