/*
 * Sums the per-axis coordinate differences of two blocks, e.g. (0,0,0) to (3,-2,1) gives 6.
 */
package leaves;

import org.bukkit.block.Block;

public class BlockDistance {
    public static int manhattanDistance(Block a, Block b) {
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) + Math.abs(a.getZ() - b.getZ());
    }
}
