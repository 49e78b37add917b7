/*
 * Bootstraps the plugin on a Bukkit server: onEnable fills in and migrates config.yml, creates the
 * shared managers, stores and listeners, registers them and the command executors, and starts
 * repeating tasks, while onDisable stops those tasks and saves the stores. Other classes reach the
 * shared objects through the getters, which return whatever onEnable assigned, so a getter can
 * yield null when a feature is switched off or startup stopped early. Setup is split by the
 * conflict check: objects created before it exist on every start that gets that far, later ones
 * only when no conflict is reported. Peace-zone cuboids are read from config into a list that
 * isInPeaceZone scans, and private helpers build the premium status text and log setup hints.
 */
package de.jalratia.minecrafthelden;

import app.ArmorLockManager;
import app.CombatManager;
import app.DeathEffectListener;
import app.DuelManager;
import app.EventManager;
import app.GlowManager;
import app.GraveManager;
import app.ItemGraveManager;
import app.JoinProtection;
import app.NameTagManager;
import app.PeaceZoneManager;
import app.PlayerSleepManager;
import app.DailyPlaytimeManager;
import app.SettingsManager;
import app.StartCountdown;
import app.ActionBarManager;

import carry.CarryCache;
import carry.CarryListener;
import carry.CarryRefreshTask;

import command.AnnounceCommand;
import command.BigAnnounceCommand;
import command.CombatCommand;
import command.DuelCommand;
import command.EventCommand;
import command.GarbenoCommand;
import command.LifesaverCommand;
import command.LifestealerCommand;
import command.LinkedHeartCommand;
import command.MclcCommand;
import command.PeaceZoneCommand;
import command.PlaytimeCommand;
import command.SettingsCommand;

import commands.PluginHubCommand;

import zalretec.AnnounceListener;
import zalretec.BigAnnounceListener;
import zalretec.DuelRequestListener;
import zalretec.LifesaverManager;
import zalretec.LifestealerManager;
import zalretec.LinkedHeartManager;
import zalretec.MendingBlocker;

import de.jalratia.minecrafthelden.external.placeholder.GarbenoPlaceholder;

import discord.DiscordWebhook;
import discordcmd.DiscordCommand;

import garbeno.CuboidRegion;
import garbeno.HeartGlyphs;
import garbeno.MessageUtils;
import garbeno.ServerIconUpdater;
import garbeno.TabCompletions;

import hunting.HuntingEvent;

import item.LifestealerItem;

import items.BackpackManager;
import items.GrapplingHookManager;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import leaves.BlockDistance;
import leaves.LeafDecayListener;

import license.LicenseClient;

import listener.AdvancementListener;
import listener.ArmorLockListener;
import listener.ArmorlockNoticeListener;
import listener.CombatCommandListener;
import listener.CombatDamageListener;
import listener.DeathListener;
import listener.DeathMessageListener;
import listener.GraveDeathListener;
import listener.GraveInteractListener;
import listener.JoinListener;
import listener.KillRewardListener;
import listener.LifesaverListener;
import listener.LinkedHeartListener;
import listener.LoginListener;
import listener.OfflineDummyListener;
import listener.PeaceZoneListener;
import listener.PvpListener;
import listener.QuitListener;
import listener.RestrictionListener;
import listener.SessionListener;
import listener.SpawnListener;
import listener.SpectatorListener;

import menu.ArmorLockServer;
import menu.HologramTask;
import menu.ReviveMenu;

import fenvinor.NpcClickListener;

import playerdata.DuelUsageStore;
import playerdata.LifeStore;
import playerdata.LinkedHeartStore;

import relive.ReliveListener;

import texturepack.TexturePackListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * The server calls onEnable and onDisable on this instance; the fields below are filled during
 * onEnable and handed out through the getters further down, so their values are only meaningful
 * after onEnable has reached the line that assigns them.
 */
public final class MinecraftGarbeno extends JavaPlugin {



    private static final String aesKey = "<AES_KEY>";
    private static final String aesInitVector = "<AES_INIT_VECTOR>";




    private static final String[] encryptedKeys = {
        "wqN0r9wRxtmD8tN7iGZJ5lWqAlrL0HgMgn0vKTFxLfU=",
        "ahxY3G6Cqk0n0XrN/6dO1fWVu2FfZ4KYDBQf+v08ZYU=",
        "XcEEC2p0o5DG2Pgrd0Zl1p07qxFQ+W5RkZ5M/3FGzXU=",
        "rKZ3Rr5XHT/5U7UjFQ5Qz0u0QChP8hC9tEqnlCnZkq0=",
        "+X1GJkRkb6FRxN4yR2h+fU8sWJ3q8j9mYVxQJ0aKp6I=",
        "iH5LwXW+X1P8N6+Wc8f4v1lqf3tZX6E7aGyk2ZfR2ZU=",
        "uD3PwEJrHb7JbK2M4XtqgF+e5YvQmWbGZ1H9hL5R0gM=",
        "DzQjHwE++aNk+H23F7VqxP1jY5sV6LR6T7u8tZQb2MI=",
        "jK4lO+fTqI0bq5T6MzvN8fY3Vj0GzX1Lx2u0bQpY8rM=",
        "vM2rJ0pX6wFqY7V1D9uTz2aH0jQyK9fE5cP8oL0n7rU="
    };


    // Manager
    private LifeStore lifeStore;
    /**
     * The stores and managers from here on are created after the conflict check in onEnable, so
     * they stay null when startup returns early there; onDisable null-checks each of them for that
     * reason.
     */
    private ActionBarManager actionBarManager;
    private LinkedHeartStore linkedHeartStore;
    private ReviveMenu reviveMenu;
    private NameTagManager nametagManager;
    private CombatManager combatManager;
    private DuelManager duelManager;

    private GraveManager graveManager;
    private KeepInventoryManager keepInventoryManager;
    /**
     * A second NameTagManager, separate from nametagManager: onEnable uses this one for the global
     * show/hide switch from nametags.enabled, and onDisable calls showNameTags on it again.
     */
    private NameTagManager nametagVisibility;

    /**
     * Created before the conflict check, so it exists on every start that gets that far and can be
     * shut down in onDisable.
     */
    private DiscordWebhook webhookNotifier;
    private ArmorLockManager armorLockManager;
    /**
     * Only assigned when carry.enabled is true; the carry listener and refresh task are registered
     * only when this is non-null.
     */
    private CarryCache carryManager;
    private StartCountdown startCountdown;
    private TexturePackListener texturePackServer;
    private SettingsManager settingsManager;
    private GlowManager glowManager;

    private LifesaverManager lifesaverManager;
    private LifestealerManager lifestealerManager;
    private LinkedHeartManager linkedHeartManager;
    private AnnounceCommand announceCommand;
    private BigAnnounceCommand bigAnnounceCommand;
    private CombatCommand combatCommand;
    private DuelCommand duelCommand;
    private GarbenoCommand garbenoCommand;
    private LinkedHeartCommand linkedHeartCommand;
    private SettingsCommand settingsCommand;

private LeafDecayListener instaLeafDecayListener;
private BlockDistance leafDecayHelper;
    private ArmorLockListener armorLockListener;
    private CombatCommandListener combatCommandListener;
    private CombatDamageListener combatDamageListener;
    private DeathListener deathListener;
    private DeathMessageListener deathMessageListener;
    private JoinListener joinListener;
    private OfflineDummyListener offlineDummyListener;
    private RestrictionListener restrictionListener;

    private LoginListener loginListener;

    private GraveDeathListener graveDeathListener;
    private SessionListener sessionListener;
    private ArmorlockNoticeListener armorlockNoticeListener;
    private QuitListener quitListener;
    private SpawnListener spawnListener;
    private SpectatorListener spectatorListener;
    private LinkedHeartListener linkedHeartListener;
    private PeaceZoneManager peaceZone;
    private TabCompletions tabCompletions;
    private AnnounceListener announceListener;
    private BigAnnounceListener bigAnnounceListener;
    private MendingBlocker mendingBlocker;
    private DuelRequestListener duelRequestListener;
    private HuntingEvent huntingEvent;
    private CarryListener carryListener;
    private CarryRefreshTask carryRefreshTask;
    private CarryCache carryCache;
    private NpcClickListener npcClickListener;
    private HologramTask hologramTask;
    private DiscordCommand discordCommand;
    private ArmorLockServer armorLockService;
    private DailyPlaytimeManager playtimeService;
    private PluginHubCommand pluginHubCommand;
    private DuelUsageStore duelUsageStore;
    private ItemGraveManager itemGraveManager;

    private BackpackManager backpackManager;
    private GrapplingHookManager grapplingHookManager;
    /**
     * Initialised eagerly so isInPeaceZone can run before loadPeaceZones and simply finds no
     * zones; loadPeaceZones clears and refills this same list instead of replacing it.
     */
    private List<CuboidRegion> peaceZones = new ArrayList<>();
    private EventManager eventManager;
    private JoinProtection joinProtection;
    private RandomTeleportManager randomTeleportManager;
    private DailyPlaytimeManager dailyPlaytimeManager;
    /**
     * Kept so onDisable can cancel the repeating player-count check and drop the reference.
     */
    private BukkitTask playerLimitTask;
    private BossBarAdvertiser bossBarAdvertiser;
    private PlayerSleepManager playerSleepManager;

    @Override
    public void onEnable() {
        final int PLUGIN_ID = 28861;
        // Copies the bundled config.yml into the data folder only when no file exists yet; an
        // existing file is left as it is.
        saveDefaultConfig();

        UpdateChecker updateChecker = new UpdateChecker(this);
        updateChecker.checkForUpdates();

        // Runs before the defaults below are registered, so the prefix is taken from what
        // config.yml holds at this moment.
        MessageUtils.loadPrefix(this);

        // These are read before the defaults and migrations below change the configuration, so
        // they reflect what the server owner wrote. When the misspelled anchor key is absent its
        // value falls back to true, but that value is only used if the key exists.
        boolean hasOldAnchorPvpKey = getConfig().isSet("diasbleanchorpvp");
        boolean oldAnchorPvpValue = getConfig().getBoolean("diasbleanchorpvp", true);
        boolean hasDebugKey = getConfig().isSet("debug");
        boolean oldDebugValue = getConfig().getBoolean("debug", false);
        boolean hasVersionKey = getConfig().isSet("version");

        // addDefault only supplies values for keys the file lacks; copyDefaults below writes them
        // into the live config. Example: a file with startingLives: 5 and no maxLives keeps 5 and
        // gains maxLives: 3.
        getConfig().addDefault("master-key", "");
        getConfig().addDefault("prefix.cling", "&f");
        getConfig().addDefault("prefix.text", "&6&l");
        getConfig().addDefault("prefix.custom.enabled", false);
        getConfig().addDefault("prefix.custom.custom", "&b[CustomPrefix]");
        getConfig().addDefault("nametags.enabled", true);
        getConfig().addDefault("startingLives", 3);
        getConfig().addDefault("maxLives", 3);
        getConfig().addDefault("combatduration", 30);
        getConfig().addDefault("combat-death-sound.enabled", true);
        getConfig().addDefault("combat-death-sound.sound", "minecraft:entity.wither.shoot");
        getConfig().addDefault("combat-death-sound.volume", 1.0);
        getConfig().addDefault("combat-death-sound.pitch", 1.0);
        getConfig().addDefault("combat-death-particles.enabled", true);
        getConfig().addDefault("combat-death-particles.particle", "SCULK_SOUL");
        getConfig().addDefault("combat-death-particles.amount", 10);
        getConfig().addDefault("combat-death-particles.offset-x", 0.5);
        getConfig().addDefault("combat-death-particles.offset-y", 0.25);
        getConfig().addDefault("combat-death-particles.offset-z", 0.5);
        getConfig().addDefault("combat-death-particles.speed", 0.0);
        getConfig().addDefault("normal-death-sound.enabled", false);
        getConfig().addDefault("normal-death-sound.sound", "minecraft:entity.wither.shoot");
        getConfig().addDefault("normal-death-sound.volume", 1.0);
        getConfig().addDefault("normal-death-sound.pitch", 1.0);
        getConfig().addDefault("normal-death-particles.enabled", false);
        getConfig().addDefault("normal-death-particles.particle", "SCULK_SOUL");
        getConfig().addDefault("normal-death-particles.amount", 10);
        getConfig().addDefault("normal-death-particles.offset-x", 0.5);
        getConfig().addDefault("normal-death-particles.offset-y", 0.25);
        getConfig().addDefault("normal-death-particles.offset-z", 0.5);
        getConfig().addDefault("normal-death-particles.speed", 0.0);
        getConfig().addDefault("combat-log", "kill-on-logout");
        getConfig().addDefault("hearts.use_font_glyphs", true);
        getConfig().addDefault("hearts.bar_0", "\uE916");
        getConfig().addDefault("hearts.bar_1", "\uE917");
        getConfig().addDefault("hearts.bar_2", "\uE918");
        getConfig().addDefault("hearts.bar_3", "\uE919");
        getConfig().addDefault("hearts.linked_icon", "\uE915");
        getConfig().addDefault("linkedheart.enabled", false);
        getConfig().addDefault("linkedheart.generate", "manuel");
        getConfig().addDefault("linkedheart.include-offline-players", false);
        getConfig().addDefault("carry.enabled", true);
        getConfig().addDefault("armorlock.enabled", false);
        getConfig().addDefault("armorlock.duration_seconds", 600);
        // Stored as a list of seconds; with the default 600-second lock the two entries are the
        // remaining times at which reminders are meant to fire.
        getConfig().addDefault("armorlock.reminders_seconds", Arrays.asList(300, 180));
        getConfig().addDefault("armorlock.minutes", 10);
        getConfig().addDefault("armorlock.cooldown", 30);
        getConfig().addDefault("duels.limit", 0);
        getConfig().addDefault("randomTeleport.radius", 5000);
        getConfig().addDefault("texturepack.force-on-join", true);
        getConfig().addDefault("texturepack.changedefaultpack", false);
        getConfig().addDefault("texturepack.default-pack", "texturepack.zip");
        getConfig().addDefault("texturepack.port", 8080);
        getConfig().addDefault("InstaLeafDecay.enabled", true);
        getConfig().addDefault("keepInventoryPercentageCombat", 0.5);
        getConfig().addDefault("keepInventoryPercentageNatural", 0.0);
        getConfig().addDefault("graves.enabled", false);
        getConfig().addDefault("graves.send_location_message", true);
        getConfig().addDefault("graves.hologram_text", "&7Grab von %player%");
        getConfig().addDefault("graves.armorstand_no_gravity", true);
        getConfig().addDefault("glowing", false);
        getConfig().addDefault("glow-duration-seconds", 60);
        getConfig().addDefault("discord-link", "https://discord.gg/deinserver");
        getConfig().addDefault("noopgap", true);
        getConfig().addDefault("nonether", true);
        getConfig().addDefault("Nototems", true);
        getConfig().addDefault("fireworkplacementallowed", false);
        getConfig().addDefault("nonetherite", true);
        getConfig().addDefault("fireworkCrossbowEnabled", false);
        getConfig().addDefault("allow-punch", false);
        getConfig().addDefault("allow-mending", false);
        getConfig().addDefault("grablinghook.cooldown-seconds", 2);
        getConfig().addDefault("villagerTradingDisabled", true);
        getConfig().addDefault("disableMaceDamage", true);
        getConfig().addDefault("disablecrystalpvp", true);
        getConfig().addDefault("disableanchorpvp", true);
        getConfig().addDefault("crystalcooldown", 60);
        getConfig().addDefault("anchorcooldown", 60);
        getConfig().addDefault("webhooks.enabled", false);
        getConfig().addDefault("webhooks.admin", "https://discord.com/api/webhooks/<WEBHOOK_ID>/<WEBHOOK_TOKEN>");
        getConfig().addDefault("webhooks.kills", "https://discord.com/api/webhooks/<WEBHOOK_ID>/<WEBHOOK_TOKEN>");
        getConfig().addDefault("commands.discord", true);
        getConfig().addDefault("commands.dc", true);
        getConfig().addDefault("commands.mobilestars", true);
        getConfig().addDefault("commands.fernsehheft", true);
        getConfig().addDefault("commands.youtube", true);
        getConfig().addDefault("commands.yt", true);
        getConfig().addDefault("commands.instagram", true);
        getConfig().addDefault("commands.insta", true);
        getConfig().addDefault("commands.tiktok", true);
        getConfig().addDefault("commands.paypal", true);
        getConfig().addDefault("commands.license", true);
        getConfig().addDefault("commands.version", true);
        getConfig().addDefault("relive.enabled", false);
        getConfig().addDefault("relive.auto", true);
        getConfig().addDefault("relive.pointsNeeded", 3);
        getConfig().addDefault("debugmode", false);
        getConfig().addDefault("combat.bossbar.enabled", false);
        getConfig().addDefault("achievements.announce", true);
        getConfig().addDefault("achievements.only_player", false);
        getConfig().addDefault("daily-playtime.enabled", false);
        getConfig().addDefault("daily-playtime.limit-minutes", 180);
        getConfig().addDefault("daily-playtime.check-interval-seconds", 30);
        // The host's default zone ID is captured when the key is first written; after saveConfig
        // it stays fixed in the file even if the host's zone later changes.
        getConfig().addDefault("daily-playtime.timezone", ZoneId.systemDefault().getId());
        getConfig().addDefault("daily-playtime.reset-at", "00:00");
        getConfig().addDefault("daily-playtime.kick-message", "&cDeine Spielzeit fuer heute ist aufgebraucht. Versuche es nach dem taeglichen Reset erneut. (%reset_in%)");
        getConfig().addDefault("daily-playtime.deny-join-message", "&cDeine Spielzeit fuer heute ist aufgebraucht. Du kannst erst nach dem taeglichen Reset wieder joinen. (%reset_in%)");
        getConfig().addDefault("daily-playtime.login-window.enabled", false);
        getConfig().addDefault("daily-playtime.login-window.start", "00:00");
        getConfig().addDefault("daily-playtime.login-window.end", "23:59");
        getConfig().addDefault("daily-playtime.login-window.deny-message", "&cJoinen ist aktuell nur zwischen %start% und %end% erlaubt.");
        // Makes the defaults part of the actual configuration so saveConfig writes every missing
        // key into config.yml.
        getConfig().options().copyDefaults(true);
        // The owner's value from the misspelled key wins over the new key. Example:
        // diasbleanchorpvp: false leads to disableanchorpvp: false, after which the old key is set
        // to null, which removes it from the file.
        if (hasOldAnchorPvpKey) {
            getConfig().set("disableanchorpvp", oldAnchorPvpValue);
        }
        if (hasOldAnchorPvpKey) {
            // Remove the legacy misspelled key
            getConfig().set("diasbleanchorpvp", null);
        }
        // The old debug flag can only switch debugmode on, never off. Example: debug: true with
        // debugmode: false yields debugmode: true; debug: false leaves debugmode untouched. The
        // old key is removed in both cases.
        if (hasDebugKey && !getConfig().getBoolean("debugmode", false) && oldDebugValue) {
            getConfig().set("debugmode", true);
        }
        if (hasDebugKey) {
            getConfig().set("debug", null);
        }
        // A version key in config.yml is dropped; the version shown in the log comes from the
        // plugin description instead.
        if (hasVersionKey) {
            getConfig().set("version", null);
        }
        // This is created before saveConfig and the early return below, so onDisable can shut it
        // down even if startup stops at the conflict check.
        // Without webhooks.enabled both URLs are left empty, which DiscordWebhook reads as not set.
        boolean webhooksEnabled = this.getConfig().getBoolean("webhooks.enabled", false);
        this.webhookNotifier = new DiscordWebhook(webhooksEnabled ? this.getConfig().getString("webhooks.admin", "") : "", webhooksEnabled ? this.getConfig().getString("webhooks.kills", "") : "");
        // Persists the defaults and migrations before later code reads config.yml from disk.
        saveConfig();
        // Rewritten on every start, so edits to that file in the data folder do not survive a
        // restart.
        writePremiumFeaturesDoc();
        warnTexturePackSetup();

        // Must come before the player-limit task and buildPremiumStatus, both of which query
        // PremiumManager.isActive.
        PremiumManager.init(this);

        // The command objects and listeners created here are only constructed; they are registered
        // after the conflict check, so a reported conflict leaves them unregistered.
        this.announceCommand = new AnnounceCommand();
        this.bigAnnounceCommand = new BigAnnounceCommand();
        this.combatCommand = new CombatCommand(this);
        this.duelCommand = new DuelCommand(this);
        this.garbenoCommand = new GarbenoCommand(this);
        this.linkedHeartCommand = new LinkedHeartCommand(this);
        this.settingsCommand = new SettingsCommand(this);
        this.instaLeafDecayListener = new LeafDecayListener();
        this.leafDecayHelper = new BlockDistance();
        this.armorLockListener = new ArmorLockListener(this);
        this.combatCommandListener = new CombatCommandListener(this);
        this.combatDamageListener = new CombatDamageListener(this);
        this.deathListener = new DeathListener(this);
        this.deathMessageListener = new DeathMessageListener(this);
        this.joinListener = new JoinListener(this);
        this.offlineDummyListener = new OfflineDummyListener(this);
        this.restrictionListener = new RestrictionListener(this);
        this.loginListener = new LoginListener(this);
        this.graveDeathListener = new GraveDeathListener(this);
        this.sessionListener = new SessionListener(this);
        this.armorlockNoticeListener = new ArmorlockNoticeListener(this);
        this.quitListener = new QuitListener(this);
        this.spawnListener = new SpawnListener(this);
        this.spectatorListener = new SpectatorListener(this);
        this.linkedHeartListener = new LinkedHeartListener(this);

        this.announceListener = new AnnounceListener(this);
        this.bigAnnounceListener = new BigAnnounceListener(this);
        this.mendingBlocker = new MendingBlocker(this);
        this.lifesaverManager = new LifesaverManager(this);
        this.lifestealerManager = new LifestealerManager(this);
        this.duelRequestListener = new DuelRequestListener(this);
        this.linkedHeartManager = new LinkedHeartManager(this);
        // These three start their own work right away, before the conflict check, which is why
        // onDisable stops each of them behind a null check.
        this.randomTeleportManager = new RandomTeleportManager(this);
        // Its join listener is registered here and unregistered in onDisable.
        this.randomTeleportManager.start();
        this.keepInventoryManager = new KeepInventoryManager(this);
        this.keepInventoryManager.start();
        this.bossBarAdvertiser = new BossBarAdvertiser(this);
        this.bossBarAdvertiser.start();

        HeartGlyphs.load(this);
        // Ohne Premium deaktiviert sich das Plugin bei mehr als 10 Spielern online
        playerLimitTask = Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (!PremiumManager.isActive() && Bukkit.getOnlinePlayers().size() > 10) {
                getLogger().warning("Spielerlimit überschritten. Plugin wird deaktiviert!");
                Bukkit.getPluginManager().disablePlugin(this);
            }
        }, 100L, 100L);

        // Created before the conflict check; only the playtime checks themselves are started later
        // through startChecks.
        this.settingsManager = new SettingsManager(this);
        this.dailyPlaytimeManager = new DailyPlaytimeManager(this);

        // 1. Confilikt Checker
        if (ConflictChecker.checkForConflicts(this)) return;

        // 2. DebugReporter
        if (getConfig().getBoolean("debugmode", false)) {
            // Only sent when debugmode is on, which includes the case migrated from the old debug
            // key above.
            new DebugReporter(this).sendDebugReport();
        }

        // 3. PlaceholderAPI
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            // Checked once during enable; placeholders are registered only if that plugin is
            // already enabled at this point.
            new GarbenoPlaceholder(this).register();
        }
        // Since the default was copied in above, a missing key reads as true here.
        if (getConfig().getBoolean("InstaLeafDecay.enabled")) {
            getServer().getPluginManager().registerEvents(new LeafDecayListener(), this);
            getLogger().info("InstaLeafDecay aktiviert!");
        } else {
            getLogger().info("InstaLeafDecay deaktiviert.");
        }
        // The persistent stores are created only after the conflict check; onDisable saves them
        // only if they exist.
        this.lifeStore = new LifeStore(this);
        this.actionBarManager = new ActionBarManager(this);
        this.linkedHeartStore = new LinkedHeartStore(this);
        this.reviveMenu = new ReviveMenu(this);
        this.nametagManager = new NameTagManager(this);
        this.duelManager = new DuelManager(this);

        this.graveManager = new GraveManager(this);
        this.nametagVisibility = new NameTagManager(this);
        // Starts the texture pack server right away; onDisable stops it.
        this.texturePackServer = new TexturePackListener(this);
        this.texturePackServer.start();
        this.glowManager = new GlowManager(this);
        this.combatManager = new CombatManager(this);
        // Kept local and passed to both LifestealerCommand and KillRewardListener, so the command
        // and the kill reward share one instance.
        LifestealerItem lifestealerItem = new LifestealerItem(this);
        this.backpackManager = new BackpackManager(this);
        this.grapplingHookManager = new GrapplingHookManager(this);
        this.playerSleepManager = new PlayerSleepManager(this);

        // armorLockManager stays null when this is off; both the ArmorLockListener registration
        // and onDisable test for that null.
        if (getConfig().getBoolean("armorlock.enabled", true)) {
            this.armorLockManager = new ArmorLockManager(this);
        }

        // When carry is off no CarryCache exists, so neither the carry listener nor the per-tick
        // refresh task is set up further down.
        if (getConfig().getBoolean("carry.enabled", true)) {
            this.carryManager = new CarryCache(this);
        }

        this.startCountdown = new StartCountdown(this);

        this.itemGraveManager = new ItemGraveManager(this);
        this.joinProtection = new JoinProtection(this);
        // The join protection task starts here and is stopped in onDisable.
        this.joinProtection.startTask();
        this.eventManager = new EventManager(this);

        // events-enabled has no registered default, so the hunting event is only created when the
        // key is set to true in config.yml.
        if (getConfig().getBoolean("events-enabled", false)) {
            this.huntingEvent = new HuntingEvent(this);
        }

        // Started only after the conflict check; onDisable shuts the manager down whether or not
        // this line was reached.
        this.dailyPlaytimeManager.startChecks();
        // Fills peaceZones from the peacezones section; until this line isInPeaceZone always
        // answers false.
        loadPeaceZones();

        // Needs itemGraveManager, so it must follow the creation of that manager above.
        getServer().getPluginManager().registerEvents(new GraveInteractListener(itemGraveManager), this);
        getServer().getPluginManager().registerEvents(new LifesaverListener(this), this);
        // Lets the plugin send plugin messages on the channel named here; without this
        // registration, outgoing messages on that channel are rejected by the server.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
        getServer().getPluginManager().registerEvents(loginListener, this);
        getServer().getPluginManager().registerEvents(deathListener, this);
        getServer().getPluginManager().registerEvents(spectatorListener, this);
        getServer().getPluginManager().registerEvents(combatDamageListener, this);
        getServer().getPluginManager().registerEvents(deathMessageListener, this);
        getServer().getPluginManager().registerEvents(offlineDummyListener, this);
        getServer().getPluginManager().registerEvents(quitListener, this);
        getServer().getPluginManager().registerEvents(joinListener, this);
        getServer().getPluginManager().registerEvents(restrictionListener, this);


        // Throwable is caught, not just Exception, because loading this listener can fail with an
        // Error such as a missing class when the NPC plugin it depends on is absent; startup then
        // continues without NPC dummies.
        try {
            getServer().getPluginManager().registerEvents(new NpcClickListener(this), this);
        } catch (Throwable ex) {
            getLogger().warning("FancyNPCs nicht gefunden – Die Dummy-Funktion mit FancyNPCs ist deaktiviert.");
            getLogger().warning("Installiere das FancyNPCs-Plugin, wenn du NPCs als Dummys nutzen möchtest.");
        }

        getServer().getPluginManager().registerEvents(sessionListener, this);
        getServer().getPluginManager().registerEvents(linkedHeartListener, this);
        getServer().getPluginManager().registerEvents(combatCommandListener, this);
        getServer().getPluginManager().registerEvents(armorlockNoticeListener, this);
        getServer().getPluginManager().registerEvents(graveDeathListener, this);
        getServer().getPluginManager().registerEvents(lifesaverManager, this);
        getServer().getPluginManager().registerEvents(lifestealerManager, this);
        getServer().getPluginManager().registerEvents(linkedHeartManager, this);
        getServer().getPluginManager().registerEvents(mendingBlocker, this);
        getServer().getPluginManager().registerEvents(new PvpListener(this), this);
        // Takes the combat manager through the getter, so combatManager must already be assigned
        // above.
        getServer().getPluginManager().registerEvents(new DeathEffectListener(this, getCombatManager()), this);
        getServer().getPluginManager().registerEvents(new AdvancementListener(this), this);
        // getCommand returns null for a command not declared in the plugin description; every null
        // check below skips such a command instead of failing.
        PluginCommand lifesaverCmd = getCommand("lifesaver");
        if (lifesaverCmd != null) {
            lifesaverCmd.setExecutor(new LifesaverCommand(this));
        }
        PluginCommand mclcCmd = getCommand("mclc");
        if(mclcCmd != null) {
            mclcCmd.setExecutor(new MclcCommand());
        }

        if (armorLockManager != null) {
            getServer().getPluginManager().registerEvents(armorLockListener, this);
        }

        // --- PluginHub & Licence Command Registrierung (für Autocomplete) ---
        this.pluginHubCommand = new PluginHubCommand(this);
        // pluginhub, phub and license all share one PluginHubCommand instance as executor and tab
        // completer.
        if (getCommand("pluginhub") != null) {
            getCommand("pluginhub").setExecutor(pluginHubCommand);
            getCommand("pluginhub").setTabCompleter(pluginHubCommand);
        }
        if (getCommand("phub") != null) {
            getCommand("phub").setExecutor(pluginHubCommand);
            getCommand("phub").setTabCompleter(pluginHubCommand);
        }
        if (getCommand("license") != null) {
            getCommand("license").setExecutor(pluginHubCommand);
            getCommand("license").setTabCompleter(pluginHubCommand);
        }

        PluginCommand lifestealerCmd = getCommand("lifestealer");
        if (lifestealerCmd != null) {
            LifestealerCommand lifestealerCommand = new LifestealerCommand(this, lifestealerItem);
            lifestealerCmd.setExecutor(lifestealerCommand);
            lifestealerCmd.setTabCompleter(lifestealerCommand);
        }
        // Uses the same lifestealerItem instance as the lifestealer command above.
        Bukkit.getPluginManager().registerEvents(new KillRewardListener(this, lifestealerItem), this);
        new ServerIconUpdater(this).applyServerIcon();
        getServer().getPluginManager().registerEvents(spawnListener, this);
        if (carryManager != null) {
            getServer().getPluginManager().registerEvents(new CarryListener(carryManager), this);
            // Runs with no delay and a period of one tick, so the carry state is refreshed on
            // every server tick.
            new CarryRefreshTask(carryManager).runTaskTimer(this, 0L, 1L);
        }

        PluginCommand garbenoCmd = getCommand("garbeno");
        if (garbenoCmd != null) {
            GarbenoCommand garbenoCmdExecutor = new GarbenoCommand(this);
            garbenoCmd.setExecutor(garbenoCmdExecutor);
            garbenoCmd.setTabCompleter(garbenoCmdExecutor);
        }


        PluginCommand spielzeitCmd = getCommand("spielzeit");
        if (spielzeitCmd != null) {spielzeitCmd.setExecutor(new PlaytimeCommand(this));}
        // peacezones-enabled has no registered default and falls back to true; the
        // PeaceZoneManager made here is only held by the command and listener it is passed to.
        if (getConfig().getBoolean("peacezones-enabled", true)) {
            PeaceZoneManager peaceZoneManager = new PeaceZoneManager(this);
            PluginCommand peaceZoneCmd = getCommand("friedenszone");
            if (peaceZoneCmd != null) {
                peaceZoneCmd.setExecutor(new PeaceZoneCommand(this, peaceZoneManager));
            }
            getServer().getPluginManager().registerEvents(new PeaceZoneListener(this, peaceZoneManager), this);
        }

        // AUTOCOMPLETE AKTIVIEREN
        EventCommand eventCommandExecutor = new EventCommand(this);
        PluginCommand eventCmd = getCommand("event");
        if (eventCmd != null) {
            eventCmd.setExecutor(eventCommandExecutor);
            eventCmd.setTabCompleter(eventCommandExecutor);
        }

        // discordCommand is only assigned when the command is declared, so the field stays null
        // otherwise.
        PluginCommand discordCmd = getCommand("discord");
        if (discordCmd != null) {
            this.discordCommand = new DiscordCommand(this);
            discordCmd.setExecutor(this.discordCommand);
        }
        PluginCommand settingsCmd = getCommand("settings");
        if (settingsCmd != null) {
            settingsCmd.setExecutor(new SettingsCommand(this));
        }
        PluginCommand linkedheartCmd = getCommand("linkedheart");
        if(linkedheartCmd != null){
            linkedheartCmd.setExecutor(new LinkedHeartCommand(this));
        }
        PluginCommand combatCmd = getCommand("combat");
        if (combatCmd != null) {
            CombatCommand combatCmdExecutor = new CombatCommand(this);
            combatCmd.setExecutor(combatCmdExecutor);
            combatCmd.setTabCompleter(combatCmdExecutor);
        }

        PluginCommand duelCmd = getCommand("duel");
        if (duelCmd != null) {
            DuelCommand duelCmdExecutor = new DuelCommand(this);
            duelCmd.setExecutor(duelCmdExecutor);
            duelCmd.setTabCompleter(duelCmdExecutor);
        }
        PluginCommand announceCmd = getCommand("announce");
        if (announceCmd != null) {
            announceCmd.setExecutor(new AnnounceCommand());
        }
        PluginCommand bigannounceCmd = getCommand("bigannounce");
        if (bigannounceCmd != null) {
            bigannounceCmd.setExecutor(new BigAnnounceCommand());
        }

        // The timers start last, after every listener they interact with has been registered.
        combatManager.startCombatTimer();
        actionBarManager.start();
        graveManager.start();
        boolean nametagsEnabled = getConfig().getBoolean("nametags.enabled", true);
        // Name tag failures are swallowed so that a problem there cannot abort the rest of
        // onEnable.
        try {
            if (nametagsEnabled) {
                nametagVisibility.showNameTags();
            } else {
                nametagVisibility.hideNameTags();
            }
            nametagVisibility.refresh();
        } catch (Throwable ignored) {}

        try {
            // Covers players already online when the plugin enables; each player has an own try
            // block, so one failure does not stop the loop for the others.
            getServer().getOnlinePlayers().forEach(p -> {
                try {
                    if (nametagManager.needsRefresh(p)) {
                        nametagManager.refresh(p);
                    }
                } catch (Throwable ignored) {}
            });
        } catch (Throwable ignored) {}


        // 6. LOGGING
        getLogger().info("======================================");
        getLogger().info("  Garbeno Plugin v" + getDescription().getVersion());
        getLogger().info("  Developed by: " + String.join(", ", getDescription().getAuthors()));
        getLogger().info("  Status: Enabled ✓");
        // Computed once and reused for both the banner line and the warning below, so both show
        // the same text.
        String premiumStatus = buildPremiumStatus();
        getLogger().info("  Premium: " + premiumStatus);
        getLogger().info("======================================");

        if (!PremiumManager.isActive()) {
            getLogger().warning("Premium ist nicht aktiv: " + premiumStatus);
            getLogger().warning("Trage einen gültigen Key unter 'master-key' in der config.yml ein.");
        }

        // Constructed last and not kept in a field.
        new ReliveListener(this);
    }

    @Override
    public void onDisable() {
        if (randomTeleportManager != null) randomTeleportManager.stop();

        if (keepInventoryManager != null) keepInventoryManager.stop();
        if (bossBarAdvertiser != null) bossBarAdvertiser.stop();
        // Cancelled and cleared, so a repeated shutdown finds null and does nothing.
        if (playerLimitTask != null) {
            playerLimitTask.cancel();
            playerLimitTask = null;
        }
        if (texturePackServer != null) texturePackServer.stop();
        if (actionBarManager != null) actionBarManager.stop();
        if (combatManager != null) combatManager.clearAll();
        if (graveManager != null) graveManager.stop();
        if (joinProtection != null) joinProtection.stopTask();

        if (webhookNotifier != null) webhookNotifier.shutdown();
        if (armorLockManager != null) armorLockManager.shutdown();
        if (dailyPlaytimeManager != null) dailyPlaytimeManager.shutdown();

        // Shows name tags again so a disabled plugin does not leave them hidden; errors are
        // ignored so shutdown continues.
        try {if (nametagVisibility != null) {getNametagVisibility().showNameTags();}
        } catch (Throwable ignored) {}

        // Saves the life, linked-heart and backpack data; a store that was never created because
        // startup returned early is skipped.
        if (lifeStore != null) lifeStore.save();
        if (linkedHeartStore != null) linkedHeartStore.save();
        if (backpackManager != null) backpackManager.save();
        try {
            if (startCountdown != null) startCountdown.stop();
        } catch (Throwable ignored) {}

        this.glowManager = null;
        // PremiumManager is shut down after every feature that might still query it has been
        // stopped.
        PremiumManager.shutdown(this);

        getLogger().info("======================================");
        getLogger().info("  Garbeno Plugin Disabled X");
        getLogger().info("======================================");
    }

    /**
     * Rebuilds the zone list from config. Each child key of peacezones becomes one CuboidRegion; a
     * missing name falls back to the key, world to "world", enabled to true, and coordinates to 0
     * except y2, which falls back to 256.
     */
    public void loadPeaceZones() {
        peaceZones.clear();

        // Without a peacezones section the list stays empty after the clear, and isInPeaceZone
        // answers false for every location.
        if (getConfig().isConfigurationSection("peacezones")) {
            for (String key : getConfig().getConfigurationSection("peacezones").getKeys(false)) {
                ConfigurationSection section = getConfig().getConfigurationSection("peacezones." + key);
                // Skips children that are plain values instead of sections, such as a stray scalar
                // under peacezones.
                if (section == null) continue;

                String name = section.getString("name", key);
                boolean enabled = section.getBoolean("enabled", true);
                String worldName = section.getString("world", "world");

                int x1 = section.getInt("x1", 0);
                int y1 = section.getInt("y1", 0);
                int z1 = section.getInt("z1", 0);

                int x2 = section.getInt("x2", 0);
                // Example: a zone that only sets x1, z1, x2 and z2 spans heights 0 to 256.
                int y2 = section.getInt("y2", 256);
                int z2 = section.getInt("z2", 0);

                peaceZones.add(new CuboidRegion(
                        name,
                        enabled,
                        worldName,
                        x1, y1, z1,
                        x2, y2, z2
                ));
            }
        }
    }

    /**
     * The getters return the field as it stands, so they can be null when the matching object was
     * not created during onEnable.
     */
    public LifeStore getLifeStore() { return lifeStore; }
    public ActionBarManager getActionBarManager() { return actionBarManager; }
    public LinkedHeartStore getLinkedHeartStore() { return linkedHeartStore; }
    public DeathListener getDeathListener() { return deathListener; }
    public ReviveMenu getReviveMenu() { return reviveMenu; }
    public NameTagManager getNametagManager() { return nametagManager; }
    public CombatManager getCombatManager() { return combatManager; }
    public DuelManager getDuelManager() { return duelManager; }


    public GraveManager getGraveManager() { return graveManager; }
    public NameTagManager getNametagVisibility() { return nametagVisibility; }
    /**
     * Null when armorlock.enabled was false at enable time.
     */
    public ArmorLockManager getArmorLockManager() { return armorLockManager; }
    public SettingsManager getSettingsManager() { return settingsManager; }
    public StartCountdown getStartCountdown() { return startCountdown; }
    public GlowManager getGlowManager() { return glowManager; }
    public LifesaverManager getLifesaverManager() { return lifesaverManager; }
    public LifestealerManager getLifestealerManager() { return lifestealerManager; }
    public LinkedHeartManager getLinkedHeartManager() { return linkedHeartManager; }
   public DiscordWebhook getWebhookNotifier(){
        return webhookNotifier;
   }

    public ItemGraveManager getItemGraveManager() {
        return itemGraveManager;
    }

    public BackpackManager getBackpackManager() { return backpackManager; }
    public GrapplingHookManager getGrapplingHookManager() { return grapplingHookManager; }
    public JoinProtection getJoinProtection() { return joinProtection; }
    public EventManager getEventManager() { return eventManager; }
    public DailyPlaytimeManager getDailyPlaytimeManager() { return dailyPlaytimeManager; }
    public BossBarAdvertiser getBossBarAdvertiser() { return bossBarAdvertiser; }
    public PlayerSleepManager getPlayerSleepManager() { return playerSleepManager; }
    public RandomTeleportManager getRandomTeleportManager() { return randomTeleportManager; }
    /**
     * Returns what PremiumManager holds, which can be null; buildPremiumStatus checks for that
     * case.
     */
    public LicenseClient getLicenseInfo() { return PremiumManager.getManager(); }

    /**
     * Reads debugmode on every call, so a changed value takes effect once the configuration in
     * memory is updated, without restarting.
     */
    public void debugLog(String message) {
        if (!getConfig().getBoolean("debugmode", false)) return;
        getLogger().info("[DEBUG] " + message);
    }

    /**
     * Negative values are clamped to zero. Example: a radius of -100 in config gives 0, and a
     * missing key gives 5000.
     */
    public int getRandomTeleportRadius() {
        return Math.max(0, getConfig().getInt("randomTeleport.radius", 5000));
    }

    /**
     * Read on every call, so it follows the current configuration instead of the value present at
     * enable time.
     */
    public boolean isLinkedHeartEnabled() {
        return getConfig().getBoolean("linkedheart.enabled", true);
    }

    /**
     * Both conditions must hold: with premium inactive this is false even when
     * include-offline-players is true.
     */
    public boolean isLinkedHeartOfflineIncluded() {
        return PremiumManager.isActive() && getConfig().getBoolean("linkedheart.include-offline-players", false);
    }

    /**
     * Linear scan over the loaded zones that stops at the first region whose contains accepts the
     * location.
     */
    public boolean isInPeaceZone(Location loc) {
        for (CuboidRegion region : peaceZones) {
            if (region.contains(loc)) return true;
        }
        return false;
    }

    /**
     * Inactive premium reports a translated reason; a permanent key reports Dauerhaft; a temp key
     * reports the remaining time, recomputed from the expiry timestamp when the reported remaining
     * time is not positive.
     */
    private String buildPremiumStatus() {
        LicenseClient info = PremiumManager.getManager();
        if (!PremiumManager.isActive()) {
            // With no license client at all, the reason is the same as for a missing key.
            String reason = info != null ? describeKeyError(info.getStatusReason()) : "Kein Key konfiguriert";
            return "Inaktiv (" + reason + ")";
        }
        if (info == null) {
            return "Inaktiv (unbekannter Fehler)";
        }
        if (!info.isTempKey()) {
            return "Aktiv (Dauerhaft)";
        }
        long remainingMillis = info.getRemainingMillis();
        if (remainingMillis <= 0) {
            long expiresAt = info.getExpiresAt();
            if (expiresAt <= 0) {
                return "Aktiv (Temp-Key)";
            }
            // Ablaufzeit kann in Sekunden oder Millisekunden vorliegen
            long expiresAtMillis = expiresAt > 1_000_000_000_000L ? expiresAt : expiresAt * 1000L;
            remainingMillis = expiresAtMillis - System.currentTimeMillis();
        }
        // Reached both when the reported remaining time was positive and when it was recomputed; a
        // recomputed value that is still not positive means the temp key has expired.
        if (remainingMillis <= 0) {
            return "Aktiv (Temp-Key, abgelaufen)";
        }
        return "Aktiv (Temp-Key, läuft ab in: " + formatRemainingTime(remainingMillis) + ")";
    }

    /**
     * Known codes are matched after upper-casing and trimming, so " key_expired " maps to the
     * expired message. Anything else is checked in lower case for a missing-master-key hint or a
     * server error; otherwise the reason is returned unchanged. Null or blank counts as no key
     * configured.
     */
    private String describeKeyError(String reason) {
        if (reason == null || reason.isBlank()) {
            return "Kein Key konfiguriert";
        }
        switch (reason.toUpperCase(Locale.ROOT).trim()) {
            case "KEY_NOT_FOUND":
                return "Key nicht gefunden – bitte Key prüfen";
            case "KEY_DISABLED":
                return "Key wurde deaktiviert";
            case "KEY_EXPIRED":
                return "Temp-Key ist abgelaufen";
            case "KEY_NOT_CHECKED_IN":
                return "Key ist nicht eingecheckt";
            case "KEY_ALREADY_IN_USE":
                return "Key wird bereits auf einem anderen Server genutzt";
            case "KEY_BLOCKED":
                return "Key ist gesperrt";
            case "ADDON_NOT_ALLOWED":
                return "Addon-Zugriff verweigert";
            case "SERVER_BLOCKED":
                return "Dieser Server ist gesperrt";
            case "INVALID_REQUEST":
                return "Ungültige Anfrage an den Keyserver";
            case "PREMIUM_MANAGER_UNAVAILABLE":
                return "Premium-System nicht verfügbar";
            case "OK":
                return "OK";
            default:
                if (reason.toLowerCase(Locale.ROOT).contains("master-key fehlt")
                        || reason.toLowerCase(Locale.ROOT).contains("master_key")) {
                    return "Kein Key in der config.yml eingetragen";
                }
                // Example: "HTTP 503" starts with "http " once lower-cased and becomes "Keyserver
                // nicht erreichbar (HTTP 503)", keeping the original text inside the parentheses.
                if (reason.toLowerCase(Locale.ROOT).startsWith("http ")) {
                    return "Keyserver nicht erreichbar (" + reason + ")";
                }
                if (reason.toLowerCase(Locale.ROOT).startsWith("keyserver fehler")) {
                    return "Keyserver nicht erreichbar";
                }
                return reason;
        }
    }

    /**
     * Splits the time into whole days, hours and minutes, truncating every part and dropping
     * seconds. Example: 90_061_000 ms is 90_061 s, giving "1d 1h 1m"; anything under a minute
     * gives "0m".
     */
    private String formatRemainingTime(long millis) {
        long totalSeconds = millis / 1000L;
        long days = totalSeconds / 86400L;
        long hours = (totalSeconds % 86400L) / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        if (days > 0) {
            return days + "d " + hours + "h " + minutes + "m";
        }
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        return minutes + "m";
    }

    /**
     * Logged on every start, whatever the texture pack settings are. texturepack.host has no
     * registered default, so the message shows example.com until the owner sets a host.
     */
    private void warnTexturePackSetup() {
        String host = getConfig().getString("texturepack.host", "example.com");
        int port = getConfig().getInt("texturepack.port", 8080);
        String serverIp = resolveServerIp();

        getLogger().warning("Texturepack-Hinweis: Um Garbeno korrekt zu spielen, musst du das Texturepack sauber aufsetzen.");
        getLogger().warning("Gehe in die Config unter texturepack und setze bei port einen freien Port, z.B. " + port + ".");
        getLogger().warning("Setze bei host deine Server-Domain oder IP, aktuell: " + host + " (Server-IP: " + serverIp + ").");
    }

    /**
     * Prefers the IP the server is configured to bind to; when that is empty, as when binding all
     * interfaces, it falls back to the local host address, and any lookup failure yields
     * "unbekannt".
     */
    private String resolveServerIp() {
        String ip = Bukkit.getIp();
        if (ip != null && !ip.isBlank()) {
            return ip;
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "unbekannt";
        }
    }

    /**
     * Builds the text in memory and writes it to PREMIUM_FEATURES.md in the data folder, replacing
     * any earlier content. createDirectories covers a data folder that does not exist yet; a write
     * failure is only logged, so startup continues.
     */
    private void writePremiumFeaturesDoc() {
        Path path = getDataFolder().toPath().resolve("PREMIUM_FEATURES.md");
        String content = String.join("\n",
                "# MinecraftGarbeno Premium Features",
                "",
                "Diese Datei wird beim Plugin-Start automatisch erzeugt.",
                "Sie erklaert die Premium-Features LinkedHeart, Lifesaver und Lifestealer kurz fuer Serverteams.",
                "",
                "## LinkedHeart",
                "- Aktivierung: linkedheart.enabled",
                "- Verbindet zwei Spieler dauerhaft miteinander.",
                "- Fällt ein Spieler auf 0 Herzen, kann der verlinkte Partner ihn einmalig wiederbeleben.",
                "- Die Daten liegen in linkedhearts.yml.",
                "",
                "## Lifesaver",
                "- Aktivierung: lifesaver-enabled",
                "- Das Item verhindert einen Herzverlust genau einmal und verbraucht sich danach.",
                "- Ausgabe ueber /lifesaver give <player>.",
                "",
                "## Lifestealer",
                "- Aktivierung: lifestealer-enabled",
                "- Spezialitem fuer Events oder Rewards.",
                "- Ausgabe ueber /lifestealer give <player>.",
                "- Das Verhalten wird ueber Listener und Item-Metadaten im Plugin gesteuert.",
                "",
                "## Hinweis",
                "- KEYSERVER_INTEGRATION.md wird absichtlich nicht beim Plugin-Start erzeugt.",
                "- Diese Datei bleibt eine Entwicklungsdokumentation im Projekt und keine Runtime-Datei im Pluginordner.",
                ""
        );
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, content);
        } catch (IOException e) {
            getLogger().warning("Konnte PREMIUM_FEATURES.md nicht schreiben: " + e.getMessage());
        }
    }
}
