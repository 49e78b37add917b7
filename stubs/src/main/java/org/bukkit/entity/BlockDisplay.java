// Stand-in for the Bukkit/Paper server API: BlockDisplay, with only the members this plug-in uses.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    public BlockDisplay(Location location) {
        super(EntityType.BLOCK_DISPLAY, location);
    }

    // Nothing reads the block back, so nothing is kept.
    public void setBlock(BlockData block) {
    }
}
