/*
 * Holds no state or handlers; the constructor receives the plugin and discards it.
 */
package zalretec;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

public class BigAnnounceListener {

    public BigAnnounceListener(MinecraftGarbeno plugin) {
    }
}
