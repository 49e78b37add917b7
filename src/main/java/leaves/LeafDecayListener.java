/*
 * Speeds up leaf decay: when a leaf or log is broken, or a leaf decays naturally, every connected
 * unanchored leaf reachable from that block is broken by a recursive neighbour walk. A leaf counts
 * only if its distance value is at least 7, it is not persistent, and it lies less than 35 blocks
 * (Manhattan) from the starting block. Breaking each leaf turns it to air, which keeps the walk
 * from visiting it again.
 */
package leaves;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.LeavesDecayEvent;

public class LeafDecayListener implements Listener {
    private final ArrayList<BlockFace> faces;

    public LeafDecayListener() {
        // All BlockFace values except SELF, so the walk also steps along the horizontal diagonal
        // directions, not just the six face neighbours.
        this.faces = new ArrayList<>(List.of(BlockFace.values()));
        faces.remove(BlockFace.SELF);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onBlockBreak(BlockBreakEvent e) {
        Block block = e.getBlock();
        if (Tag.LEAVES.isTagged(block.getType())) {
            // A broken leaf is dropped here only if it counts as removable itself; its neighbours
            // are checked either way.
            removeLeafChain(block, isRemovableLeafAt(block), block);
        }
        if (Tag.LOGS.isTagged(block.getType())) {
            // The log itself is left to the break event; only the walk starts from it.
            removeLeafChain(block, false, block);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onLeavesDecay(LeavesDecayEvent e) {
        removeLeafChain(e.getBlock(), isRemovableLeaf(e.getBlock(), e.getBlock()), e.getBlock());
    }

    private void removeLeafChain(Block block, boolean breakSelf, Block origin) {
        if (breakSelf) {
            block.breakNaturally();
        }
        for (BlockFace face : faces) {
            Block adjacent = block.getRelative(face);
            if (!isRemovableLeaf(adjacent, origin)) {
                continue;
            }
            // The origin is handed on unchanged, so the 35-block limit is measured from the first
            // block.
            removeLeafChain(adjacent, true, origin);
        }
    }

    private boolean isRemovableLeaf(Block block, Block origin) {
        if (block.getBlockData() instanceof Leaves leaves) {
            if (leaves.getDistance() < 7) {
                return false;
            }
            if (leaves.isPersistent()) {
                return false;
            }
            // E.g. a leaf 20, 10 and 5 blocks away along the three axes sums to 35 and ends the
            // chain.
            return BlockDistance.manhattanDistance(block, origin) < 35;
        }
        return false;
    }

    private boolean isRemovableLeafAt(Block block) {
        return isRemovableLeaf(block, block);
    }
}
