// Stand-in for the Bukkit/Paper server API: BlockState, with only the members this plug-in uses.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Material getType();

    BlockData getBlockData();

    boolean update();
}
