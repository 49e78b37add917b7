/*
 * Declares only a constructor, and that constructor ignores the plugin it receives.
 */
package zalretec;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

public class DuelRequestListener {

    public DuelRequestListener(MinecraftGarbeno plugin) {
    }
}
