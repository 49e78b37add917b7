/*
 * Wraps heart glyphs and the linked status text from HeartGlyphs into Adventure components.
 */
package garbeno;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.Style;

public final class StatusMessages {

    private StatusMessages() {}

    public static Component heartComponent(int v) {
        String glyph = HeartGlyphs.glyph(v);
        return Component.text(glyph, Style.empty());
    }

    public static Component statusMessage(String status) {
        String s = (status == null || status.isEmpty()) ? "Noch nicht aktiv" : status;
        // E.g. a null status with the default icon gives a gold heart icon followed by bold grey
        // Noch nicht aktiv.
        String legacy = "&6" + HeartGlyphs.getLinkedGlyph() + " &7&l" + s;
        return MessageUtils.toComponent(legacy);
    }
}
