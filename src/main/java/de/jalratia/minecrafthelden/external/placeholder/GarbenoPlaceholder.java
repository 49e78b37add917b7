/*
 * Answers PlaceholderAPI requests for a player's daily playtime and hearts, keyed by the text
 * after the identifier, e.g. %garbeno_player_hearts%. The heart count and linked partner are
 * looked up on every request; the key then selects a playtime text, a clamped number, or a single
 * character whose code point is offset by the count.
 */
package de.jalratia.minecrafthelden.external.placeholder;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * PlaceholderAPI expansion registered under the "garbeno" identifier; each request is answered from
 * the plugin's managers for the requesting player.
 */
public class GarbenoPlaceholder extends PlaceholderExpansion {

    private final MinecraftGarbeno plugin;

    public GarbenoPlaceholder(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "garbeno";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps PlaceholderAPI from unregistering the expansion when it reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {

        // Without a player there is nothing to look up, so an empty string is shown.
        if (player == null) return "";

        UUID uuid = player.getUniqueId();

        // =====================================================
        // HERZEN → NUR Zahl
        // =====================================================
        int hearts = plugin.getLifeStore().getLives(uuid);

        // =====================================================
        // HERZEN → Anzeige fuer Linked-Spieler
        // =====================================================
        UUID linked = plugin.getLinkedHeartStore().getPartner(uuid);

        // =====================================================
        // SPIELZEIT → DailyPlaytimeManager
        // =====================================================
        if (params.equalsIgnoreCase("playtime_used")) {
            // Reports "deaktiviert" rather than a number when the daily playtime manager is absent
            // or playtime tracking is off; the same guard repeats for each playtime key.
            if (plugin.getDailyPlaytimeManager() == null || !plugin.getDailyPlaytimeManager().isEnabled()) return "deaktiviert";
            long usedSeconds = plugin.getDailyPlaytimeManager().refreshUsedSeconds(uuid, player.getName());
            return plugin.getDailyPlaytimeManager().formatDuration(usedSeconds);
        }
        
        if (params.equalsIgnoreCase("playtime_remaining")) {
            if (plugin.getDailyPlaytimeManager() == null || !plugin.getDailyPlaytimeManager().isEnabled()) return "deaktiviert";
            return plugin.getDailyPlaytimeManager().getRemainingText(uuid, player.getName());
        }

        if (params.equalsIgnoreCase("playtime_reset")) {
            if (plugin.getDailyPlaytimeManager() == null || !plugin.getDailyPlaytimeManager().isEnabled()) return "deaktiviert";
            return plugin.getDailyPlaytimeManager().getNextResetText();
        }

        if (params.equalsIgnoreCase("player_hearts")) {
            // A player with no hearts left but a linked partner shows the partner's name, or
            // "Linked" if no name is stored.
            if (hearts <= 0 && linked != null) {
                String linkedName = plugin.getLinkedHeartStore().getPartnerName(uuid);
                return linkedName != null ? linkedName : "Linked";
            }
            // Clamped to 0..16, e.g. 20 gives "16" and -2 gives "0".
            return String.valueOf(Math.max(0, Math.min(16, hearts)));
        }

        // PNG-HERZEN – NUR eines der Chars zuweisen
        if (params.equalsIgnoreCase("player_hearts_png")) {
            // This first check returns only in the linked case; every other player falls through
            // to the next block with the same key.
            if (hearts <= 0 && linked != null) {
                String linkedName = plugin.getLinkedHeartStore().getPartnerName(uuid);
                // Character 0xEA11 followed by a space and the partner's name.
                return charOf(0xEA11) + " " + (linkedName != null ? linkedName : "Linked");
            }
        }
        
        if (params.equalsIgnoreCase("player_hearts_png")) {
            if (hearts <= 0) return charOf(0xEA00);
            // One character per count: 3 hearts gives 0xEA03, anything above 16 stops at 0xEA10,
            // and zero or less uses 0xEA00.
            return charOf(0xEA00 + Math.min(16, hearts));
        }

        // null tells PlaceholderAPI that this expansion does not handle the key.
        return null;
    }

    /**
     * char aus Unicode erzeugen
     */
    private String charOf(int unicode) {
        // The cast keeps only the low 16 bits, so only code points up to 0xFFFF come out as the
        // intended character.
        return String.valueOf((char) unicode);
    }
}
