package zalretec;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.Listener;

/**
 * Registered as a listener by the main class; the Lifestealer itself is item.LifestealerItem and
 * KillRewardListener handles it.
 */
public class LifestealerManager implements Listener {

    /**
     * Keeps no reference to the plugin; the class holds no state.
     */
    public LifestealerManager(MinecraftGarbeno plugin) {
    }
}
