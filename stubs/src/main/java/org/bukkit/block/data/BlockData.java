// Stand-in for the Bukkit/Paper server API: BlockData, with only the members this plug-in uses.
package org.bukkit.block.data;

public interface BlockData {
}
