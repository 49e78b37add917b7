/*
 * Cancels every command a player sends while the combat manager reports them in combat, unless
 * they hold the bypass permission, and tells them why.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.UUID;

import garbeno.MessageUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/** Blocks commands while in combat. */
public class CombatCommandListener implements Listener {

    private final MinecraftGarbeno plugin;
    /**
     * Players with this permission are never blocked, and the check runs before any combat lookup.
     */
    private static final String BYPASS_PERMISSION = "heroes.combat.bypass.commands";

    public CombatCommandListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();

        if (event.getPlayer().hasPermission(BYPASS_PERMISSION)) return;

        // A missing combat manager or any error from it lets the command through.
        try {
            if (plugin.getCombatManager() != null && plugin.getCombatManager().isInCombat(uuid)) {
                event.setCancelled(true);
                MessageUtils.sendPrefixed(event.getPlayer(), "&cDu bist im Kampf! Befehle sind vorübergehend gesperrt.");
            }
        } catch (Throwable ignored) {}
    }
}
