// Stand-in for the Bukkit/Paper server API: PersistentDataHolder, with only the members this plug-in uses.
package org.bukkit.persistence;

public interface PersistentDataHolder {
    PersistentDataContainer getPersistentDataContainer();
}
