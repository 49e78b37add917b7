/*
 * Handles the /garbeno admin command and its tab completion for a Bukkit server plugin. onCommand
 * lowercases the first argument and switches on it to subcommands that change stored lives, revive
 * players, manage linked-heart pairs, toggle nametags, run a start countdown, reload
 * configuration, hand out items and adjust daily playtime. The longer item and playtime branches
 * are handed to helper methods. All state lives behind the plugin object given to the constructor,
 * whose config, stores and managers each branch reads and writes. Item grants and playtime changes
 * are also reported through logAction, and onTabComplete suggests values for the first arguments
 * before falling back to a shared completer.
 */
package command;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import de.jalratia.minecrafthelden.PremiumManager;

import items.BackpackManager;
import items.GrapplingHookManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import util.Chat;
import garbeno.MessageUtils;
import garbeno.TabCompletions;

/**
 * Acts as both executor and tab completer and keeps no state besides the plugin reference, so one
 * instance can serve every sender.
 */
public class GarbenoCommand implements CommandExecutor, TabCompleter {
    /**
     * Source of every store, manager and config value the subcommands use; this class caches none
     * of them, so each command reads the current config and stores.
     */
    private final MinecraftGarbeno plugin;
    public GarbenoCommand(MinecraftGarbeno plugin) { this.plugin = plugin; }

    // Forwards an executed admin command to the Discord admin webhook; failures are ignored
    private void logAction(CommandSender sender, String cmd, String details) {
        // A null sender is logged as the console name and null details become an empty string. The
        // catch swallows any error, including a failing webhook, so logging cannot abort a command
        // whose effect already happened. Only giveItem and handlePlaytime call this.
        try {
            if (plugin.getWebhookNotifier() != null) {
                String who = (sender != null ? sender.getName() : "Konsole");
                plugin.getWebhookNotifier().logAdminAction(who, cmd, details == null ? "" : details);
            }
        } catch (Throwable ignored) { }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments only the usage list is shown. Every path in this method returns true,
        // so Bukkit never prints the command's own usage text.
        if (args.length == 0) {
            Chat.send(sender, "&cNutze: /garbeno <addlive|removelive|setlives|checklives|resetall|revive|linkedheart|nametags|countdown|reload|playtime|giveitem|premium|download>");
            return true;
        }

        // Lowercased before the switch, so subcommand names are case-insensitive; check, give and
        // giveitem are aliases that share a case body with checklives and giveitem.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "addlive": {
                if (args.length != 3) {
                    Chat.send(sender, "&c/garbeno addlive <Spieler> <Anzahl>"); return true;
                }
                // Bukkit.getPlayer only finds online players and also accepts a unique name
                // prefix, so lives can only be changed for online targets here, unlike revive,
                // which accepts offline players.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) { Chat.send(sender, "&cSpieler nicht gefunden!"); return true; }
                int amount;
                // The amount is not range-checked: a negative number is added as it stands and
                // lowers the lives, e.g. 3 current lives and -1 store 2.
                try { amount = Integer.parseInt(args[2]); } catch (NumberFormatException e) { Chat.send(sender, "&cUngültige Zahl!"); return true; }
                int current = plugin.getLifeStore().getLives(target.getUniqueId());
                plugin.getLifeStore().setLives(target.getUniqueId(), current + amount);
                Chat.send(sender, "&a" + target.getName() + " hat " + amount + " Herzen erhalten."); return true;
            }
            case "removelive": {
                if (args.length != 3) {
                    Chat.send(sender, "&c/garbeno removelive <Spieler> <Anzahl>"); return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) { Chat.send(sender, "&cSpieler nicht gefunden!"); return true; }
                int amount;
                try { amount = Integer.parseInt(args[2]); } catch (NumberFormatException e) { Chat.send(sender, "&cUngültige Zahl!"); return true; }
                int current = plugin.getLifeStore().getLives(target.getUniqueId());
                // Lives are floored at zero: with 2 lives and amount 5 the stored value is max(0,
                // -3) = 0, while the message still reports the requested 5.
                int newLives = Math.max(0, current - amount);
                plugin.getLifeStore().setLives(target.getUniqueId(), newLives);
                Chat.send(sender, "&a" + target.getName() + " hat " + amount + " Herzen verloren."); return true;
            }
            case "setlives": {
                if (args.length != 3) {
                    Chat.send(sender, "&c/garbeno setlives <Spieler> <Anzahl>"); return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) { Chat.send(sender, "&cSpieler nicht gefunden!"); return true; }
                int amount;
                try { amount = Integer.parseInt(args[2]); } catch (NumberFormatException e) { Chat.send(sender, "&cUngültige Zahl!"); return true; }
                // Overwrites the count without reading the current value; any parsed integer,
                // negative included, is passed to the store.
                plugin.getLifeStore().setLives(target.getUniqueId(), amount);
                Chat.send(sender, "&a" + target.getName() + " hat nun " + amount + " Herzen."); return true;
            }
            case "checklives":
            case "check": {
                if (args.length != 2) {
                    Chat.send(sender, "&c/garbeno checklives <Spieler>"); return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) { Chat.send(sender, "&cSpieler nicht gefunden!"); return true; }
                int lives = plugin.getLifeStore().getLives(target.getUniqueId());
                Chat.send(sender, "&a" + target.getName() + " hat &f" + lives + " &aHerzen."); return true;
            }
            case "resetall": {
                // Inside this method only resetall, reload, giveitem and playtime check the
                // garbeno.admin permission.
                if (!sender.hasPermission("garbeno.admin")) { Chat.send(sender, "&cDafür hast du keine Rechte."); return true; }
                // Setzt alle aktuell online verbundenen Spieler auf die konfigurierte Start-Herzenanzahl.
                int start = plugin.getConfig().getInt("startingLives", 3);
                // Counts the players reset so the sender sees how many were affected; offline
                // players keep whatever lives they have stored.
                int count = 0;
                for (Player p : Bukkit.getOnlinePlayers()) {
                    plugin.getLifeStore().setLives(p.getUniqueId(), start);
                    count++;
                }
                Chat.send(sender, "&aAlle " + count + " online Spieler haben nun " + start + " Herzen.");
                // The broadcast uses section-sign colour codes directly rather than the ampersand
                // form passed to Chat.send.
                Bukkit.broadcastMessage("§a[Garbeno] §fAlle Spieler wurden auf " + start + " Herzen zurückgesetzt!");
                return true;
            }
            case "revive": {
                if (args.length != 2) {
                    Chat.send(sender, "&c/garbeno revive <Spieler>"); return true;
                }
                OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
                // A name with no stored name and no earlier visit is rejected; a known player is
                // accepted whether online or offline.
                if (target == null || (target.getName() == null && !target.hasPlayedBefore())) {
                    Chat.send(sender, "&cSpieler nicht gefunden!");
                    return true;
                }
                // Start-Herzenanzahl aus der Config wiederherstellen (Standard: 3)
                int lives = plugin.getConfig().getInt("startingLives", 3);
                plugin.getLifeStore().setLives(target.getUniqueId(), lives);
                
                // Entbannen basierend auf elimination-mode
                String mode = plugin.getConfig().getString("elimination-mode", "ban").toLowerCase();
                // getPlayer returns the online Player or null, which selects between restoring the
                // player in game and lifting a ban through the console; the mode read above is
                // only consulted in the offline branch.
                Player online = target.getPlayer();
                if (online != null) {
                    // Online: Nametag zurücksetzen
                    try { plugin.getNametagManager().reset(online); } catch (Throwable ignored) {}
                    
                    // Entferne SPECTATOR-Modus falls vorhanden
                    if (online.getGameMode() == org.bukkit.GameMode.SPECTATOR) {
                        online.setGameMode(org.bukkit.GameMode.SURVIVAL);
                    }
                    Chat.send(online, "&aDu wurdest von einem Admin wiederbelebt (&f" + lives + " &aHerzen)!");
                } else if (target.getName() != null) {
                    // Offline: Entbannen wenn Modus "ban"
                    if (mode.equals("ban")) {
                        // Runs the server's pardon command as the console, so it does not depend
                        // on the sender's own permissions; in any other elimination mode an
                        // offline player only gets the restored lives.
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pardon " + target.getName());
                    }
                }
                
                // Falls back to the UUID when the server knows no name for the target.
                Chat.send(sender, "&a" + (target.getName() != null ? target.getName() : target.getUniqueId()) + " wurde wiederbelebt (&f" + lives + " &aHerzen).");
                return true;
            }
            case "linkedheart": {
                // Every linkedheart form, check included, is refused while the feature is
                // disabled.
                if (!plugin.isLinkedHeartEnabled()) {
                    Chat.send(sender, "&cLinkedHeart ist derzeit deaktiviert.");
                    return true;
                }
                if (args.length < 2) { Chat.send(sender, "&c/garbeno linkedheart <start|check|<SpielerA> <SpielerB>>"); return true; }
                String mode = args[1].toLowerCase();
                if (mode.equals("start")) {
                    String gen = plugin.getConfig().getString("linkedheart.generate", "random");
                    // Wenn generate != random -> keine Auto-Verlinkung
                    if (!gen.equalsIgnoreCase("random")) { Chat.send(sender, "&cLinkedHearts können nur automatisch generiert werden, wenn generate: random eingestellt ist!"); return true; }
                    // Offline-Einstellung aus Config
                    boolean includeOffline = plugin.isLinkedHeartOfflineIncluded();
                    // Pairing happens inside the store; this branch only decides whether offline
                    // players join the pool, and it runs only when generate is random (the
                    // default).
                    plugin.getLinkedHeartStore().pairPlayers(includeOffline);
                    Chat.send(sender, includeOffline ? "&aAlle Spieler (online & offline) wurden zufällig verlinkt." : "&aAlle Online-Spieler wurden zufällig verlinkt."); return true;
                } else if (mode.equals("check")) {
                    if (args.length != 3) { Chat.send(sender, "&c/garbeno linkedheart check <Spieler>"); return true; }
                    OfflinePlayer off = Bukkit.getOfflinePlayer(args[2]);
                    // The player must have joined before; the partner lookup below falls back to
                    // the raw UUID when the partner has no stored name.
                    if (!off.hasPlayedBefore()) { Chat.send(sender, "&cSpieler nicht gefunden!"); return true; }
                    java.util.UUID partnerId = plugin.getLinkedHeartStore().getPartner(off.getUniqueId());
                    String partnerName = partnerId != null ? Bukkit.getOfflinePlayer(partnerId).getName() : null;
                    Chat.send(sender, partnerId != null ? "&aPartner von " + off.getName() + ": &f" + (partnerName != null ? partnerName : partnerId) : ("&c" + off.getName() + " hat keinen Partner gesetzt."));
                    return true;
                } else {
                    // Manuelles Paar-Link: /garbeno linkedheart <SpielerA> <SpielerB>
                    if (args.length == 3) {
                        OfflinePlayer p1 = Bukkit.getOfflinePlayer(args[1]);
                        OfflinePlayer p2 = Bukkit.getOfflinePlayer(args[2]);
                        if (!p1.hasPlayedBefore()) { Chat.send(sender, "&cSpieler '" + args[1] + "' wurde nie auf dem Server gesehen!"); return true; }
                        if (!p2.hasPlayedBefore()) { Chat.send(sender, "&cSpieler '" + args[2] + "' wurde nie auf dem Server gesehen!"); return true; }
                        if (p1.getUniqueId().equals(p2.getUniqueId())) { Chat.send(sender, "&cEin Spieler kann nicht mit sich selbst verlinkt werden!"); return true; }
                        
                        java.util.UUID id1 = p1.getUniqueId();
                        java.util.UUID id2 = p2.getUniqueId();
                        // Bisherige Partner untereinander neu verlinken (oder ohne Partner lassen)
                        java.util.UUID old1 = plugin.getLinkedHeartStore().getPartner(id1);
                        java.util.UUID old2 = plugin.getLinkedHeartStore().getPartner(id2);
                        plugin.getLinkedHeartStore().removePlayer(id1);
                        plugin.getLinkedHeartStore().removePlayer(id2);
                        plugin.getLinkedHeartStore().link(id1, id2);
                        if (old1 != null && old1 != id2) {
                            plugin.getLinkedHeartStore().link(old1, old2 != null ? old2 : old1);
                        }
                        if (old2 != null && old2 != id1) {
                            plugin.getLinkedHeartStore().link(old2, old1 != null ? old1 : old2);
                        }
                        // Saved explicitly once all link changes are done, so the stored pairing
                        // is the final one.
                        plugin.getLinkedHeartStore().save();
                        Chat.send(sender, "&a" + (p1.getName() != null ? p1.getName() : args[1]) + " &7und &a" + (p2.getName() != null ? p2.getName() : args[2]) + " &7wurden manuell verlinkt.");
                        return true;
                    } else {
                        Chat.send(sender, "&c/garbeno linkedheart <start|check|<SpielerA> <SpielerB>>"); return true;
                    }
                }
            }
            case "nametags": {
                if (args.length != 2) {
                    Chat.send(sender, "&c/garbeno nametags <on|off>"); return true;
                }
                // on and off are case-insensitive; any other value shows the usage again without
                // changing visibility.
                String val = args[1].toLowerCase();
                if (val.equals("on")) {
                    plugin.getNametagVisibility().showNameTags();
                    Chat.send(sender, "&aNametags wurden aktiviert. &7(OPs sehen ohnehin alles)");
                } else if (val.equals("off")) {
                    plugin.getNametagVisibility().hideNameTags();
                    Chat.send(sender, "&cNametags wurden deaktiviert. &7(Nur OPs sehen per Holo die Namen)");
                } else {
                    Chat.send(sender, "&c/garbeno nametags <on|off>"); return true;
                }
                return true;
            }
            case "countdown": {
                if (args.length < 2) {
                    Chat.send(sender, "&c/garbeno countdown <start [sekunden]|stop>");
                    return true;
                }
                String mode = args[1].toLowerCase();
                if (mode.equals("start")) {
                    // Default is 120 seconds; a given value is raised to at least 5, so start 2
                    // runs for 5 seconds, and an unparsable value keeps 120 and still starts the
                    // countdown.
                    int seconds = 120; // Standard
                    if (args.length >= 3) {
                        try {
                            seconds = Math.max(5, Integer.parseInt(args[2]));
                        } catch (NumberFormatException e) {
                            Chat.send(sender, "&7Ungültige Zahl, nutze Standard: &e120s");
                        }
                    }
                    plugin.getStartCountdown().start(seconds);
                    Chat.send(sender, "&aCountdown gestartet (&f" + seconds + "s&a).");
                } else if (mode.equals("stop")) {
                    plugin.getStartCountdown().stop();
                    Chat.send(sender, "&cCountdown gestoppt.");
                } else {
                    Chat.send(sender, "&c/garbeno countdown <start [sekunden]|stop>");
                }
                return true;
            }
            case "reload": {
                if (!sender.hasPermission("garbeno.admin")) { Chat.send(sender, "&cDafür hast du keine Rechte."); return true; }
                // Each reload step sits in its own try, so an error in one does not stop the
                // following steps or the confirmation message; the main config is reloaded before
                // the prefix and playtime steps.
                try {
                    // Reload main config first
                    plugin.reloadConfig();
                } catch (Throwable ignored) { }
                try { MessageUtils.loadPrefix(plugin); } catch (Throwable ignored) { }
                // The playtime manager is reloaded and then its checks are started again; both are
                // skipped when no manager exists.
                try { if (plugin.getDailyPlaytimeManager() != null) { plugin.getDailyPlaytimeManager().reload(); plugin.getDailyPlaytimeManager().startChecks(); } } catch (Throwable ignored) { }
                // Stays 0 if the getter throws, so the message shows 0 instead of the command
                // failing.
                int rtpRadius = 0;
                try {
                    rtpRadius = plugin.getRandomTeleportRadius();
                } catch (Throwable ignored) { }
                Chat.send(sender, "&aConfig neu geladen. &7Aktueller RTP-Radius: &e" + rtpRadius + " &7Blöcke.");
                return true;
            }
            case "premium": {
                // Only sends a text line; this branch does not change the premium state checked
                // elsewhere.
                Chat.send(sender, "https://chat.example/invite");
                return true;
            }
            case "download": {
                Chat.send(sender, "https://downloads.example/plugin");
                return true;
            }
            case "giveitem":
            case "give": {
                if (!sender.hasPermission("garbeno.admin")) { Chat.send(sender, "&cDafür hast du keine Rechte."); return true; }
                // Checked after the permission, so a non-admin sees the permission message even
                // when premium is inactive; the item work itself is in giveItem.
                if (!PremiumManager.isActive()) {
                    Chat.send(sender, "&cDieser Command ist eine Premium-Funktion. Aktiviere Premium mit /garbeno premium.");
                    return true;
                }
                return giveItem(sender, args);
            }
            case "playtime": {
                if (!sender.hasPermission("garbeno.admin")) { Chat.send(sender, "&cDafür hast du keine Rechte."); return true; }
                // Order of gates: permission, premium, feature enabled in config, then at least
                // one action word.
                if (!checkPremium(sender)) return true;
                if (plugin.getDailyPlaytimeManager() == null || !plugin.getDailyPlaytimeManager().isEnabled()) {
                    Chat.send(sender, "&cDaily-Playtime ist in der Config nicht aktiviert.");
                    return true;
                }
                if (args.length < 2) {
                    sendPlaytimeUsage(sender);
                    return true;
                }
                return handlePlaytime(sender, args);
            }
            default: {
                Chat.send(sender, "&cUnbekannter Subcommand!");
                return true;
            }
        }
    }

    private boolean giveItem(CommandSender sender, String[] args) {
        if (args.length < 2) {
            Chat.send(sender, "&c/garbeno giveitem <backpack|grapplinghook> [Spieler] [Anzahl]");
            return true;
        }

        // Locale.ROOT keeps item-name matching independent of the server's default locale.
        String item = args[1].toLowerCase(Locale.ROOT);
        boolean backpack = item.equals("backpack") || item.equals("bag");
        // Three spellings are accepted for the hook and two for the backpack; the tab completer
        // offers the same words.
        boolean hook = item.equals("grapplinghook") || item.equals("grablinghook") || item.equals("hook");
        if (!backpack && !hook) {
            Chat.send(sender, "&cUnbekanntes Item. Nutze backpack oder grapplinghook.");
            return true;
        }

        Player target;
        if (args.length >= 3) {
            // getPlayerExact needs the full online name, unlike the prefix-tolerant getPlayer in
            // the lives commands.
            target = Bukkit.getPlayerExact(args[2]);
            if (target == null) {
                Chat.send(sender, "&cSpieler nicht gefunden oder nicht online.");
                return true;
            }
        } else {
            // The pattern binds the sender as a Player; the console has to name a target because
            // it cannot receive items itself.
            if (!(sender instanceof Player player)) {
                Chat.send(sender, "&cVon Konsole: /garbeno giveitem <backpack|grapplinghook> <Spieler> [Anzahl]");
                return true;
            }
            target = player;
        }

        // Amount defaults to 1, must be positive and is capped at 64: 0 or -3 is rejected, 100
        // becomes 64.
        int amount = 1;
        if (args.length >= 4) {
            try {
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException e) {
                Chat.send(sender, "&cUngültige Anzahl.");
                return true;
            }
        }
        if (amount <= 0) {
            Chat.send(sender, "&cDie Anzahl muss größer als 0 sein.");
            return true;
        }
        amount = Math.min(amount, 64);

        if (backpack) {
            BackpackManager backpacks = plugin.getBackpackManager();
            if (backpacks == null) {
                Chat.send(sender, "&cBackpack-System ist nicht initialisiert.");
                return true;
            }
            int given = 0;
            for (int i = 0; i < amount; i++) {
                // Each backpack gets a fresh id from createItemId, so items given in one call do
                // not share an id.
                ItemStack backpackItem = backpacks.createBackpack(createItemId());
                // addItem returns the stacks that did not fit; they are dropped at the target's
                // location, so a full inventory loses nothing.
                target.getInventory().addItem(backpackItem).values()
                        .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
                // Counts every loop pass, so given always ends equal to amount.
                given++;
            }
            Chat.send(sender, "&a" + given + " Backpack(s) an &f" + target.getName() + " &agegeben.");
            // Comparing names skips the second message when players give items to themselves.
            if (!sender.getName().equalsIgnoreCase(target.getName())) {
                Chat.send(target, "&aDu hast &f" + given + " &aBackpack(s) erhalten.");
            }
            logAction(sender, "garbeno giveitem", "item=backpack target=" + target.getName() + " amount=" + given);
            return true;
        }

        GrapplingHookManager hooks = plugin.getGrapplingHookManager();
        if (hooks == null) {
            Chat.send(sender, "&cGrappling-Hook-System ist nicht initialisiert.");
            return true;
        }
        for (int i = 0; i < amount; i++) {
            ItemStack hookItem = hooks.createHook();
            target.getInventory().addItem(hookItem).values()
                    .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        }
        Chat.send(sender, "&a" + amount + " Grappling Hook(s) an &f" + target.getName() + " &agegeben.");
        if (!sender.getName().equalsIgnoreCase(target.getName())) {
            Chat.send(target, "&aDu hast &f" + amount + " &aGrappling Hook(s) erhalten.");
        }
        logAction(sender, "garbeno giveitem", "item=grapplinghook target=" + target.getName() + " amount=" + amount);
        return true;
    }

    // 1_679_616 = 36^4: time part and random part give up to four base-36 digits each
    private String createItemId() {
        // Example: a time part of 1_679_615 gives "zzzz" and a random part of 35 gives "z", so the
        // id is "cmd-zzzzz". The parts are not zero-padded, so the text after the prefix is 2 to 8
        // characters long.
        long time = System.currentTimeMillis() % 1_679_616L;
        long random = ThreadLocalRandom.current().nextLong(1_679_616L);
        return "cmd-" + Long.toString(time, 36) + Long.toString(random, 36);
    }

    /**
     * Sends the premium message and returns false so the caller can end the command; playtime is
     * the only caller.
     */
    private boolean checkPremium(CommandSender sender) {
        if (!PremiumManager.isActive()) {
            Chat.send(sender, "&cDaily-Playtime ist eine Premium-Funktion. Der Command ist nur mit aktivem Premium verfügbar.");
            return false;
        }
        return true;
    }

    private void sendPlaytimeUsage(CommandSender sender) {
        Chat.send(sender, "&c/garbeno playtime check <Spieler>");
        Chat.send(sender, "&c/garbeno playtime add <all|Spieler> <Minuten>");
        Chat.send(sender, "&c/garbeno playtime remove <all|Spieler> <Minuten>");
        Chat.send(sender, "&c/garbeno playtime reset <all|Spieler>");
    }

    private boolean handlePlaytime(CommandSender sender, String[] args) {
        // Lowercased before the switch; an unknown action falls to default and prints the full
        // playtime usage.
        String action = args[1].toLowerCase();
        switch (action) {
            case "add":
            case "remove": {
                if (args.length != 4) {
                    Chat.send(sender, "&c/garbeno playtime " + action + " <all|Spieler> <Minuten>");
                    return true;
                }
                // parseMinutes has already messaged the sender when it returns -1, so a negative
                // result just ends the command.
                int minutes = parseMinutes(sender, args[3]);
                if (minutes < 0) return true;
                // The multiplication is done in long, so even Integer.MAX_VALUE minutes (about
                // 1.29e11 seconds) does not overflow.
                long seconds = minutes * 60L;
                if (args[2].equalsIgnoreCase("all")) {
                    // add calls subtractForAll and remove calls addForAll; the confirmation calls
                    // add extra available time and remove less, and the returned value is the
                    // number of players changed.
                    int changed = action.equals("add")
                            ? plugin.getDailyPlaytimeManager().subtractForAll(seconds)
                            : plugin.getDailyPlaytimeManager().addForAll(seconds);
                    Chat.send(sender, "&aFür &f" + changed + " &aSpieler wurden &f" + minutes + " Minuten &a"
                            + (action.equals("add") ? "zusätzliche" : "weniger") + " verfügbare Zeit gesetzt.");
                    logAction(sender, "garbeno playtime " + action, "target=all minutes=" + minutes);
                    return true;
                }

                OfflinePlayer target = findOfflinePlayer(args[2]);
                if (target == null) {
                    Chat.send(sender, "&cSpieler nicht gefunden!");
                    return true;
                }
                // The same add-to-subtract mapping is used for one player; the manager returns the
                // remaining seconds, which are formatted for the message.
                long remaining = action.equals("add")
                        ? plugin.getDailyPlaytimeManager().subtractTime(target.getUniqueId(), target.getName(), seconds)
                        : plugin.getDailyPlaytimeManager().addTime(target.getUniqueId(), target.getName(), seconds);
                Chat.send(sender, "&aPlaytime von &f" + playerName(target) + " &awurde angepasst. Verbleibend: &f"
                        + plugin.getDailyPlaytimeManager().formatDuration(remaining) + "&a.");
                logAction(sender, "garbeno playtime " + action, "target=" + playerName(target) + " minutes=" + minutes);
                return true;
            }
            case "reset": {
                if (args.length != 3) {
                    Chat.send(sender, "&c/garbeno playtime reset <all|Spieler>");
                    return true;
                }
                if (args[2].equalsIgnoreCase("all")) {
                    // resetAllPlayers returns how many players were reset, shown to the sender;
                    // this form takes no minutes argument.
                    int count = plugin.getDailyPlaytimeManager().resetAllPlayers();
                    Chat.send(sender, "&aPlaytime wurde für &f" + count + " &aSpieler auf den aktuellen Zyklus zurückgesetzt.");
                    logAction(sender, "garbeno playtime reset", "target=all");
                    return true;
                }
                OfflinePlayer target = findOfflinePlayer(args[2]);
                if (target == null) {
                    Chat.send(sender, "&cSpieler nicht gefunden!");
                    return true;
                }
                long remaining = plugin.getDailyPlaytimeManager().resetPlayer(target.getUniqueId(), target.getName());
                Chat.send(sender, "&aPlaytime von &f" + playerName(target) + " &awurde zurückgesetzt. Verbleibend: &f"
                        + plugin.getDailyPlaytimeManager().formatDuration(remaining) + "&a.");
                logAction(sender, "garbeno playtime reset", "target=" + playerName(target));
                return true;
            }
            case "check": {
                if (args.length != 3) {
                    Chat.send(sender, "&c/garbeno playtime check <Spieler>");
                    return true;
                }
                OfflinePlayer target = findOfflinePlayer(args[2]);
                if (target == null) {
                    Chat.send(sender, "&cSpieler nicht gefunden!");
                    return true;
                }
                // Check changes nothing it reports directly: it reads the refreshed used seconds,
                // the remaining-time text and the next reset time from the manager and is not
                // logged.
                long used = plugin.getDailyPlaytimeManager().refreshUsedSeconds(target.getUniqueId(), target.getName());
                String left = plugin.getDailyPlaytimeManager().getRemainingText(target.getUniqueId(), target.getName());
                Chat.send(sender, "&aPlaytime von &f" + playerName(target) + "&a: benutzt &f"
                        + plugin.getDailyPlaytimeManager().formatDuration(used) + "&a, verbleibend &f" + left
                        + "&a. Reset: &f" + plugin.getDailyPlaytimeManager().getNextResetText());
                return true;
            }
            default:
                sendPlaytimeUsage(sender);
                return true;
        }
    }

    /**
     * Returns the positive minute count, or -1 after sending an error, so 0, -5 and "abc" all
     * yield -1.
     */
    private int parseMinutes(CommandSender sender, String value) {
        try {
            int minutes = Integer.parseInt(value);
            if (minutes <= 0) {
                Chat.send(sender, "&cDie Minuten müssen größer als 0 sein.");
                return -1;
            }
            return minutes;
        } catch (NumberFormatException e) {
            Chat.send(sender, "&cUngültige Zahl!");
            return -1;
        }
    }

    /**
     * Returns null for null or blank input and for a name the server has never seen; an online
     * player is accepted even without a stored name or earlier visit.
     */
    private OfflinePlayer findOfflinePlayer(String name) {
        if (name == null || name.isBlank()) return null;
        OfflinePlayer offline = Bukkit.getOfflinePlayer(name);
        if (offline == null) return null;
        if (offline.getName() == null && !offline.hasPlayedBefore() && !offline.isOnline()) return null;
        return offline;
    }

    private String playerName(OfflinePlayer player) {
        // Falls back to the UUID text so messages and log entries always have a readable target.
        return player.getName() != null ? player.getName() : player.getUniqueId().toString();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Reused by every branch; when none matches it is still empty and serves as the fallback
        // result below.
        List<String> list = new ArrayList<>();
        if (args.length == 1) {
            // The first word offers give but not the check alias, which still works when typed.
            list.add("addlive"); list.add("removelive"); list.add("setlives"); list.add("checklives"); list.add("resetall"); list.add("linkedheart"); list.add("revive"); list.add("nametags"); list.add("countdown"); list.add("reload"); list.add("playtime"); list.add("giveitem"); list.add("give"); list.add("premium"); list.add("download");
            return filterByPrefix(list, args[0]);
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("giveitem") || args[0].equalsIgnoreCase("give"))) {
            list.add("backpack"); list.add("grapplinghook"); list.add("grablinghook"); list.add("hook");
            return filterByPrefix(list, args[1]);
        } else if (args.length == 3 && (args[0].equalsIgnoreCase("giveitem") || args[0].equalsIgnoreCase("give"))) {
            // Only online names are offered because giveItem requires an online target.
            for (Player p : Bukkit.getOnlinePlayers()) list.add(p.getName());
            return filterByPrefix(list, args[2]);
        } else if (args.length == 4 && (args[0].equalsIgnoreCase("giveitem") || args[0].equalsIgnoreCase("give"))) {
            list.add("1"); list.add("2"); list.add("8"); list.add("16");
            return filterByPrefix(list, args[3]);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("countdown")) {
            list.add("start"); list.add("stop");
            return filterByPrefix(list, args[1]);
        } else if (args.length == 3 && args[0].equalsIgnoreCase("countdown") && args[1].equalsIgnoreCase("start")) {
            list.add("120"); list.add("180"); list.add("300");
            return filterByPrefix(list, args[2]);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("playtime")) {
            list.add("add"); list.add("remove"); list.add("check"); list.add("reset");
            return filterByPrefix(list, args[1]);
        } else if (args.length == 3 && args[0].equalsIgnoreCase("playtime")) {
            // all is offered for add, remove and reset but not for check, matching handlePlaytime,
            // where check has no all form.
            if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove") || args[1].equalsIgnoreCase("reset")) {
                list.add("all");
            }
            if (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove") || args[1].equalsIgnoreCase("check") || args[1].equalsIgnoreCase("reset")) {
                for (Player p : Bukkit.getOnlinePlayers()) list.add(p.getName());
            }
            return filterByPrefix(list, args[2]);
        } else if (args.length == 4 && args[0].equalsIgnoreCase("playtime") && (args[1].equalsIgnoreCase("add") || args[1].equalsIgnoreCase("remove"))) {
            list.add("15"); list.add("30"); list.add("60"); list.add("120");
            return filterByPrefix(list, args[3]);
        }
        // Any other argument position goes to the shared completer; if it throws, the still-empty
        // list is returned and the client gets no suggestions.
        try {
            return TabCompletions.completeMain(sender, command, alias, args);
        } catch (Throwable ignored) {
            return list;
        }
    }

    /**
     * Case-insensitive prefix match that keeps each option's original casing; a null prefix acts
     * as empty and keeps every option. Example: "GI" against the first-word list yields giveitem
     * and give.
     */
    private List<String> filterByPrefix(List<String> options, String prefix) {
        String low = prefix == null ? "" : prefix.toLowerCase();
        List<String> out = new ArrayList<>();
        for (String s : options) if (s.toLowerCase().startsWith(low)) out.add(s);
        return out;
    }
}
