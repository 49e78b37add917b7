// Stand-in for the Bukkit/Paper server API: ItemFlag, with only the members this plug-in uses.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
