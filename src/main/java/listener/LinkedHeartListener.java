/*
 * A listener type that declares no event handlers; its constructor takes the plugin and keeps no
 * reference.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.event.Listener;

public class LinkedHeartListener implements Listener {

    public LinkedHeartListener(MinecraftGarbeno plugin) {
    }
}
