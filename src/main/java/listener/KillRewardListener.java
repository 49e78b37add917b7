/*
 * On each player death, checks in order whether lifestealer-enabled is on (default false), whether
 * a player made the kill and whether the main-hand item is a Lifestealer, stopping at the first
 * check that fails. When all pass, the killer gains a life, the main-hand item is replaced by what
 * removeLifestealer returns, and both players get a message. The weapon is read from the killer's
 * current main hand when the death event fires.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import garbeno.MessageUtils;

import item.LifestealerItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Kill mit dem Lifestealer in der Haupthand: der Killer bekommt ein Leben (bis maxLives),
 * die Waffe verliert ihre Lifestealer-Markierung.
 */
public class KillRewardListener implements Listener {

    private final MinecraftGarbeno plugin;
    private final LifestealerItem lifestealerItem;

    public KillRewardListener(MinecraftGarbeno plugin, LifestealerItem lifestealerItem) {
        this.plugin = plugin;
        this.lifestealerItem = lifestealerItem;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // The switch is read from the config on each death, and the default false keeps the reward
        // off.
        if (!plugin.getConfig().getBoolean("lifestealer-enabled", false)) return;
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        // getKiller is null when no player caused the death, for example a fall or a mob.
        if (killer == null) return;

        ItemStack weapon = killer.getInventory().getItemInMainHand();
        if (!lifestealerItem.isLifestealer(weapon)) return;

        // addLives clamps at maxLives.
        plugin.getLifeStore().addLives(killer.getUniqueId(), 1);
        // The item in hand is swapped for the value removeLifestealer returns, so the next kill
        // checks that returned item rather than the marked one.
        killer.getInventory().setItemInMainHand(lifestealerItem.removeLifestealer(weapon));

        // The life count is read after addLives, so the killer sees the value after clamping.
        MessageUtils.sendPrefixed(killer, "&aDein &cLifestealer &ahat &f" + victim.getName() + " &aein Herz gestohlen! &7(Leben: &f"
                + plugin.getLifeStore().getLives(killer.getUniqueId()) + "&7) &aDie Waffe ist nun verbraucht.");
        MessageUtils.sendPrefixed(victim, "&c" + killer.getName() + " &7hat dir mit einem &cLifestealer &7ein Herz gestohlen!");
    }
}
