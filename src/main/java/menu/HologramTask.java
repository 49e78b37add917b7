package menu;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;

/**
 * Name holograms: armor stands tagged garbeno_nt_holo (the tag NameTagManager clears on start).
 */
public class HologramTask {

    private static final String HOLOGRAM_TAG = "garbeno_nt_holo";

    /** Removes the hologram armor stand that bears the player's name. */
    public static void hideHologram(Player player) {
        // Scans every armor stand in every loaded world, so the cost grows with the entity count.
        for (World world : Bukkit.getWorlds()) {
            for (ArmorStand stand : world.getEntitiesByClass(ArmorStand.class)) {
                String name = stand.getCustomName();
                if (stand.getScoreboardTags().contains(HOLOGRAM_TAG) && name != null
                        && player.getName().equals(name.replaceAll("§.", ""))) {
                    stand.remove();
                }
            }
        }
    }
}
