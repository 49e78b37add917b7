/*
 * Finds random land surface spots within the configured radius around the origin and teleports
 * players there one after another. teleportAll copies the players into a queue, and teleportNext
 * takes one at a time, picks the first loaded world and asks searchLocation for a spot.
 * searchLocation draws a random column, loads its chunk asynchronously when the server's World
 * offers getChunkAtAsync and synchronously on the main thread otherwise, and checkColumn then
 * tests the top block, retrying up to MAX_ATTEMPTS times. When no spot is found the world spawn is
 * used, and the next player is handled one tick after the previous teleport finishes or fails.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Sucht eine landbasierte, sichere Startposition fuer Spieler.
 * <p>
 * Die Methode vermeidet Bedrock, Barrieren, Wasser, Lava, Seegras, gefährliche Bodenblöcke,
 * Blattwerk, Portale und Kakteen.
 */
public class RandomTeleporter {

    private final MinecraftGarbeno plugin;
    private final Random random = new Random();

    /**
     * Blocks kept clear of the radius edge on each side, and the smallest range randomCoordinate
     * accepts.
     */
    private static final int EDGE_MARGIN = 32;
    private static final int MAX_ATTEMPTS = 40;

    public RandomTeleporter(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    /**
     * Teleportiert alle uebergebenen Spieler asynchron nacheinander.
     *
     * @param players Spieler, die teleportiert werden sollen
     * @param onAllDone wird nach Abschluss aller Teleports genutzt
     */
    public void teleportAll(Collection<? extends Player> players, Runnable onAllDone) {
        // Works on a copy, so the caller's collection is left untouched while it is drained.
        teleportNext(new ArrayDeque<>(players), onAllDone);
    }

    /**
     * Sucht eine sichere Startposition in der angegebenen Welt.
     * Fehlt die Welt, wird die erste geladene Welt verwendet.
     */
    public void findSafeLocation(World world, java.util.function.Consumer<Location> callback) {
        if (world == null) world = Bukkit.getWorlds().get(0);
        // Delivers null to the callback when every attempt fails.
        searchLocation(world, 1, callback);
    }

    private void teleportNext(Queue<Player> queue, Runnable onAllDone) {
        Player player = queue.poll();
        if (player == null) {
            // A null onAllDone is allowed; an empty queue finishes at once.
            if (onAllDone != null) onAllDone.run();
            return;
        }

        World targetWorld = pickWorld(player);
        searchLocation(targetWorld, 1, safeLocation -> {
            // Centres the player on the spawn block when no spot was found.
            Location locationToUse = safeLocation == null
                    ? targetWorld.getSpawnLocation().add(0.5, 0, 0.5)
                    : safeLocation.clone();

            player.teleportAsync(locationToUse).thenAccept(success -> {
                // A teleport that another plug-in cancelled completes with false: no message then.
                if (success) {
                    MessageUtils.sendPrefixed(player, "&aDu wurdest zufällig teleportiert!");
                    player.playSound(
                            player.getLocation(),
                            Sound.UI_TOAST_CHALLENGE_COMPLETE,
                            SoundCategory.MASTER,
                            0.6f,
                            1.2f
                    );
                }
                // Each next step goes through the scheduler one tick later rather than running
                // inside the future's callback.
                Bukkit.getScheduler().runTaskLater(plugin, () -> teleportNext(queue, onAllDone), 1L);
            }).exceptionally(failure -> {
                // A failed teleport still advances the queue, so the remaining players are handled
                // and onAllDone still runs.
                Bukkit.getScheduler().runTaskLater(plugin, () -> teleportNext(queue, onAllDone), 1L);
                return null;
            });
        });
    }

    private void searchLocation(World world, int attempt, java.util.function.Consumer<Location> callback) {
        // After 40 rejected or failed columns, the search gives up with null.
        if (attempt > MAX_ATTEMPTS) {
            callback.accept(null);
            return;
        }

        int x = randomCoordinate();
        int z = randomCoordinate();
        // Block to chunk coordinates by arithmetic shift, which rounds down: x = -968 gives chunk
        // -61.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        CompletableFuture<?> asyncChunk = getChunkAsync(world, chunkX, chunkZ, true);
        if (asyncChunk != null) {
            // The future may complete off the main thread, so the column check and any retry are
            // scheduled back onto it; a load error counts as a used attempt.
            asyncChunk.whenComplete((chunk, throwable) -> {
                if (throwable != null) {
                    Bukkit.getScheduler().runTask(plugin, () -> searchLocation(world, attempt + 1, callback));
                    return;
                }
                Bukkit.getScheduler().runTask(plugin, () -> checkColumn(world, x, z, attempt, callback));
            });
            return;
        }

        // Without an async loader, the chunk is loaded on the main thread if it is not loaded yet,
        // and load errors are ignored.
        Bukkit.getScheduler().runTask(plugin, () -> {
            try {
                if (!world.isChunkLoaded(chunkX, chunkZ)) world.getChunkAt(chunkX, chunkZ);
            } catch (Throwable ignored) {
                // Fehler beim Laden des Chunks sollen die Suche nicht stoppen.
            }
            checkColumn(world, x, z, attempt, callback);
        });
    }

    private void checkColumn(World world, int x, int z, int attempt, java.util.function.Consumer<Location> callback) {
        int highestY = world.getHighestBlockYAt(x, z);
        // Columns with nothing above the world's minimum height plus one, such as void areas, are
        // skipped.
        if (highestY <= world.getMinHeight() + 1) {
            searchLocation(world, attempt + 1, callback);
            return;
        }

        // The top block is the ground the player will stand on.
        Block supportBlock = world.getBlockAt(x, highestY, z);
        if (!isSafeBlock(supportBlock)) {
            searchLocation(world, attempt + 1, callback);
            return;
        }

        // Centred on the block and 1.1 above the support block's y, so the feet start just above
        // the ground; the facing is random yaw with a level pitch.
        Location safeLocation = new Location(world, x + 0.5, highestY + 1.1, z + 0.5);
        safeLocation.setYaw(random.nextFloat() * 360f);
        safeLocation.setPitch(0f);
        callback.accept(safeLocation);
    }

    private boolean isSafeBlock(Block block) {
        Material material = block.getType();
        if (UNSAFE_MATERIALS.contains(material)) return false;
        // Waterlogged blocks such as slabs or stairs under water are rejected.
        if (block.getBlockData() instanceof org.bukkit.block.data.Waterlogged waterlogged && waterlogged.isWaterlogged()) return false;
        String name = material.toString();
        // Every leaves type is matched by its _LEAVES name suffix instead of being listed.
        return !name.endsWith("_LEAVES") && material != Material.BEDROCK && material != Material.BARRIER
                && material != Material.END_PORTAL && material != Material.NETHER_PORTAL;
    }

    private int randomCoordinate() {
        // Coordinates stay EDGE_MARGIN blocks inside the randomTeleport.radius range, both
        // ends included.
        int range = Math.max(EDGE_MARGIN, plugin.getRandomTeleportRadius());
        int min = -range + EDGE_MARGIN;
        int max = range - EDGE_MARGIN;
        // With a radius of 1000: min -968, max 968, and nextInt(1937) covers both ends.
        return min + random.nextInt((max - min) + 1);
    }

    private World pickWorld(Player player) {
        // Always the first loaded world; the player's own world is used only when no world is
        // listed.
        World overworld = Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0);
        return overworld != null ? overworld : player.getWorld();
    }

    private CompletableFuture<?> getChunkAsync(World world, int chunkX, int chunkZ, boolean generate) {
        try {
            // The method is looked up at runtime, so the class still works when World has no
            // getChunkAtAsync; any lookup or call failure, or a non-future result, yields null and
            // the synchronous path.
            java.lang.reflect.Method method = world.getClass().getMethod("getChunkAtAsync", int.class, int.class, boolean.class);
            Object result = method.invoke(world, chunkX, chunkZ, generate);
            return result instanceof CompletableFuture<?> future ? future : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Ground or top-block types refused by isSafeBlock, covering liquids, water plants, fire and
     * blocks that hurt or trap a player.
     */
    private static final Set<Material> UNSAFE_MATERIALS = EnumSet.of(
            Material.WATER, Material.KELP, Material.KELP_PLANT, Material.SEAGRASS, Material.TALL_SEAGRASS,
            Material.LAVA, Material.MAGMA_BLOCK, Material.CACTUS, Material.SWEET_BERRY_BUSH,
            Material.POWDER_SNOW, Material.FIRE, Material.SOUL_FIRE
    );
}
