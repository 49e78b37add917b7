// Stand-in for the Bukkit/Paper server API: Enchantment, with only the members this plug-in uses.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

/**
 * Only three enchantments exist here, so getByName finds no others, unlike Bukkit.
 */
public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();
    public static final Enchantment MENDING = new Enchantment("MENDING");
    public static final Enchantment LUCK_OF_THE_SEA = new Enchantment("LUCK_OF_THE_SEA");
    public static final Enchantment PUNCH = new Enchantment("PUNCH");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }
}
