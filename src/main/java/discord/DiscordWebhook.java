/*
 * Builds Discord embed payloads for two feeds, admin actions and kills, and posts each one as a
 * JSON webhook request without waiting for the answer. The admin and kill logging methods return
 * at once when their URL is null or blank. Otherwise they assemble an embed through createEmbed
 * and addField, pass user text through escapeMentions, and hand the embed to postWebhook. The HTTP
 * client runs its async work on a two-thread pool held by this object, so shutdown belongs after
 * the last log call. Kill messages pass through a shared set of killer|victim keys that drops
 * repeats within about three seconds.
 */
package discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscordWebhook {

    private final String adminWebhookUrl;
    private final String killWebhookUrl;
    private final HttpClient httpClient;
    /**
     * These two threads serve the client's asynchronous sends; shutdown stops them with
     * shutdownNow, interrupting any send still in progress.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    // simple in-memory dedupe to avoid duplicate kill messages
    private final java.util.Set<String> pendingKills = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final long DEDUP_WINDOW_MS = 3_000L; // 3 seconds

    public DiscordWebhook(String adminWebhookUrl, String killWebhookUrl) {
        this.adminWebhookUrl = adminWebhookUrl;
        this.killWebhookUrl = killWebhookUrl;
        // Passing the pool makes the client run its asynchronous work there instead of on a
        // default executor.
        this.httpClient = HttpClient.newBuilder().executor(executor).build();
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    // ----------------------------
    // ADMIN LOG
    // ----------------------------
    public void logAdminAction(String admin, String command, String details) {
        // Without a configured URL nothing is built or sent, so callers need no check of their
        // own.
        if (adminWebhookUrl == null || adminWebhookUrl.isBlank()) return;

        JsonObject embed = createEmbed(0xF1C40F, "ADMIN LOG 🔧", null);
        addField(embed, "ADMIN", escapeMentions(admin), true);
        addField(embed, "COMMAND", "```" + escapeMentions(command) + "```", false);
        // Null or blank details leave the field out entirely rather than sending an empty value.
        if (details != null && !details.isBlank()) addField(embed, "DETAILS", escapeMentions(details), false);

        postWebhook(adminWebhookUrl, embed);
    }

    // ----------------------------
    // KILL LOG
    // Format:
    // KILL LOG 🗡️
    // Alpha hat Delta getötet
    // 💔 Leben übrig: 3
    //
    // DATUM                 (separater Block: Datum)
    // heute um 10:45 Uhr    (separater Block: Uhrzeit)
    // ----------------------------
    public void logKill(String killer, String victim, int livesLeft) {
        logKill(killer, victim, livesLeft, false, null);
    }

    public void logKill(String killer, String victim, int livesLeft, boolean eliminated) {
        logKill(killer, victim, livesLeft, eliminated, null);
    }

    /**
     * @param date     formatted date string, or null for the current Berlin time
     */
    public void logKill(
            String killer,
            String victim,
            int livesLeft,
            boolean eliminated,
            String date
    ) {

        if (killWebhookUrl == null || killWebhookUrl.isBlank()) return;

        // Null names get fixed placeholders before escaping, so neither the embed nor the dedupe
        // key ever holds null.
        String killerName = Objects.requireNonNullElse(killer, "unbekannt");
        String victimName = Objects.requireNonNullElse(victim, "???");

        killerName = escapeMentions(killerName);
        victimName = escapeMentions(victimName);

        // ----------------------------
        // Deduplication
        // ----------------------------
        String dedupeKey = killerName + "|" + victimName;
        // add returns false when the same escaped pair is already present, so a repeat kill within
        // the window is dropped even if its lives count differs; e.g. kills at 0 s and 1 s send
        // one message, and a kill at 4 s sends again.
        if (!pendingKills.add(dedupeKey)) {
            return; // duplicate suppressed
        }
        // The removal runs on the default async pool, not on the webhook's executor, and sleeps
        // there for the window; if interrupted it removes the key early.
        CompletableFuture.runAsync(() -> {
            try {
                Thread.sleep(DEDUP_WINDOW_MS);
            } catch (InterruptedException ignored) {}
            pendingKills.remove(dedupeKey);
        });

        // ----------------------------
        // BERLIN TIME (CURRENT)
        // ----------------------------
        LocalDateTime now = LocalDateTime.now(ZONE_BERLIN);

        // A supplied date string replaces only the DATUM field; the time field below always comes
        // from the current Berlin clock, so the two can describe different moments.
        String formattedDate = date != null
                ? date
                : DATE_FORMATTER.format(now);

        String formattedTime = "heute um " + TIME_FORMATTER.format(now) + " Uhr";

        JsonObject embed = createEmbed(
                0xED4245,
                "KILL LOG 🗡️",
                null
        );

        String title = killerName + " **hat** " + victimName + " **getötet**";
        // With eliminated set the line reads 0 (AUSGESCHIEDEN) whatever livesLeft holds; otherwise
        // livesLeft is printed as given, e.g. 3.
        String livesLine = "💔 **Leben übrig:** " +
                (eliminated ? "0 (AUSGESCHIEDEN)" : livesLeft);

        addField(embed, title, livesLine, false);
        addField(embed, "DATUM", formattedDate, true);
        // The empty name lets the inline time field sit next to DATUM as its own block without a
        // heading.
        addField(embed, "", formattedTime, true);

        postWebhook(killWebhookUrl, embed);
    }


    // ----------------------------
    // logLivesChanged & logPlayerEvent (no-ops)
    // ----------------------------
    public void logLivesChanged(String playerName, int newLives) {
    }

    public void logPlayerEvent(String playerName, String eventDescription) {
    }

    // ----------------------------
    // OVERLOADS
    // ----------------------------
    public void logKill(String killer, String victim, int livesLeft, String date) {
        logKill(killer, victim, livesLeft, false, date);
    }

    public void logPlayerKill(String killer, String victim, int livesLeft) {
        logKill(killer, victim, livesLeft, false, null);
    }

    public void logPlayerKill(String killer, String victim, int livesLeft, String date) {
        logKill(killer, victim, livesLeft, false, date);
    }

    // ----------------------------
    // HELPERS
    // ----------------------------
    private JsonObject createEmbed(int color, String title, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("title", title);
        if (description != null) e.addProperty("description", description);
        e.addProperty("color", color);
        // The embed timestamp is always the current UTC instant in ISO-8601 form, independent of
        // the date argument of logKill.
        e.addProperty("timestamp", OffsetDateTime.now(ZoneOffset.UTC).toString());
        return e;
    }

    private void addField(JsonObject embed, String name, String value, boolean inline) {
        // Fields accumulate in one array in call order; adding it again under the same key only
        // rebinds the property to the same array.
        JsonArray fields = embed.has("fields") ? embed.getAsJsonArray("fields") : new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("name", name == null ? "" : name);
        f.addProperty("value", value == null ? "" : value);
        f.addProperty("inline", inline);
        fields.add(f);
        embed.add("fields", fields);
    }

    private void postWebhook(String url, JsonObject embed) {
        try {
            JsonObject payload = new JsonObject();
            JsonArray embeds = new JsonArray();
            embeds.add(embed);
            payload.add("embeds", embeds);

            // URI.create throws on a malformed URL and the catch below swallows it, so a bad URL
            // sends nothing and reports nothing.
            HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(payload.toString(), StandardCharsets.UTF_8))
                    .build();

            // fire-and-forget
            httpClient.sendAsync(req, HttpResponse.BodyHandlers.discarding());
        } catch (Exception ignored) {
            // errors are ignored
        }
    }

    private String escapeMentions(String s) {
        if (s == null) return "";
        // Inserting a space breaks the @everyone and @here tokens so Discord does not treat them
        // as mass mentions; other mentions pass through unchanged.
        return s.replace("@everyone", "@ everyone")
                .replace("@here", "@ here");
    }

    // ----------------------------
    // DATE FORMATTERS
    // ----------------------------
    private static final ZoneId ZONE_BERLIN = ZoneId.of("Europe/Berlin");
    /**
     * Static fields are set when the class initializes, before any constructor runs, so their
     * place at the end does not matter; the default DATUM value therefore carries hours, minutes
     * and seconds as well as the date.
     */
    private static final DateTimeFormatter DATE_FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME_FORMATTER =
            DateTimeFormatter.ofPattern("HH:mm");
}
