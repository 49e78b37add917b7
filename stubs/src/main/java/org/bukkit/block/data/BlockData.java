// Stand-in for the Bukkit/Paper server API: BlockData, with only the members this plug-in uses.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
