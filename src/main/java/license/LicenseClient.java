/*
 * Checks a master key against a remote key server and keeps a Bukkit plugin's premium state in
 * line with the answers. The constructor fixes a server ID that is kept in two files. validate()
 * runs a first check-in and then schedules an asynchronous heartbeat. For temporary keys the
 * heartbeat checks in again; for other keys it pings, counting failures before it calls
 * disablePremium. The fields valid, active, tempKey, the expiry values, failureCount and
 * statusReason are shared by check-in, heartbeat and httpPost, which overwrites statusReason on
 * errors when asked to. release() stops the heartbeat and posts an unlock if the license is
 * active.
 */
package license;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public class LicenseClient {

    /**
     * Built once at class initialisation; every endpoint path is appended to it.
     */
    private static final String baseUrl = decodeConstant();
    private static final long checkInterval = 200L;
    /**
     * Measured in server ticks and used as both the initial delay and the repeat interval, so at
     * the nominal 20 ticks per second a heartbeat runs about every 10 seconds.
     */
    private static final long heartbeatPeriod = 200L;

    private static final String blank = "";
    /**
     * While true, verifySignature demands a signature on every accepted response.
     */
    private static final boolean enabled = true;

    private final MinecraftGarbeno plugin;
    private final HttpClient httpClient;
    private final String pluginName;
    private final String masterKey;
    private final String serverId;

    /**
     * valid says the last check passed; active additionally gates the heartbeat and the unlock
     * call in release.
     */
    private boolean valid;
    private boolean active;
    private boolean tempKey;
    private long expiresAt;
    private long remainingMillis;
    private long checkedAt;
    private int failureCount;
    private String statusReason;
    private BukkitTask heartbeatTask;
    /**
     * The only volatile field, so getPackKey sees what checkIn last wrote, including writes made
     * on the asynchronous heartbeat thread.
     */
    private volatile String packKey;

    public LicenseClient(MinecraftGarbeno plugin, String pluginName, String masterKey) {
        this.plugin = plugin;
        this.pluginName = pluginName;
        // A null key becomes blank, and trimming makes a whitespace-only key count as missing in
        // the isBlank checks.
        this.masterKey = masterKey == null ? blank : masterKey.trim();
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(5))
                .build();
        // Touches the plugin data folder, so the plugin must be usable at construction time.
        this.serverId = resolveServerId();
        this.statusReason = "Premium nicht aktiviert";
    }

    /**
     * A blank key fails immediately, with no network call and no heartbeat; otherwise
     * startHeartbeat schedules a timer only if checkIn left active true. A repeated call replaces
     * the earlier timer.
     */
    public boolean validate() {
        if (masterKey.isBlank()) {
            this.valid = false;
            this.active = false;
            this.statusReason = "master-key fehlt";
            return false;
        }
        checkIn();
        startHeartbeat();
        return this.valid;
    }

    /**
     * The unlock request blocks the calling thread, uses a fresh nonce with the check-in body, and
     * its response is ignored.
     */
    public void release() {
        stopHeartbeat();
        if (this.active && !masterKey.isBlank()) {
            String nonce = newNonce();
            httpPost(baseUrl + "/unlock", buildCheckInBody(nonce), false);
            this.active = false;
            return;
        }
        this.active = false;
    }

    public boolean isValid() {
        return valid;
    }

    public String getPackKey() {
        // The stored key is withheld whenever valid is false, even if the field still holds a
        // value.
        return valid ? packKey : null;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public String getServerId() {
        return serverId;
    }

    public boolean isTempKey() {
        return tempKey;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Extrapolates locally: the remaining time the server reported at check-in, minus local time
     * elapsed since then. For example, 60000 ms reported 10 s ago gives 50000; the result never
     * drops below 0.
     */
    public long getRemainingMillis() {
        if (!tempKey || remainingMillis <= 0 || checkedAt <= 0) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - checkedAt;
        return Math.max(0, remainingMillis - elapsed);
    }

    /**
     * The checks run in order: missing ID, inactive license, missing key. The server is asked only
     * after all three pass, blocking for up to the request timeout. Access is granted only if the
     * lowercased body contains the literal text "allowed":true.
     */
    public AddonAccess checkAddon(String addon) {
        String safeAddon = addon == null ? "" : addon.trim().toLowerCase(Locale.ROOT);
        if (safeAddon.isBlank()) {
            return new AddonAccess(false, "ADDON_ID_MISSING");
        }
        if (!isValid()) {
            return new AddonAccess(false, "PREMIUM_INACTIVE");
        }
        if (masterKey.isBlank()) {
            return new AddonAccess(false, "MASTER_KEY_MISSING");
        }

        String response = httpPost(baseUrl + "/addon-access", buildAddonBody(safeAddon), false);
        if (response == null || response.isBlank()) {
            return new AddonAccess(false, "ADDON_ACCESS_UNKNOWN");
        }
        String body = normalizeResponse(response);
        boolean allowed = body.contains("\"allowed\":true");
        return new AddonAccess(allowed, allowed ? "" : toReasonCode(body, "ADDON_NOT_ALLOWED"));
    }

    /**
     * Flags are read from the lowercased body, but packKey is read from the raw response so its
     * case survives. The exp value goes into the signed message and is 0 for permanent keys.
     */
    private void checkIn() {
        debugLog("CHECK-IN start");
        String nonce = newNonce();
        String response = httpPost(baseUrl + "/check-in", buildCheckInBody(nonce), true);

        String body = normalizeResponse(response);
        valid = body.contains("\"valid\":true");
        String pk = extractJsonString(response, "packKey");
        if (valid) {
            String sig = extractJsonString(response, "");
            boolean temp = body.contains("\"istemp\":true");
            long exp = temp ? extractLong(body, "\"expiresat\":") : 0L;
            boolean sigOk = verifySignature(exp, nonce, pk, sig);
            if (!sigOk) {
                valid = false;
                statusReason = "SIGNATURE_INVALID";
                debugLog("CHECK-IN: Signatur ungueltig oder fehlt - Antwort verworfen.");
            }
        }
        // A rejected signature or failed check-in clears packKey and active along with valid.
        packKey = valid ? pk : null;
        active = valid;
        if (valid) {
            failureCount = 0;
        }
        // Recomputed after the signature check, so a rejected response also clears the temp-key
        // state.
        tempKey = valid && body.contains("\"istemp\":true");
        expiresAt = tempKey ? extractLong(body, "\"expiresat\":") : 0L;
        // Both times are converted to milliseconds before subtracting. For example, expiresat
        // 2000000000 (seconds) becomes 2000000000000, and with servernow 1999999940000 the result
        // is remainingMillis 60000.
        if (tempKey) {
            long serverNowRaw = extractLong(body, "\"servernow\":");
            long expiryMs = normalizeEpochMillis(expiresAt);
            long nowMs = normalizeEpochMillis(serverNowRaw);
            if (expiryMs > 0 && nowMs > 0) {
                remainingMillis = Math.max(0, expiryMs - nowMs);
                checkedAt = System.currentTimeMillis();
            } else {
                // Without both timestamps the countdown is zeroed, so getRemainingMillis reports
                // 0.
                remainingMillis = 0;
                checkedAt = 0;
            }
        } else {
            remainingMillis = 0;
            checkedAt = 0;
        }
        // On failure this replaces whatever statusReason httpPost may have written with a reason
        // code derived from the body.
        statusReason = valid ? "" : toReasonCode(body, "Ungültige Antwort vom Keyserver");
        if (valid && tempKey) {
            debugLog("CHECK-IN result: valid=true (TEMP-KEY), expiresAt=" + expiresAt);
        } else {
            debugLog("CHECK-IN result: valid=" + valid + ", reason=" + statusReason);
        }
    }

    /**
     * Runs on the asynchronous scheduler thread. It does nothing once active is false or the key
     * is blank.
     */
    private void heartbeat() {
        if (!active || masterKey.isBlank()) {
            return;
        }

        if (tempKey) {
            debugLog("TEMP-KEY HEARTBEAT re-check-in start");
            checkIn();
            if (valid) {
                active = true;
                failureCount = 0;
                debugLog("TEMP-KEY HEARTBEAT re-check-in ok, expiresAt=" + expiresAt);
                return;
            }
            // statusReason holds a code from toReasonCode; lowercasing turns KEY_NOT_FOUND into
            // key_not_found, which contains not_found, so that reason counts as permanent.
            String reason = statusReason == null ? "" : statusReason.toLowerCase(Locale.ROOT);
            boolean permanent = reason.contains("key_expired")
                    || reason.contains("not_found")
                    || reason.contains("key_disabled");
            if (permanent) {
                disablePremium(reason.contains("key_expired") ? "Temp-Key abgelaufen" : statusReason);
                return;
            }
            // Non-permanent failures only add to failureCount; disablePremium is called for this
            // branch once the count reaches 3.
            failureCount++;
            debugLog("TEMP-KEY HEARTBEAT re-check-in fehlgeschlagen, failures=" + failureCount + ", reason=" + statusReason);
            if (failureCount >= 3) {
                disablePremium(statusReason == null ? "Keyserver nicht erreichbar" : statusReason);
            }
            return;
        }

        debugLog("HEARTBEAT ping start");
        String hbNonce = newNonce();
        String response = httpPost(baseUrl + "/ping", buildCheckInBody(hbNonce), true);
        // Only a thrown exception in httpPost yields null; a non-2xx reply still returns its body.
        if (response == null) {
            failureCount++;
            debugLog("HEARTBEAT ping failed: no response, failures=" + failureCount);
            if (failureCount >= 3 && valid) {
                disablePremium("Lizenzserver nicht erreichbar");
            }
            return;
        }

        String normalized = normalizeResponse(response);
        boolean pingOk = normalized.contains("\"ok\":true") || normalized.contains("\"valid\":true");
        if (pingOk) {
            String sig = extractJsonString(response, "");
            // Pings are verified with expiry 0 and an empty pack key, so the signed message
            // differs from a check-in's.
            if (!verifySignature(0L, hbNonce, "", sig)) {
                failureCount++;
                debugLog("HEARTBEAT ping: Signatur ungueltig, failures=" + failureCount);
                if (failureCount >= 3 && valid) {
                    disablePremium("Ungueltige Server-Signatur");
                }
                return;
            }
            failureCount = 0;
            debugLog("HEARTBEAT ping ok");
            return;
        }

        // These markers are treated as final, and disablePremium is called without counting
        // failures.
        boolean statusInvalid = normalized.contains("not_found")
                || normalized.contains("key_disabled")
                || normalized.contains("key_blocked")
                || normalized.contains("locked-by-other")
                || normalized.contains("key_expired");
        if (statusInvalid) {
            disablePremium(toReasonCode(normalized, "Key vom Server deaktiviert"));
            return;
        }

        // Fallback: verify state via check-in instead.
        checkIn();
        if (valid) {
            active = true;
            failureCount = 0;
            debugLog("HEARTBEAT fallback check-in recovered license");
            return;
        }

        failureCount++;
        debugLog("HEARTBEAT fallback failed, failures=" + failureCount + ", reason=" + statusReason);
        // In this branch, disablePremium is called after two counted failures rather than three.
        if (failureCount >= 2) {
            disablePremium(statusReason == null ? "Key vom Server deaktiviert" : statusReason);
        }
    }

    /**
     * Returns early when both flags are already false, so repeated calls are no-ops. Because
     * heartbeat calls this from an asynchronous task, the plugin disable is handed to the main
     * server thread through runTask.
     */
    private void disablePremium(String reason) {
        if (!valid && !active) {
            return;
        }
        valid = false;
        active = false;
        statusReason = reason;
        stopHeartbeat();
        plugin.getLogger().severe("======================================");
        plugin.getLogger().severe("  Premium deaktiviert: " + reason);
        plugin.getLogger().severe("  Plugin wird deaktiviert.");
        plugin.getLogger().severe("======================================");
        Bukkit.getScheduler().runTask(plugin, () -> plugin.getServer().getPluginManager().disablePlugin(plugin));
    }

    /**
     * Any existing timer is cancelled first, so repeated validate calls never leave two heartbeats
     * running.
     */
    private void startHeartbeat() {
        stopHeartbeat();
        if (!active) {
            return;
        }
        long period = tempKey ? heartbeatPeriod : heartbeatPeriod;
        heartbeatTask = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::heartbeat, period, period);
    }

    private void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
    }

    /**
     * escapeJson handles only backslashes and double quotes.
     */
    private String buildCheckInBody(String nonce) {
        return "{"
                + "\"plugin\":\"" + escapeJson(pluginName) + "\","
                + "\"key\":\"" + escapeJson(masterKey) + "\","
                + "\"serverId\":\"" + escapeJson(serverId) + "\","
                + "\"nonce\":\"" + escapeJson(nonce) + "\""
                + "}";
    }

    private String buildAddonBody(String addon) {
        return "{"
                + "\"plugin\":\"" + escapeJson(pluginName) + "\","
                + "\"key\":\"" + escapeJson(masterKey) + "\","
                + "\"serverId\":\"" + escapeJson(serverId) + "\","
                + "\"addon\":\"" + escapeJson(addon) + "\""
                + "}";
    }

    /**
     * 32 hex digits from a random UUID, followed by the hex of System.nanoTime(). It is fresh for
     * each request and is included in the signed message, which ties a signature to the request
     * that asked for it.
     */
    private String newNonce() {
        return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.nanoTime());
    }

    /**
     * Prüft die Signatur der Server-Antwort mit dem eingebauten Public Key. Signiert sind
     * Plugin, Server-ID, Ablaufzeit, die gesendete Nonce und der Pack-Key.
     */
    private boolean verifySignature(long expiresAt, String nonce, String packKey, String signatureB64) {
        // Any exception while decoding or verifying is logged and treated as a failed check.
        if (!enabled) {
            return true;
        }
        if (signatureB64 == null || signatureB64.isEmpty()) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.getDecoder().decode(blank);
            PublicKey publicKey = KeyFactory.getInstance(blank).generatePublic(new X509EncodedKeySpec(keyBytes));
            // Fields are joined with pipes, with a fixed 1 in third place. For example, plugin P,
            // server abc, expiry 0 and nonce n1 with no pack key give "P|abc|1|0|n1|".
            String message = pluginName + "|" + serverId + "|1|" + expiresAt + "|" + nonce + "|" + (packKey == null ? "" : packKey);
            Signature verifier = Signature.getInstance(blank);
            verifier.initVerify(publicKey);
            verifier.update(message.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signatureB64));
        } catch (Exception e) {
            debugLog("Signaturpruefung fehlgeschlagen: " + e.getMessage());
            return false;
        }
    }

    /**
     * The first occurrence of the quoted key anywhere in the text is used, then the next colon.
     * The value must begin with a quote after optional whitespace, otherwise null is returned. A
     * backslash copies the following character literally, so {"packKey": "a\"b"} yields a"b. An
     * unterminated string returns what was collected.
     */
    private String extractJsonString(String json, String key) {
        if (json == null) {
            return null;
        }
        String quotedKey = "\"" + key + "\"";
        int keyIdx = json.indexOf(quotedKey);
        if (keyIdx < 0) {
            return null;
        }
        int colonIdx = json.indexOf(':', keyIdx + quotedKey.length());
        if (colonIdx < 0) {
            return null;
        }
        int valueIdx = colonIdx + 1;
        while (valueIdx < json.length() && Character.isWhitespace(json.charAt(valueIdx))) {
            valueIdx++;
        }
        if (valueIdx >= json.length() || json.charAt(valueIdx) != '"') {
            return null;
        }
        int start = valueIdx;
        StringBuilder out = new StringBuilder();
        for (int i = start + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '\\' && i + 1 < json.length()) {
                out.append(json.charAt(i + 1));
                i++;
                continue;
            }
            if (c == '"') {
                return out.toString();
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Blocks the caller, with a 5 s connect timeout from the client and a 7 s request timeout. The
     * body is returned for any status code; null means the request threw. With reportErrors set, a
     * non-2xx status or an exception is written to statusReason.
     */
    private String httpPost(String url, String body, boolean reportErrors) {
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(7))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();

        try {
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            debugLog("HTTP POST " + url + " -> " + response.statusCode() + " body=" + truncateForLog(response.body()));
            if ((response.statusCode() < 200 || response.statusCode() >= 300) && reportErrors) {
                statusReason = "HTTP " + response.statusCode();
            }
            return response.body();
        } catch (Exception e) {
            debugLog("HTTP POST " + url + " failed: " + e.getMessage());
            if (reportErrors) {
                statusReason = "Keyserver Fehler: " + e.getMessage();
            }
            return null;
        }
    }

    /**
     * If the visible file and the backup disagree, the backup wins. A visible ID with no matching
     * backup is copied to the backup. A backup with no visible file is restored. With neither, a
     * new random UUID goes to both files. After each case both files are locked.
     */
    private String resolveServerId() {
        Path idPath = plugin.getDataFolder().toPath().resolve("server-id.txt");
        Path backupPath = resolveBackupPath();
        try {
            Files.createDirectories(plugin.getDataFolder().toPath());
            String fileId = readIdFile(idPath);
            String backupId = readBackupId(backupPath);

            if (fileId != null && backupId != null && !fileId.equals(backupId)) {
                plugin.getLogger().warning("server-id.txt wurde ge"
                        + "ändert - stelle Server-ID aus verstecktem Backup wieder her.");
                writeIdFile(idPath, backupId);
                lockIdFile(idPath, false);
                lockIdFile(backupPath, true);
                return backupId;
            }
            if (fileId != null) {
                if (backupId == null || !backupId.equals(fileId)) {
                    writeBackupId(backupPath, fileId);
                }
                lockIdFile(idPath, false);
                lockIdFile(backupPath, true);
                return fileId;
            }
            if (backupId != null) {
                plugin.getLogger().warning("server-id.txt fehlt oder ist ungültig - stelle Server-ID wieder her.");
                writeIdFile(idPath, backupId);
                lockIdFile(idPath, false);
                lockIdFile(backupPath, true);
                return backupId;
            }
            String created = UUID.randomUUID().toString();
            writeIdFile(idPath, created);
            writeBackupId(backupPath, created);
            lockIdFile(idPath, false);
            lockIdFile(backupPath, true);
            return created;
        } catch (IOException e) {
            plugin.getLogger().warning("Konnte server-id.txt nicht lesen/schreiben, nutze Fallback-ID.");
            // The fallback ID is not persisted, so each start that hits an IOException reports a
            // different ID.
            return "fallback-" + UUID.randomUUID();
        }
    }

    /**
     * For a data folder such as base/plugins/Name, the backup goes to base/libraries/.mh-system.
     * Shallower layouts fall back to the plugins folder or to the data folder itself.
     */
    private Path resolveBackupPath() {
        Path dataAbs = plugin.getDataFolder().toPath().toAbsolutePath();
        Path pluginsDir = dataAbs.getParent();
        if (pluginsDir != null && pluginsDir.getParent() != null) {
            return pluginsDir.getParent().resolve("libraries").resolve(".mh-system").resolve(".minecrafthelden-server-id.txt");
        }
        if (pluginsDir == null) {
            return plugin.getDataFolder().toPath().resolve("server-id.backup.txt");
        }
        return pluginsDir.resolve(".minecrafthelden-server-id.txt");
    }

    private String readIdFile(Path path) throws IOException {
        if (!Files.exists(path)) {
            return null;
        }
        String fileId = Files.readString(path, StandardCharsets.UTF_8).trim();
        // A file that contains only whitespace counts as missing.
        return fileId.isEmpty() ? null : fileId;
    }

    private void writeIdFile(Path path, String value) throws IOException {
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        // lockIdFile clears write permission, so it is restored before overwriting.
        File existing = path.toFile();
        if (existing.exists()) {
            existing.setWritable(true, false);
        }
        Files.writeString(path, value, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
    }

    /**
     * Read errors on the backup are treated as having no backup, so they never trigger the
     * fallback ID.
     */
    private String readBackupId(Path path) {
        try {
            return readIdFile(path);
        } catch (IOException ignored) {
            return null;
        }
    }

    private void writeBackupId(Path path, String value) {
        try {
            writeIdFile(path, value);
            lockIdFile(path, true);
        } catch (IOException ignored) {
        }
    }

    /**
     * Each step has its own try, so a file system without DOS attributes or permission support
     * skips that step silently. Only the backup is marked hidden.
     */
    private void lockIdFile(Path path, boolean hidden) {
        try {
            File file = path.toFile();
            file.setReadable(true, false);
            file.setWritable(false, false);
            file.setExecutable(false, false);
        } catch (Exception ignored) {
        }
        if (hidden) {
            try {
                Files.setAttribute(path, "dos:hidden", true);
            } catch (Exception ignored) {
            }
        }
        try {
            Files.setAttribute(path, "dos:readonly", true);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null response becomes empty text, and lowercasing explains why callers search for keys
     * such as "expiresat".
     */
    private String normalizeResponse(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("", "");
    }

    private String escapeJson(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Each byte of the first decoded array is XORed with the second array's bytes, repeating them
     * cyclically, and the result is read as UTF-8.
     */
    private static String decodeConstant() {
        byte[] enc = Base64.getDecoder().decode("");
        byte[] keyBytes = Base64.getDecoder().decode("");
        byte[] out = new byte[enc.length];
        for (int i = 0; i < enc.length; i++) {
            out[i] = (byte) (enc[i] ^ keyBytes[i % keyBytes.length]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * Reads only the digits that directly follow the key text, with no whitespace or sign allowed.
     * For example, "expiresat":123, yields 123, but "expiresat": 123 yields 0. Overflow also
     * yields 0.
     */
    private long extractLong(String body, String key) {
        int idx = body.indexOf(key);
        if (idx < 0) {
            return 0;
        }
        int start = idx + key.length();
        int end = start;
        while (end < body.length() && Character.isDigit(body.charAt(end))) {
            end++;
        }
        if (end == start) {
            return 0;
        }
        try {
            return Long.parseLong(body.substring(start, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long normalizeEpochMillis(long value) {
        if (value <= 0) {
            return 0;
        }
        // Values below 10^12 are taken as seconds, so 1700000000 becomes 1700000000000, while
        // 1700000000000 is kept as is.
        return value < 1_000_000_000_000L ? value * 1000L : value;
    }

    /**
     * The markers are checked in a fixed order and the first match wins, so a body containing
     * locked-by-other maps to KEY_ALREADY_IN_USE unless an earlier marker also appears.
     */
    private String toReasonCode(String body, String fallback) {
        if (body == null || body.isBlank()) {
            return fallback;
        }
        if (body.contains("not_found")) return "KEY_NOT_FOUND";
        if (body.contains("key_disabled")) return "KEY_DISABLED";
        if (body.contains("key_blocked")) return "KEY_BLOCKED";
        if (body.contains("locked-by-other")) return "KEY_ALREADY_IN_USE";
        if (body.contains("key_expired")) return "KEY_EXPIRED";
        if (body.contains("server_blocked")) return "SERVER_BLOCKED";
        if (body.contains("server_switch_cooldown")) return "SERVER_SWITCH_COOLDOWN";
        if (body.contains("server_switch_limit")) return "SERVER_SWITCH_LIMIT";
        if (body.contains("maintenance_mode")) return "MAINTENANCE_MODE";
        if (body.contains("key_not_checked_in")) return "KEY_NOT_CHECKED_IN";
        if (body.contains("addon_not_allowed")) return "ADDON_NOT_ALLOWED";
        if (body.contains("invalid_request")) return "INVALID_REQUEST";
        return fallback;
    }

    private String truncateForLog(String value) {
        if (value == null) {
            return "null";
        }
        String compact = value.replaceAll("", " ").trim();
        // Logged bodies are capped at 180 characters plus an ellipsis.
        return compact.length() > 180 ? compact.substring(0, 180) + "..." : compact;
    }

    private void debugLog(String message) {
        // The config is read on every call, so toggling debugmode takes effect without recreating
        // the client.
        if (!plugin.getConfig().getBoolean("debugmode", false)) {
            return;
        }
        plugin.getLogger().info("[LicenseDebug] " + message);
    }

    /**
     * The result of an addon check. The reason is empty when access is allowed and holds a reason
     * code otherwise.
     */
    public static final class AddonAccess {
        private final boolean allowed;
        private final String reason;

        public AddonAccess(boolean allowed, String reason) {
            this.allowed = allowed;
            this.reason = reason;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public String getReason() {
            return reason;
        }
    }
}
