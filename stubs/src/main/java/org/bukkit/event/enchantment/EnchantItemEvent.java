// Stand-in for the Bukkit/Paper server API: EnchantItemEvent, with only the members this plug-in uses.
package org.bukkit.event.enchantment;

import java.util.Map;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * This stub is not cancellable, unlike Bukkit's EnchantItemEvent, which implements Cancellable.
 */
public class EnchantItemEvent extends Event {
    private final Player enchanter;
    private final ItemStack item;
    private final Map<Enchantment, Integer> enchants;

    public EnchantItemEvent(Player enchanter, ItemStack item, Map<Enchantment, Integer> enchants) {
        this.enchanter = enchanter;
        this.item = item;
        this.enchants = enchants;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public ItemStack getItem() {
        return item;
    }

    public Map<Enchantment, Integer> getEnchantsToAdd() {
        return enchants;
    }
}
