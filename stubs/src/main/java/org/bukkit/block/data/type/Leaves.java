// Stand-in for the Bukkit/Paper server API: Leaves, with only the members this plug-in uses.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Waterlogged;

public interface Leaves extends Waterlogged {
    int getDistance();

    boolean isPersistent();
}
