// Stand-in for FancyNpcs: NpcInteractEvent, with only the members this plug-in uses.
package de.oliver.fancynpcs.api.events;

import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.actions.ActionTrigger;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class NpcInteractEvent extends Event implements Cancellable {
    private final Npc npc;
    private final Player player;
    private final ActionTrigger interactionType;
    private boolean cancelled;

    public NpcInteractEvent(Npc npc, Player player, ActionTrigger interactionType) {
        this.npc = npc;
        this.player = player;
        this.interactionType = interactionType;
    }

    public Npc getNpc() {
        return npc;
    }

    public Player getPlayer() {
        return player;
    }

    public ActionTrigger getInteractionType() {
        return interactionType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
