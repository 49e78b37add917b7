/*
 * A listener type with no event handlers; the constructor ignores the plugin passed in.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.Listener;

public class OfflineDummyListener implements Listener {

    public OfflineDummyListener(MinecraftGarbeno plugin) {
    }
}
