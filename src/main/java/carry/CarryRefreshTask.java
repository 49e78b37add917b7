/*
 * Keeps each lifted block's BlockDisplay floating in front of its carrier on every run and
 * discards carry entries whose player is no longer online. It works from the cache maps that
 * CarryListener fills; entries holding a mob are left alone because only BlockDisplay values are
 * handled.
 */
package carry;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CarryRefreshTask extends BukkitRunnable {
	private final CarryCache cache;

	public CarryRefreshTask(CarryCache cache) {
		this.cache = cache;
	}

	public void run() {
		// Keys are copied first so entries can be removed inside the loop without breaking the
		// iteration.
		UUID[] uuids = this.cache.getCarriedDisplays().keySet().toArray(new UUID[0]);
		for (UUID uuid : uuids) {
			Player p = this.cache.getServer().getPlayer(uuid);
			Entity entity = this.cache.getCarriedDisplays().get(uuid);
			if (entity instanceof BlockDisplay) {
				BlockDisplay display = (BlockDisplay) entity;
				if (p != null && p.isOnline()) {
					// 0.8 blocks ahead of the eyes and 0.6 lower, turned to match the player's
					// view.
					Location loc = p.getEyeLocation().add(p.getLocation().getDirection().multiply(0.8))
							.subtract(0.0D, 0.6D, 0.0D);
					loc.setYaw(p.getLocation().getYaw());
					loc.setPitch(p.getLocation().getPitch());
					display.teleport(loc);
				} else {
					// Both entries are dropped and the display is despawned; the carried block is
					// not placed back.
					this.cache.getCarriedDisplays().remove(uuid);
					this.cache.getCarriedObjects().remove(uuid);
					display.remove();
				}
			}
			// A carried mob is not a BlockDisplay: it rides the player until CarryListener
			// releases it.
		}

	}
}
