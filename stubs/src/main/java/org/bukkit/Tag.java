// Stand-in for the Bukkit/Paper server API: Tag, with only the members this plug-in uses.
package org.bukkit;

public interface Tag<T> {
    /**
     * Matched by name suffix; Bukkit's LOGS tag also holds wood blocks.
     */
    Tag<Material> LEAVES = m -> m.name().endsWith("_LEAVES");
    Tag<Material> LOGS = m -> m.name().endsWith("_LOG");

    boolean isTagged(T item);
}
