// Stand-in for the Bukkit/Paper server API: Waterlogged, with only the members this plug-in uses.
package org.bukkit.block.data;

public interface Waterlogged extends BlockData {
    boolean isWaterlogged();
}
