/*
 * A type with only a constructor, which takes the plugin and stores nothing.
 */
package zalretec;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

public class AnnounceListener {

    public AnnounceListener(MinecraftGarbeno plugin) {
    }
}
