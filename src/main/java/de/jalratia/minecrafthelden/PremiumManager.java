/*
 * Holds one static license client for the plugin and decides at startup whether premium is in
 * effect. init builds the client from the configured "master-key" and validates it. Without a
 * valid key, checkPremiumSettings compares each premium-only setting with its free value, logs a
 * warning for each deviation and disables the plugin if any setting deviates. The static query
 * methods all read the same shared client, so before init or after shutdown they fall back to
 * their null-client answers.
 */
package de.jalratia.minecrafthelden;

import java.util.Objects;

import license.LicenseClient;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

public class PremiumManager {

    /**
     * Null before init and after shutdown; every accessor checks for this.
     */
    private static LicenseClient premiumManager = null;

    public static void init(MinecraftGarbeno plugin) {
        FileConfiguration cfg = plugin.getConfig();
        // A missing key falls back to empty, which skips validation entirely.
        String key = cfg.getString("master-key", "").trim();

        String customerName   = plugin.getName();

        premiumManager = new LicenseClient(
                plugin,
                customerName,
                key
        );

        // Ohne Key oder bei fehlgeschlagener Prüfung werden die Premium-Einstellungen kontrolliert
        boolean ok;
        try {
            // Short-circuits, so an empty key never reaches validate. An exception from validation
            // counts as failure, so the outcome is always a plain boolean.
            ok = !key.isEmpty() && premiumManager.validate();
        } catch (Exception e) {
            ok = false;
        }
        if (!ok) {
            checkPremiumSettings(plugin, cfg);
        }
    }

    public static void shutdown(MinecraftGarbeno plugin) {
        if (premiumManager != null) {
            // Errors from release are swallowed so that shutdown always clears the reference.
            try { premiumManager.release(); } catch (Exception ignored) {}
            premiumManager = null;
        }
    }

    public static boolean isActive() {
        // Active means a client exists and reports itself valid.
        return premiumManager != null && premiumManager.isValid();
    }

    public static boolean isKeyRejected() {
        // True only for an active client that reports a temporary key; isPremiumValid excludes
        // that case.
        return isActive() && premiumManager.isTempKey();
    }

    public static boolean isPremiumValid() {
        return isActive() && !isKeyRejected();
    }

    public static LicenseClient getManager() {
        return premiumManager;
    }

    public static String getCustomerName() {
        // Returns the client's server id under this name, or a fixed placeholder when no client
        // exists.
        return premiumManager == null ? "unbekannt" : premiumManager.getServerId();
    }

    public static String getKey() {
        return premiumManager == null ? null : premiumManager.getPackKey();
    }

    public static String getStatusMessage() {
        return premiumManager == null ? "Premium nicht aktiviert" : premiumManager.getStatusReason();
    }

    /** Prüft einen Addon-Key über den LicenseClient. */
    public static LicenseClient.AddonAccess validateKey(String addonKey) {
        if (premiumManager == null) {
            // Without a client, every addon key is denied with a fixed reason code instead of
            // throwing.
            return new LicenseClient.AddonAccess(false, "PREMIUM_MANAGER_UNAVAILABLE");
        }
        return premiumManager.checkAddon(addonKey);
    }

/**
 * Each check below flags a setting whose value differs from the free default. Missing keys read as
 * that default, so an untouched config passes.
 */
private static void checkPremiumSettings(MinecraftGarbeno plugin, FileConfiguration cfg) {
    // warnPremiumFeature always returns true, so each "|=" simply marks the config bad after
    // logging.
    boolean badConfig = false;
    
            if (cfg.getBoolean("prefix.custom.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "prefix.custom.enabled", false);
        }
		
		if (cfg.getBoolean("combat.bossbar.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "combat.bossbar.enabled", false);
        }
	
		 // Combat-Death Sound erzwingen

        if (!Objects.equals(cfg.getString("combat-death-sound.sound", "minecraft:entity.wither.shoot"),
                            "minecraft:entity.wither.shoot")) {
            badConfig |= warnPremiumFeature(plugin, "combat-death-sound.sound", "minecraft:entity.wither.shoot");
        }

        if (!Objects.equals(cfg.getString("combat-death-particles.particle", "SCULK_SOUL"), "SCULK_SOUL")) {
            badConfig |= warnPremiumFeature(plugin, "combat-death-particles.particle", "SCULK_SOUL");
        }

        if (!Objects.equals(cfg.getString("normal-death-sound.sound", "minecraft:entity.wither.shoot"),
                            "minecraft:entity.wither.shoot")) {
            badConfig |= warnPremiumFeature(plugin, "normal-death-sound.sound", "minecraft:entity.wither.shoot");
        }

        if (!Objects.equals(cfg.getString("normal-death-particles.particle", "SCULK_SOUL"), "SCULK_SOUL")) {
            badConfig |= warnPremiumFeature(plugin, "normal-death-particles.particle", "SCULK_SOUL");
        }

        // Combat-Log immer kill-on-logout
        if (!cfg.getString("combat-log", "kill-on-logout").equalsIgnoreCase("kill-on-logout")) {
            badConfig |= warnPremiumFeature(plugin, "combat-log", "kill-on-logout");
        }

      if (cfg.getBoolean("linkedheart.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "linkedheart.enabled", false);
        }
		 if (cfg.getBoolean("linkedheart.include-offline-players", false)) {
            badConfig |= warnPremiumFeature(plugin, "linkedheart.include-offline-players", false);
        }
		
		 // Any positive limit counts as premium; zero or negative values pass.
		 if (cfg.getInt("duels.limit", 0) > 0)
            badConfig |= warnPremiumFeature(plugin, "duels.limit", 0);
			
		if (cfg.getBoolean("armorlock.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "armorlock.enabled", false);
        }
		if (cfg.getBoolean("armorlock.gui", false)) {
            badConfig |= warnPremiumFeature(plugin, "armorlock.gui", false);
        }
		if (cfg.getBoolean("texturepack.changedefaultpack", false)) {
            badConfig |= warnPremiumFeature(plugin, "texturepack.changedefaultpack", false);
        }
		if (cfg.getBoolean("glowing", false)) {
            badConfig |= warnPremiumFeature(plugin, "glowing", false);
        }
		if (cfg.getBoolean("graves.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "graves.enabled", false);
        }
		if (cfg.getBoolean("webhooks.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "webhooks.enabled", false);
        }
		if (cfg.getBoolean("relive.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "relive.enabled", false);
        }
		if (cfg.getBoolean("peacezones-enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "peacezones-enabled", false);
        }
			if (cfg.getBoolean("join-protection-enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "join-protection-enabled", false);
        }
		
		if (cfg.getBoolean("events-enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "events-enabled", false);
        }
		if (cfg.getBoolean("daily-playtime.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "daily-playtime.enabled", false);
        }
		if (cfg.getBoolean("change-default-icon", false)) {
            badConfig |= warnPremiumFeature(plugin, "change-default-icon", false);
        }
		// The check is inverted here because the free value is true, so turning announcements off
		// is flagged.
		if (!cfg.getBoolean("achievements.announce", true)) {
            badConfig |= warnPremiumFeature(plugin, "achievements.announce", true);
        }
		if (cfg.getBoolean("achievements.only_player", false)) {
            badConfig |= warnPremiumFeature(plugin, "achievements.only_player", false);
        }
		
		if (cfg.getBoolean("grablinghook.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "grablinghook.enabled", false);
        }
		if (cfg.getBoolean("horseHornTeleporter.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "horseHornTeleporter.enabled", false);
        }
		if (cfg.getBoolean("backbacks.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "backbacks.enabled", false);
        }
		if (cfg.getBoolean("playersleep.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "playersleep.enabled", false);
        }
		if (cfg.getBoolean("webpanel.enabled", false)) {
            badConfig |= warnPremiumFeature(plugin, "webpanel.enabled", false);
        }
		
		if (!cfg.getBoolean("addbossbar", true)) {
            badConfig |= warnPremiumFeature(plugin, "addbossbar", true);
        }
		
		if (cfg.getInt("bossbar-interval-seconds", 5) != 5)
            badConfig |= warnPremiumFeature(plugin, "bossbar-interval-seconds", 5);
		
		// Command settings are checked last, and they only ever set the flag, never clear it.
		if (ensureCommandSettings(plugin, cfg)) {
            badConfig = true;
        }
		



    if (badConfig) {
        Bukkit.getLogger().warning("[MinecraftGarbeno] Premium-Funktionen sind aktiviert, aber kein g\u00fcltiger Key vorhanden!");
        // Disabling comes after all the checks, so every offending setting is logged first.
        Bukkit.getPluginManager().disablePlugin(plugin);
    }
	// Runs whether or not the plugin was disabled: every time the key check fails, force-on-join
	// is set to true and the config is written back.
	cfg.set("texturepack.force-on-join", true);
	plugin.saveConfig();
	
}

    /**
     * Logs the path and the value it should have. The return is always true so callers can fold it
     * into a flag.
     */
    private static boolean warnPremiumFeature(MinecraftGarbeno plugin, String path, Object newValue) {
    plugin.getLogger().warning("Premiumfeature aktiv ohne Premium. \u00c4ndere " + path + " zu " + newValue + " in der config");
    return true;
}

	  /** Prüft, dass alle Befehle unter "commands" aktiviert sind, und warnt sonst. */
    private static boolean ensureCommandSettings(MinecraftGarbeno plugin, FileConfiguration cfg) {
        // Without a "commands" section nothing is checked and nothing is flagged.
        if (!cfg.isConfigurationSection("commands")) return false;
        boolean bad = false;
        for (String command : new String[]{
                "discord", "dc", "mobilestars", "fernsehheft",
                "youtube", "yt", "instagram", "insta",
                "tiktok", "paypal", "license", "version"
        }) {
            // Each of the twelve listed commands must be explicitly true; a missing entry reads as
            // false and is flagged.
            if (!cfg.getBoolean("commands." + command, false)) {
                bad |= warnPremiumFeature(plugin, "commands." + command, true);
            }
        }
        return bad;
    }
	
}
