package zalretec;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.Listener;

/**
 * Registered as a listener by the main class; LinkedHeart is handled by DeathListener, ReviveMenu
 * and LinkedHeartStore.
 */
public class LinkedHeartManager implements Listener {

    /**
     * Keeps no reference to the plugin; the class holds no state.
     */
    public LinkedHeartManager(MinecraftGarbeno plugin) {
    }
}
