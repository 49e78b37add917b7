/*
 * Tracks how many seconds each player has played in the current "day" and enforces an optional
 * daily limit and login time window, all inactive unless PremiumManager.isActive() and the
 * daily-playtime.enabled flag are both true. checkJoin decides whether a login is refused,
 * recordJoin stamps the session start in loginTimes, and a repeating scheduler task started by
 * startChecks folds the elapsed seconds into the stored record and kicks players who reach the
 * limit. recordQuit and shutdown add the last open stretch of a session. Every change is written
 * into the shared YamlConfiguration and saved to playtime.yml at once. A "day" rolls over at the
 * configured reset time in the configured zone, and the admin methods add, subtract or reset time
 * for one or every stored player.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import de.jalratia.minecrafthelden.PremiumManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class DailyPlaytimeManager {
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE_TIME;

    /**
     * Supplies the config, logger, data folder and scheduler owner used throughout.
     */
    private final MinecraftGarbeno plugin;
    private final File dataFile;
    /**
     * Loaded once here; reload() only rereads config.yml, so this in-memory tree stays the only
     * source of player records and is written back by save().
     */
    private final YamlConfiguration data;
    /**
     * Holds the epoch second from which a player's current session is not yet counted; an entry
     * exists only while a session is open, and updatePlayer ignores players without one.
     */
    private final Map<UUID, Long> loginTimes = new HashMap<>();

    private BukkitTask checkTask;
    private boolean enabled;
    /**
     * Zero means no limit; every limit check tests limitSeconds > 0 first.
     */
    private int limitSeconds;
    private int checkIntervalSeconds;
    private boolean loginWindowEnabled;
    private LocalTime windowStart;
    private LocalTime windowEnd;
    private LocalTime resetAt;
    private String kickMessage;
    private String denyJoinMessage;
    private String loginWindowMessage;
    private ZoneId zone;

    public DailyPlaytimeManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "playtime.yml");
        this.data = YamlConfiguration.loadConfiguration(dataFile);
        // Settings must be loaded before startChecks reads enabled and checkIntervalSeconds; the
        // constructor itself never schedules the timer.
        reload();
    }

    public void startChecks() {
        // Cancels any earlier timer first so that repeated calls, for example after reload, never
        // leave two checks running.
        stopChecks();
        if (!enabled) return;
        // Converts seconds to server ticks at 20 ticks per second; 30 seconds gives a first delay
        // and period of 600 ticks.
        long interval = Math.max(20L, checkIntervalSeconds * 20L);
        checkTask = Bukkit.getScheduler().runTaskTimer(plugin, this::checkOnlinePlayers, interval, interval);
    }

    public void reload() {
        // Reading settings does not restart the timer, so startChecks must be called again for a
        // new interval or enabled state to take effect.
        enabled = PremiumManager.isActive() && plugin.getConfig().getBoolean("daily-playtime.enabled", false);
        // Minutes become seconds, and negative values clamp to 0, which switches the limit off;
        // the default of 180 minutes gives 10800.
        limitSeconds = Math.max(0, plugin.getConfig().getInt("daily-playtime.limit-minutes", 180) * 60);
        // Intervals below 5 seconds are raised to 5.
        checkIntervalSeconds = Math.max(5, plugin.getConfig().getInt("daily-playtime.check-interval-seconds", 30));
        kickMessage = plugin.getConfig().getString("daily-playtime.kick-message", "&cDeine Spielzeit fuer heute ist aufgebraucht. Versuche es nach dem Reset erneut.");
        denyJoinMessage = plugin.getConfig().getString("daily-playtime.deny-join-message", "&cDeine Spielzeit fuer heute ist aufgebraucht. Du kannst erst nach dem täglichen Reset wieder joinen.");
        loginWindowEnabled = plugin.getConfig().getBoolean("daily-playtime.login-window.enabled", false);
        loginWindowMessage = plugin.getConfig().getString("daily-playtime.login-window.deny-message", "&cJoinen ist aktuell nur zwischen %start% und %end% erlaubt.");
        windowStart = parseTime(plugin.getConfig().getString("daily-playtime.login-window.start", "00:00"), LocalTime.MIN);
        windowEnd = parseTime(plugin.getConfig().getString("daily-playtime.login-window.end", "23:59"), LocalTime.of(23, 59));
        resetAt = parseTime(plugin.getConfig().getString("daily-playtime.reset-at", "00:00"), LocalTime.MIDNIGHT);
        // An unknown zone ID falls back to the system zone in parseZone, and that zone drives
        // currentDay, nextResetTime and the login window.
        zone = parseZone(plugin.getConfig().getString("daily-playtime.timezone", ZoneId.systemDefault().getId()));
    }

    public void shutdown() {
        // Sessions are flushed while their loginTimes entries still exist; only then is the timer
        // cancelled and the file written.
        saveOnlinePlayers();
        stopChecks();
        save();
    }

    /**
     * Returns null to allow the login, or a colorized refusal message; when the window and the
     * limit both fail, the window message wins because it is checked first.
     */
    public String checkJoin(Player player) {
        if (!enabled) return null;
        UUID uuid = player.getUniqueId();
        PlaytimeRecord record = loadRecord(uuid);
        // Applies a pending daily reset before the limit test, so a player locked out yesterday
        // can join after the reset time.
        boolean changed = resetIfNewDay(record, currentDay());
        if (player.getName() != null && !player.getName().equals(record.lastName)) {
            record.lastName = player.getName();
            changed = true;
        }

        LocalTime now = LocalTime.now(zone);
        if (loginWindowEnabled && !isLoginAllowed(now)) {
            // The record is written only when the reset or a name change altered it, which avoids
            // saving the file on every plain login.
            if (changed) { saveRecord(uuid, record); save(); }
            return formatWindowMessage(loginWindowMessage);
        }

        // Equality already refuses the join: with a 10800-second limit, a stored value of exactly
        // 10800 is denied.
        if (limitSeconds > 0 && record.usedSeconds >= limitSeconds) {
            if (changed) { saveRecord(uuid, record); save(); }
            return formatPlaytimeMessage(denyJoinMessage);
        }

        if (changed) { saveRecord(uuid, record); save(); }
        return null;
    }

    public void recordJoin(Player player) {
        if (!enabled) return;
        UUID uuid = player.getUniqueId();
        PlaytimeRecord record = loadRecord(uuid);
        resetIfNewDay(record, currentDay());
        record.lastJoin = LocalDateTime.now(zone);
        record.lastName = player.getName();
        saveRecord(uuid, record);
        // Starts the uncounted stretch at the current epoch second; accumulateUsage later adds the
        // time from here.
        loginTimes.put(uuid, Instant.now().getEpochSecond());
        save();
    }

    public void recordQuit(Player player) {
        if (!enabled) return;
        // Closes the session and clamps the stored value to the limit, because finalSave is false
        // only for the usage pass inside updatePlayer.
        updatePlayer(player.getUniqueId(), player.getName(), false);
    }

    /**
     * Runs on the main thread through the timer from startChecks.
     */
    private void checkOnlinePlayers() {
        if (!enabled) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            try {
                UUID uuid = player.getUniqueId();
                // Players who were already online when tracking began get a stamp now, so their
                // counting starts at this check rather than being skipped.
                loginTimes.computeIfAbsent(uuid, ignored -> Instant.now().getEpochSecond());
                long usedSeconds = accumulateUsage(uuid, player.getName(), false);
                if (limitSeconds > 0 && usedSeconds >= limitSeconds) {
                    // Closes the session with finalSave so usage is capped at the limit and the
                    // loginTimes entry is removed before the kick.
                    updatePlayer(uuid, player.getName(), true);
                    player.kickPlayer(formatPlaytimeMessage(kickMessage));
                }
            } catch (Throwable exception) {
                plugin.getLogger().warning("[Playtime] Fehler beim Pruefen von " + player.getName() + ": " + exception.getMessage());
            }
        }
    }

    private void saveOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            updatePlayer(player.getUniqueId(), player.getName(), true);
        }
    }

    /**
     * Does nothing for players without an open session, so a quit without a recorded join writes
     * no record.
     */
    private void updatePlayer(UUID uuid, String playerName, boolean finalSave) {
        if (!loginTimes.containsKey(uuid)) return;
        accumulateUsage(uuid, playerName, true);
        PlaytimeRecord record = loadRecord(uuid);
        record.lastName = playerName;
        record.lastQuit = LocalDateTime.now(zone);
        // Trims overshoot from the check interval: with a 10800 limit and 10820 counted seconds,
        // 10800 is stored.
        if (finalSave && limitSeconds > 0 && record.usedSeconds > limitSeconds) {
            record.usedSeconds = limitSeconds;
        }
        saveRecord(uuid, record);
        save();
    }

    /**
     * Adds the seconds elapsed since the stamp and then either removes the stamp (finalSave) or
     * moves it to now, so each second is counted once; a stamp of 1000 read at 1030 adds 30 and
     * leaves 1030.
     */
    private long accumulateUsage(UUID uuid, String playerName, boolean finalSave) {
        Long loginTime = loginTimes.get(uuid);
        if (loginTime == null) return loadRecord(uuid).usedSeconds;
        long now = Instant.now().getEpochSecond();
        long sessionUsage = Math.max(0L, now - loginTime);
        PlaytimeRecord record = loadRecord(uuid);
        // The reset runs before adding, so time played across the reset moment is counted toward
        // the new day.
        resetIfNewDay(record, currentDay());
        if (playerName != null) record.lastName = playerName;
        if (sessionUsage > 0L) record.usedSeconds += sessionUsage;
        saveRecord(uuid, record);
        if (finalSave) loginTimes.remove(uuid);
        else loginTimes.put(uuid, now);
        save();
        return record.usedSeconds;
    }

    /**
     * Builds a fresh record from the YAML tree on every call; changes only persist through
     * saveRecord.
     */
    private PlaytimeRecord loadRecord(UUID uuid) {
        String path = playerKey(uuid);
        PlaytimeRecord record = new PlaytimeRecord();
        // A missing or unreadable date defaults to the current day, so a new player's record is
        // not treated as needing a reset.
        record.day = parseDate(data.getString(path + ".date"), currentDay());
        // Negative stored values are read as 0.
        record.usedSeconds = Math.max(0L, data.getLong(path + ".used-seconds", 0L));
        record.lastName = data.getString(path + ".last-name", "");
        record.lastJoin = parseDateTime(data.getString(path + ".last-join-at", null));
        record.lastQuit = parseDateTime(data.getString(path + ".last-quit-at", null));
        return record;
    }

    private void saveRecord(UUID uuid, PlaytimeRecord record) {
        String path = playerKey(uuid);
        data.set(path + ".date", record.day.format(DATE_FORMAT));
        data.set(path + ".used-seconds", Math.max(0L, record.usedSeconds));
        data.set(path + ".last-name", record.lastName == null ? "" : record.lastName);
        // Setting a null value removes the key from the YAML tree instead of storing an empty
        // string.
        data.set(path + ".last-join-at", record.lastJoin == null ? null : record.lastJoin.format(DATE_TIME_FORMAT));
        data.set(path + ".last-quit-at", record.lastQuit == null ? null : record.lastQuit.format(DATE_TIME_FORMAT));
    }

    /**
     * Returns true only when the stored day differs from today, after zeroing the used seconds;
     * any earlier or later stored day triggers it.
     */
    private boolean resetIfNewDay(PlaytimeRecord record, LocalDate today) {
        if (today.equals(record.day)) return false;
        record.day = today;
        record.usedSeconds = 0L;
        return true;
    }

    /** Gibt an, ob das taegliche Spielzeitlimit aktiv ist. */ public boolean isEnabled() { return enabled; } /** Aktualisiert die Verbrauchszeit eines Spielers und liefert die verbrauchten Sekunden zurueck. */ public long refreshUsedSeconds(UUID uuid, String playerName) { PlaytimeRecord record = loadRecord(uuid); resetIfNewDay(record, currentDay()); if (playerName != null && !playerName.isBlank()) record.lastName = playerName; saveRecord(uuid, record); save(); return record.usedSeconds; } /** Liefert die verbleibenden Sekunden fuer einen Spieler oder, wenn das Limit deaktiviert ist, Long.MAX_VALUE. */ public long getRemainingSeconds(UUID uuid, String playerName) { long usedSeconds = refreshUsedSeconds(uuid, playerName); if (limitSeconds <= 0) return Long.MAX_VALUE; return Math.max(0L, limitSeconds - usedSeconds); } public long subtractTime(UUID uuid, String playerName, long seconds) { PlaytimeRecord record = loadRecord(uuid); resetIfNewDay(record, currentDay()); record.usedSeconds = Math.max(0L, record.usedSeconds - Math.max(0L, seconds)); if (playerName != null && !playerName.isBlank()) record.lastName = playerName; saveRecord(uuid, record); save(); return remainingSeconds(record); } public long addTime(UUID uuid, String playerName, long seconds) { PlaytimeRecord record = loadRecord(uuid); resetIfNewDay(record, currentDay()); record.usedSeconds = Math.max(0L, record.usedSeconds + Math.max(0L, seconds)); if (limitSeconds > 0) record.usedSeconds = Math.min(record.usedSeconds, limitSeconds); if (playerName != null && !playerName.isBlank()) record.lastName = playerName; saveRecord(uuid, record); save(); kickIfExhausted(uuid); return remainingSeconds(record); } public long resetPlayer(UUID uuid, String playerName) { PlaytimeRecord record = loadRecord(uuid); record.day = currentDay(); record.usedSeconds = 0L; if (playerName != null && !playerName.isBlank()) record.lastName = playerName; saveRecord(uuid, record); save(); return remainingSeconds(record); } public int subtractForAll(long seconds) { return applyToAll(seconds, true); } public int addForAll(long seconds) { return applyToAll(seconds, false); } private int applyToAll(long seconds, boolean subtract) { List<String> keys = new ArrayList<>(data.getConfigurationSection("players") == null ? List.of() : data.getConfigurationSection("players").getKeys(false)); int updated = 0; for (String key : keys) { try { UUID uuid = UUID.fromString(key); String name = data.getString(playerKey(uuid) + ".last-name", ""); if (subtract) subtractTime(uuid, name, seconds); else addTime(uuid, name, seconds); updated++; } catch (IllegalArgumentException ignored) { } } return updated; } public int resetAllPlayers() { List<String> keys = new ArrayList<>(data.getConfigurationSection("players") == null ? List.of() : data.getConfigurationSection("players").getKeys(false)); int updated = 0; for (String key : keys) { try { UUID uuid = UUID.fromString(key); String name = data.getString(playerKey(uuid) + ".last-name", ""); resetPlayer(uuid, name); updated++; } catch (IllegalArgumentException ignored) { } } return updated; } public String getRemainingText(UUID uuid, String playerName) { if (limitSeconds <= 0) return "unbegrenzt"; return formatDuration(getRemainingSeconds(uuid, playerName)); } public String getResetAt() { return resetAt.toString(); } public String getNextResetText() { return nextResetTime().format(DATE_TIME_FORMAT); }

    /**
     * Times before the reset still belong to the previous day: with reset-at 04:00, 02:30 on the
     * 10th counts as the 9th, while the default of midnight always gives the calendar date.
     */
    private LocalDate currentDay() {
        LocalDateTime now = LocalDateTime.now(zone);
        if (now.toLocalTime().isBefore(resetAt)) return now.toLocalDate().minusDays(1);
        return now.toLocalDate();
    }

    /**
     * Every per-player value sits under players.<uuid>, and applyToAll and resetAllPlayers read
     * the UUIDs back from that section.
     */
    private String playerKey(UUID uuid) {
        return "players." + uuid;
    }

    private boolean isLoginAllowed(LocalTime now) {
        if (!loginWindowEnabled) return true;
        // Equal start and end times allow logins around the clock.
        if (windowStart.equals(windowEnd)) return true;
        // In a same-day window both ends are included, so 08:00 to 20:00 admits exactly 08:00 and
        // 20:00.
        if (windowStart.isBefore(windowEnd)) return !now.isBefore(windowStart) && !now.isAfter(windowEnd);
        // For a window crossing midnight, such as 22:00 to 06:00, only times after the end and
        // before the start are refused; 12:00 is denied, while 23:00 and 05:00 are allowed.
        return !(now.isBefore(windowStart) && now.isAfter(windowEnd));
    }

    /**
     * Accepts ISO times such as 06:30; input like 6:30 fails to parse and falls back with a
     * warning.
     */
    private LocalTime parseTime(String value, LocalTime fallback) {
        if (value == null || value.isBlank()) return fallback;
        try { return LocalTime.parse(value); }
        catch (DateTimeParseException exception) {
            plugin.getLogger().warning("Ungueltige daily-playtime Uhrzeit: " + value + " - nutze " + fallback + ".");
            return fallback;
        }
    }

    private ZoneId parseZone(String value) {
        try { return ZoneId.of(value == null || value.isBlank() ? ZoneId.systemDefault().getId() : value); }
        catch (Exception exception) {
            plugin.getLogger().warning("Ungueltige daily-playtime.timezone: " + value + " - nutze System-Zeitzone.");
            return ZoneId.systemDefault();
        }
    }

    /**
     * Unparseable dates fall back silently, which in loadRecord means the current day.
     */
    private LocalDate parseDate(String value, LocalDate fallback) {
        if (value == null || value.isBlank()) return fallback;
        try { return LocalDate.parse(value, DATE_FORMAT); }
        catch (DateTimeParseException exception) { return fallback; }
    }

    /**
     * Returns null for missing or unreadable timestamps, and saveRecord then drops the key again.
     */
    private LocalDateTime parseDateTime(String value) {
        if (value == null || value.isBlank()) return null;
        try { return LocalDateTime.parse(value, DATE_TIME_FORMAT); }
        catch (DateTimeParseException exception) { return null; }
    }

    private String formatWindowMessage(String template) {
        return colorize(template).replace("%start%", windowStart.toString()).replace("%end%", windowEnd.toString());
    }

    /**
     * Hours and minutes until the next reset: from 01:25 with a reset at 04:00 the text is "2h
     * 35m".
     */
    private String formatPlaytimeMessage(String template) {
        Duration remaining = Duration.between(LocalDateTime.now(zone), nextResetTime());
        long hours = Math.max(0L, remaining.toHours());
        long minutes = Math.max(0L, remaining.minusHours(hours).toMinutes());
        return colorize(template)
                .replace("%limit_minutes%", String.valueOf(limitSeconds / 60))
                .replace("%reset_in%", hours + "h " + minutes + "m")
                .replace("%reset_at%", resetAt.toString());
    }

    /**
     * Long.MAX_VALUE marks an unlimited budget; formatDuration turns it into "unbegrenzt".
     */
    private long remainingSeconds(PlaytimeRecord record) {
        return limitSeconds <= 0 ? Long.MAX_VALUE : Math.max(0L, limitSeconds - record.usedSeconds);
    }

    private LocalDateTime nextResetTime() {
        LocalDateTime now = LocalDateTime.now(zone);
        LocalDate date = now.toLocalDate();
        // If the reset time has already been reached today, the next reset is tomorrow: with
        // 04:00, at 05:00 on the 10th the result is the 11th at 04:00, and at 03:00 it is the 10th
        // at 04:00.
        if (!now.toLocalTime().isBefore(resetAt)) date = date.plusDays(1);
        return date.atTime(resetAt);
    }

    /**
     * Only players online at the moment are kicked; offline players simply keep the capped value
     * until they next try to join.
     */
    private void kickIfExhausted(UUID uuid) {
        Player online = Bukkit.getPlayer(uuid);
        if (online == null || !online.isOnline()) return;
        long remaining = getRemainingSeconds(uuid, online.getName());
        // With no limit, remaining is Long.MAX_VALUE, but the explicit test keeps the kick off
        // regardless.
        if (limitSeconds <= 0 || remaining > 0L) return;
        // The open session is closed before the kick, so its time is recorded.
        updatePlayer(uuid, online.getName(), true);
        online.kickPlayer(formatPlaytimeMessage(kickMessage));
    }

    /**
     * Seconds are truncated to whole minutes: 3725 gives "1h 2m" and 59 gives "0m".
     */
    public String formatDuration(long seconds) { if (seconds == Long.MAX_VALUE) return "unbegrenzt"; long totalMinutes = Math.max(0L, seconds / 60L); long hours = totalMinutes / 60L; long minutes = totalMinutes % 60L; if (hours <= 0L) return minutes + "m"; return hours + "h " + minutes + "m"; }

    private String colorize(String text) {
        // Swaps the ampersand for the section sign used in Minecraft legacy colour codes; a null
        // template becomes an empty string.
        return text == null ? "" : text.replace('&', '§');
    }

    private void stopChecks() {
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
    }

    private void save() {
        try {
            // Creates the data folder if it is missing; a failed write is only logged, and the
            // in-memory data keeps the change.
            plugin.getDataFolder().mkdirs();
            data.save(dataFile);
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not save playtime.yml: " + exception.getMessage());
        }
    }

    /**
     * A working copy of one player's YAML entry, filled by loadRecord and written back by
     * saveRecord.
     */
    private static final class PlaytimeRecord {
        private LocalDate day = LocalDate.now();
        private long usedSeconds;
        private String lastName = "";
        private LocalDateTime lastJoin;
        private LocalDateTime lastQuit;
    }
}
