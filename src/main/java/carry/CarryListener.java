/*
 * Lets a sneaking player with an empty main hand lift a chest or spawner, or pick up a pig, sheep
 * or chicken, and put it down again with the next sneaking right click. Lifting a block snapshots
 * its state into the cache, spawns a shrunken BlockDisplay to stand in for it and clears the
 * block; lifting a mob seats it on the player as a passenger. Release reads the cache entry,
 * places the block or teleports the mob to open ground, and deletes both cache entries, which
 * makes isCarrying false again. Quitting releases whatever is still carried.
 */
package carry;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import garbeno.MessageUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Transformation;

public class CarryListener implements Listener {
	private final CarryCache cache;
	private final List<Material> containers = Arrays.asList(Material.CHEST, Material.SPAWNER);
	private final Set<EntityType> rideableTypes = EnumSet.of(EntityType.PIG, EntityType.SHEEP, EntityType.CHICKEN);

	public CarryListener(CarryCache cache) {
		this.cache = cache;
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();

		// PlayerInteractEvent can fire once per hand, so limiting it to HAND keeps one click from
		// being acted on twice.
		if (event.getAction().isRightClick() && event.getHand() == EquipmentSlot.HAND) {
			if (!player.isSneaking()) {
				return;
			}

			// Releasing comes first, so any sneaking right click while carrying puts the thing
			// down, whatever is held or clicked.
			if (isCarrying(player)) {
				event.setCancelled(true);
				this.releaseCarried(player, event);
				return;
			}

			if (event.getClickedBlock() != null && player.getInventory().getItemInMainHand().getType() == Material.AIR) {
				if (!this.containers.contains(event.getClickedBlock().getType())) {
					return;
				}

				event.setCancelled(true);
				// The snapshot is taken before the block is cleared, so its type, spawner settings
				// and container inventory are still there for releaseCarried to copy back.
				BlockState state = event.getClickedBlock().getState();
				this.cache.getCarriedObjects().put(player.getUniqueId(), state);
				this.showCarriedBlock(player, state);
				event.getClickedBlock().setType(Material.AIR);
				// The name comes from the material with underscores turned into spaces, e.g.
				// SPAWNER becomes "spawner".
				MessageUtils.sendPrefixed(player,
						"&7Du trägst jetzt &e"
								+ state.getType().name().toLowerCase().replace('_', ' ') + "&7.");
			}
		}
	}

	@EventHandler
	public void onInteractEntity(PlayerInteractEntityEvent event) {
		Player player = event.getPlayer();
		// If reading the hand fails, the error is swallowed and the click is treated as a
		// main-hand click.
		try {
			if (event.getHand() != EquipmentSlot.HAND) {
				return;
			}
		} catch (Throwable ignored) {
		}

		if (!player.isSneaking()) {
			return;
		}

		// Each player carries one thing at a time; a second pick-up is refused while the cache
		// holds an entry.
		if (this.isCarrying(player)) {
			return;
		}

		Entity target = event.getRightClicked();
		if (target == null) {
			return;
		}

		if (!this.rideableTypes.contains(target.getType())) {
			return;
		}

		// The interaction is cancelled even when addPassenger then fails, but nothing is cached in
		// that case.
		event.setCancelled(true);
		if (player.addPassenger(target)) {
			this.cache.getCarriedObjects().put(player.getUniqueId(), target);
			// The mob is also stored as the display so the refresh task sees the key; it skips it
			// because it is not a BlockDisplay.
			this.cache.getCarriedDisplays().put(player.getUniqueId(), target);
			MessageUtils.sendPrefixed(player, "&7Du trägst jetzt &e"
					+ target.getType().name().toLowerCase().replace('_', ' ') + "&7.");
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		if (this.isCarrying(player)) {
			// With a null event the block goes into the free space in front of the player's
			// target block.
			this.releaseCarried(player, null);
		}

	}

	private void releaseCarried(Player player, PlayerInteractEvent event) {
		Object carried = this.cache.getCarriedObjects().get(player.getUniqueId());
		Entity carriedDisplay = this.cache.getCarriedDisplays().get(player.getUniqueId());
		if (carried == null) {
			return;
		}

		if (carried instanceof BlockState state) {
			if (carriedDisplay instanceof BlockDisplay blockDisplay) {
				blockDisplay.remove();
			}

			Block target;
			if (event == null || event.getClickedBlock() == null || !event.getClickedBlock().getType().isSolid()) {
				// Without an event or a solid clicked block (a click into the air has the face
				// SELF), the block goes into the free space in front of the looked-at block, so
				// what is there stays.
				target = player.getLastTwoTargetBlocks(null, 5).get(0);
			} else {
				// Places against the clicked face, e.g. clicking the top of a solid block targets
				// the block directly above it.
				target = event.getClickedBlock().getRelative(event.getBlockFace());
			}

			if (target == null) {
				// Last resort: the block 1.5 blocks ahead of the player's feet along the view
				// direction.
				target = player.getLocation().add(player.getLocation().getDirection().multiply(1.5)).getBlock();
			}

			// Whatever is at the target is overwritten with the carried material before the saved
			// details are copied onto the new state.
			target.setType(state.getType());
			BlockState placed = target.getState();
			if (state instanceof CreatureSpawner sourceSpawner && placed instanceof CreatureSpawner targetSpawner) {
				targetSpawner.setSpawnedType(sourceSpawner.getSpawnedType());
				targetSpawner.setDelay(sourceSpawner.getDelay());
				// update() writes the copied spawned type and delay from the fresh state back to
				// the block in the world.
				targetSpawner.update();
			}

			if (state instanceof Container && placed instanceof Container) {
				((Container) placed).getInventory()
						.setContents(((Container) state).getInventory().getContents());
			}

			this.cache.getCarriedObjects().remove(player.getUniqueId());
			this.cache.getCarriedDisplays().remove(player.getUniqueId());
			MessageUtils.sendPrefixed(player, "&aAbgestellt.");
		} else if (carried instanceof Entity carriedEntity) {
			try {
				// Takes the mob off the player first; a failure here is ignored and the teleport
				// still runs.
				carriedEntity.leaveVehicle();
			} catch (Throwable ignored) {
			}

			carriedEntity.teleport(this.findDropLocation(player));
			this.cache.getCarriedObjects().remove(player.getUniqueId());
			this.cache.getCarriedDisplays().remove(player.getUniqueId());
			MessageUtils.sendPrefixed(player, "&aAbgestellt.");
		}

	}

	private void showCarriedBlock(Player player, BlockState state) {
		// Spawned 1.2 blocks ahead of the eyes; CarryRefreshTask moves it on each run after that.
		Location loc = player.getEyeLocation().add(player.getLocation().getDirection().multiply(1.2));
		BlockDisplay display = player.getWorld().spawn(loc, BlockDisplay.class, (d) -> {
			d.setBlock(state.getBlockData());
			Transformation t = d.getTransformation();
			t.getScale().set(0.7F);
			// Shifting by half of the 0.7 scale centres the shrunken cube on the entity's position
			// instead of putting its corner there.
			t.getTranslation().set(-0.35F, -0.35F, -0.35F);
			d.setTransformation(t);
		});
		this.cache.getCarriedDisplays().put(player.getUniqueId(), display);
	}

	private boolean isCarrying(Player player) {
		return this.cache.getCarriedObjects().containsKey(player.getUniqueId());
	}

	private Location findDropLocation(Player player) {
		World world = player.getWorld();
		Location base = player.getLocation().add(player.getLocation().getDirection().multiply(1.2));
		int baseX = base.getBlockX();
		int baseZ = base.getBlockZ();

		// Searches square rings of radius 0 to 4 around the column ahead, nearest ring first,
		// covering up to 81 columns; the first column that fits wins.
		for (int radius = 0; radius <= 4; ++radius) {
			for (int dx = -radius; dx <= radius; ++dx) {
				for (int dz = -radius; dz <= radius; ++dz) {
					// Only the border cells of each ring pass, so no column is tested twice;
					// radius 0 is just the base column.
					if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
						int x = baseX + dx;
						int z = baseZ + dz;
						int y = world.getHighestBlockYAt(x, z);
						Block ground = world.getBlockAt(x, y, z);
						Block atFeet = world.getBlockAt(x, y + 1, z);
						Block atHead = world.getBlockAt(x, y + 2, z);
						// Needs non-air ground with two air blocks above it for the mob to stand
						// in; the result is centred on the block with pitch 0.
						if (atFeet.getType().isAir() && atHead.getType().isAir() && !ground.getType().isAir()) {
							return new Location(world, x + 0.5, y + 1, z + 0.5,
									player.getLocation().getYaw(), 0.0F);
						}
					}
				}
			}
		}

		// If no spot is found, the base point is kept but raised to one above the highest block
		// there when that is higher.
		int yFallback = world.getHighestBlockYAt(base);
		return new Location(world, base.getX(), Math.max(base.getY(), yFallback + 1), base.getZ(),
				player.getLocation().getYaw(), 0.0F);
	}
}
