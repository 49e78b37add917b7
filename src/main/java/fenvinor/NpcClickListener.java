package fenvinor;

import de.oliver.fancynpcs.api.actions.ActionTrigger;
import de.oliver.fancynpcs.api.events.NpcInteractEvent;
import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Listens for FancyNpcs NPC interaction events and forwards them into the
 * plugin's GraveManager handling logic.
 */
public class NpcClickListener implements Listener {

    private final MinecraftGarbeno plugin;

    public NpcClickListener(final MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onNpcInteract(NpcInteractEvent event) {
        // Only left-clicks by a known player are handled; other clicks reach FancyNpcs untouched.
        if (event.getInteractionType() != ActionTrigger.LEFT_CLICK || event.getPlayer() == null) return;
        Player player = event.getPlayer();
        // The interaction is cancelled before handling, so it stays cancelled even if the handler
        // throws; such errors are logged.
        event.setCancelled(true);
        try {
            plugin.getGraveManager().handleNpcClick(event.getNpc(), player);
        } catch (final Throwable t) {
            plugin.getLogger().warning("NPC-Klick konnte nicht verarbeitet werden: " + t);
        }
    }
}
