package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import garbeno.MessageUtils;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import zalretec.LifesaverManager;

/**
 * Lifesaver (lifesaver-enabled): DeathListener fragt saveHeart, bevor es einen gezählten Tod
 * mit Herzabzug verbucht.
 */
public class LifesaverListener implements Listener {

    public LifesaverListener(MinecraftGarbeno plugin) {
    }

    /** Uses up one Lifesaver (inventory and drops) and returns true, so no heart is taken. */
    public static boolean saveHeart(MinecraftGarbeno plugin, Player player, List<ItemStack> drops) {
        if (!plugin.getConfig().getBoolean("lifesaver-enabled", false)) return false;
        LifesaverManager lifesavers = plugin.getLifesaverManager();
        PlayerInventory inv = player.getInventory();

        for (int slot = 0; slot < inv.getSize(); slot++) {
            ItemStack item = inv.getItem(slot);
            if (!lifesavers.isLifesaver(item)) continue;

            inv.setItem(slot, oneLess(item));
            // The drops are copies of the inventory, so the used one is taken out there as well.
            for (int i = 0; i < drops.size(); i++) {
                if (lifesavers.isLifesaver(drops.get(i))) {
                    ItemStack rest = oneLess(drops.get(i));
                    if (rest == null) drops.remove(i); else drops.set(i, rest);
                    break;
                }
            }
            MessageUtils.sendPrefixed(player, "&aDein &6Lifesaver &ahat dir ein Herz gerettet und wurde verbraucht!");
            return true;
        }
        return false;
    }

    // A copy with one fewer, or null for the last one; the original stack is left unchanged.
    private static ItemStack oneLess(ItemStack item) {
        if (item.getAmount() <= 1) return null;
        ItemStack rest = item.clone();
        rest.setAmount(item.getAmount() - 1);
        return rest;
    }
}
