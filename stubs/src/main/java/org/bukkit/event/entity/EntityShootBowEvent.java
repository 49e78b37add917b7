// Stand-in for the Bukkit/Paper server API: EntityShootBowEvent, with only the members this plug-in uses.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends Event implements Cancellable {
    private final LivingEntity entity;
    private final ItemStack consumable;
    private boolean cancelled;

    public EntityShootBowEvent(LivingEntity entity, ItemStack consumable) {
        this.entity = entity;
        this.consumable = consumable;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public ItemStack getConsumable() {
        return consumable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
