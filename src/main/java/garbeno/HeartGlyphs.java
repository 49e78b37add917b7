package garbeno;

import org.bukkit.plugin.Plugin;

public final class HeartGlyphs {

    private HeartGlyphs() {}

    // Standard-Glyphen
    private static String heartGlyph0 = "\ue916";
    private static String heartGlyph1 = "\ue917";
    private static String heartGlyph2 = "\ue918";
    private static String heartGlyph3 = "\ue919";

    private static String linkedGlyph = "❤";

    /**
     * Lädt alle Glyph-Werte aus der Plugin-Config.
     * Erwartete Struktur:
     *
     * hearts:
     *   bar_0: "\ue916"
     *   bar_1: "\ue917"
     *   bar_2: "\ue918"
     *   bar_3: "\ue919"
     *   linked_icon: "❤"
     */
    public static void load(Plugin plugin) {
        // Without a plugin or config the current glyphs are kept unchanged.
        if (plugin == null || plugin.getConfig() == null) return;
        String base = "hearts.bar_";

        // Each key falls back to the value already held, so missing keys keep earlier or built-in
        // glyphs.
        heartGlyph0 = plugin.getConfig().getString(base + "0", heartGlyph0);
        heartGlyph1 = plugin.getConfig().getString(base + "1", heartGlyph1);
        heartGlyph2 = plugin.getConfig().getString(base + "2", heartGlyph2);
        heartGlyph3 = plugin.getConfig().getString(base + "3", heartGlyph3);

        linkedGlyph = plugin.getConfig().getString("hearts.linked_icon", linkedGlyph);
    }

    /**
     * Liefert das Glyph für ein Herz 0–3.
     */
    public static String glyph(int v) {
        // Clamping means, for example, -2 yields glyph 0 and 7 yields glyph 3.
        v = Math.max(0, Math.min(3, v));
        return switch (v) {
            case 0 -> heartGlyph0;
            case 1 -> heartGlyph1;
            case 2 -> heartGlyph2;
            // After the clamp the only value left for this branch is 3.
            default -> heartGlyph3;
        };
    }

    /**
     * Hängt das Linked-Icon aus der Config vor den Status.
     */
    public static String withLinkedIcon(String status) {
        if (status == null || status.isEmpty()) status = "Noch nicht aktiv";
        return linkedGlyph + " " + status;
    }

    public static String getLinkedGlyph() {
        return linkedGlyph;
    }

}
