/*
 * Handles each player death by first hiding the vanilla death message, then taking the first
 * matching branch: a pending grave revive, a duel already settled, a duel won through declareWin,
 * or ordinary counting. A death counts when the victim was in combat or has a vanilla killer, and
 * it then costs one heart unless a Lifesaver keeps it. Counted deaths are broadcast and sent to
 * the webhook. At zero hearts the LinkedHeart partner gets a revive menu, or a pending grave is
 * set if they are offline; otherwise eliminate applies the configured mode. Combat ends for the
 * victim and the identified attacker along the way.
 */
package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.UUID;

import garbeno.MessageUtils;

import net.kyori.adventure.text.Component;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Verarbeitet Spielertode:
 *  - ausstehendes Grab-Revive hat Vorrang vor der normalen Zählung.
 *  - Duelltode über den DuelManager werden nicht gezählt.
 *  - Sonst Herzabzug, Broadcast, Webhook und bei 0 Herzen
 *    LinkedHeart-Partner oder Eliminierung.
 */
public class DeathListener implements Listener {

    private final MinecraftGarbeno plugin;

    /**
     * Webhook timestamp format, in the server's local time, with a 24-hour clock and second
     * precision.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public DeathListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips deaths another listener has already cancelled, so no heart is taken
     * for them.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDeath(PlayerDeathEvent event) {

        // Todesnachricht unterdrücken
        try { event.deathMessage(null); } catch (Throwable ignored) {}

        Player p = event.getEntity();
        UUID uuid = p.getUniqueId();

        // 0) Ausstehendes Grab-Revive abarbeiten
        try {
            // A pending grave revive skips heart counting entirely; tryLinkedRevive only acts if
            // the player is already at zero hearts.
            if (plugin.getGraveManager() != null && plugin.getGraveManager().hasPendingRevive(uuid)) {
                setCombatFlag(uuid, false);
                tryLinkedRevive(p); // Revive-Prüfung bevorzugt vor Partnerlogik
                return;
            }
        } catch (Throwable ignored) {}

        // 1) Duell bereits beendet → keine Zählung; Kampfstatus beider Seiten beenden
        try {
            // When clearPendingEnd returns true, the duel was already settled, so this death is
            // not counted and both sides leave combat.
            if (plugin.getDuelManager() != null && plugin.getDuelManager().clearPendingEnd(uuid)) {
                setCombatFlag(uuid, false);
                Player other = null;
                try {
                    UUID otherUuid = plugin.getDuelManager().getPartner(uuid);
                    // Bukkit.getPlayer finds only online players, so an offline partner keeps
                    // their combat state here.
                    if (otherUuid != null) other = Bukkit.getPlayer(otherUuid);
                } catch (Throwable ignored) {}
                if (other != null) setCombatFlag(other.getUniqueId(), false);
                return;
            }
        } catch (Throwable ignored) {}

        // 1b) Tod im Duell über den DuelManager → bei Erfolg keine Zählung
        try {
            if (plugin.getDuelManager() != null && plugin.getDuelManager().isInDuel(uuid)) {
                Player killer = p.getKiller();
                // Killer order: the vanilla killer, then the last attacker, then the duel
                // partner. The first one found is passed to declareWin.
                if (killer == null && plugin.getCombatManager() != null) {
                    UUID attackerId = plugin.getCombatManager().getAttacker(uuid);
                    if (attackerId != null) killer = Bukkit.getPlayer(attackerId);
                }
                if (killer == null) {
                    UUID partnerId = plugin.getDuelManager().getPartner(uuid);
                    if (partnerId != null) killer = Bukkit.getPlayer(partnerId);
                }
                // A heart is only skipped when declareWin reports success. Otherwise counting
                // goes on below. The victim's pending end is taken out again, as this death is
                // handled here.
                if (killer != null && plugin.getDuelManager().declareWin(p, killer)) {
                    plugin.getDuelManager().clearPendingEnd(uuid);
                    setCombatFlag(uuid, false);
                    setCombatFlag(killer.getUniqueId(), false);
                    return;
                }
            }
        } catch (Throwable ignored) {}

        // 2) Kampf-/Killer-Ermittlung
        Player killer = p.getKiller();
        Player attacker = null;

        boolean victimInCombat = false;
        try {
            // A missing manager or an error in the lookup counts as not in combat.
            victimInCombat = (plugin.getCombatManager() != null) &&
                    plugin.getCombatManager().isInCombat(uuid);
        } catch (Throwable ignored) {}

        boolean countDeath = false;
        // Shown in the broadcast and the webhook when no attacker player can be found, e.g. an
        // in-combat victim whose attacker is offline and who has no vanilla killer.
        String attackerLabel = "unbekannt";

        // In combat, the death always counts, even without a killer, and the stored attacker wins
        // over the vanilla killer while online. Out of combat, only a vanilla player killer makes
        // it count, so e.g. a fall death outside combat costs no heart.
        if (victimInCombat) {
            countDeath = true;
            UUID attUuid = null;
            try { if (plugin.getCombatManager() != null) attUuid = plugin.getCombatManager().getAttacker(uuid); } catch (Throwable ignored) {}
            if (attUuid != null && Bukkit.getPlayer(attUuid) != null) {
                attacker = Bukkit.getPlayer(attUuid);
                attackerLabel = attacker.getName();
                setCombatFlag(attUuid, false);
            } else if (killer != null) {
                attacker = killer;
                attackerLabel = attacker.getName();
                setCombatFlag(attacker.getUniqueId(), false);
            }
        } else if (killer != null) {
            countDeath = true;
            attacker = killer;
            attackerLabel = attacker.getName();
            setCombatFlag(attacker.getUniqueId(), false);
        }

        // The victim leaves combat on every path from here, including the early return for
        // uncounted deaths.
        setCombatFlag(uuid, false);
        if (!countDeath) return; // keine Eliminierung ohne gezählten Kill
        // A Lifesaver keeps the heart: nothing is taken and nobody is eliminated.
        if (LifesaverListener.saveHeart(plugin, p, event.getDrops())) return;

        // 3) Herz abziehen (0-Grenze)
        int before = plugin.getLifeStore().getLives(uuid);
        // Clamped at zero, e.g. before 1 gives after 0 and before 0 also gives after 0; both then
        // reach the zero-heart handling below.
        int after  = Math.max(0, before - 1);
        plugin.getLifeStore().setLives(uuid, after);

        // 4) Broadcast
        Bukkit.getServer().broadcast(MessageUtils.toComponent(
                "&f[&6&lʜᴇʟᴅᴇɴ&f] &c" + p.getName() + " &fwurde von &a" + attackerLabel + " &fbesiegt. &7(Leben: &f" + after + "&7)"
        ));

        // 5) Webhook
        if (plugin.getWebhookNotifier() != null) {
            String ts = LocalDateTime.now().format(DATE_FORMAT);
            // The last flag marks the kill that took the final heart.
            plugin.getWebhookNotifier().logKill(attackerLabel, p.getName(), after, after == 0, ts);
        }

        // 6) Bei 0 Herzen: LinkedHeart-Partner oder Eliminierung
        if (after > 0) return;

        // Defaults to enabled when the key is missing or reading the config fails.
        boolean enabled = true;
        try { enabled = plugin.getConfig().getBoolean("linkedheart.enabled", true); } catch (Throwable ignored) {}
        if (!enabled) { eliminate(p); return; }

        // The hint only appears when this death took the last heart, not for a victim who was
        // already at zero.
        if (before > 0 && plugin.getLinkedHeartStore().getPartner(uuid) != null) {
            MessageUtils.sendPrefixed(p, "&6♥ &7Du hast 0 Herzen – dein LinkedHeart-Partner kann dich einmalig wiederbeleben!");
        }

        UUID partnerUuid = null;
        try {
            partnerUuid = plugin.getLinkedHeartStore().getPartner(uuid);
        } catch (Throwable ignored) {}

        if (partnerUuid != null) {
            Player partnerOnline = Bukkit.getPlayer(partnerUuid);
            // The revive menu is only offered to a partner who is online right now.
            if (partnerOnline != null && partnerOnline.isOnline()) {
                // The revive menu is opened on the next tick, outside the death event.
                try { Bukkit.getScheduler().runTask(plugin, () -> plugin.getReviveMenu().openReviveMenu(partnerOnline, p)); } catch (Throwable ignored) {}
                MessageUtils.sendPrefixed(p, "&7Warte auf die Entscheidung deines Partners …");
            } else {
                // Partner offline → Grab setzen (Revive aufschiebbar)
                try {
                    // Records a pending grave so the revive can wait until the partner is online,
                    // as the message to the player says.
                    if (plugin.getGraveManager() != null) plugin.getGraveManager().addPendingGrave(uuid);
                } catch (Throwable ignored) {}
                MessageUtils.sendPrefixed(p, "&7Dein Partner kann dich einmalig wiederbeleben, sobald er online ist.");
            }
            // With a partner, the player is not eliminated here; the decision is left to the
            // partner's menu or the pending grave.
            return;
        }

        // Kein Partner → eliminieren
        eliminate(p);
    }

    // ==================== Eliminierung & Helpers ====================

    /** Eliminiert den Spieler nach dem konfigurierten Modus. */
    public void eliminate(Player player) {
        // Bypass → Cleanup + SPECTATOR + ActionBar leeren
        if (player.hasPermission("garbeno.bypass")) {
            // Bypass players always end in spectator mode, whatever elimination-mode says, and are
            // never kicked or banned.
            try { plugin.getNametagManager().removePlayer(player); } catch (Throwable ignored) {}
            try {
                player.setGameMode(GameMode.SPECTATOR);
                player.sendActionBar(Component.empty());
            } catch (Throwable ignored) {}
            MessageUtils.sendPrefixed(player, "&cDu bist ausgeschieden (Bypass). Zuschauer-Modus aktiviert.");
            return;
        }

        String mode = "ban";
        // Any value other than spectator, compared case-insensitively, falls through to kick and
        // ban, including misspelt values.
        try { mode = plugin.getConfig().getString("elimination-mode", "ban").toLowerCase(); } catch (Throwable ignored) {}

        if (mode.equals("spectator")) {
            try {
                player.setGameMode(GameMode.SPECTATOR);
                player.sendActionBar(Component.empty());
            } catch (Throwable ignored) {}
            MessageUtils.sendPrefixed(player,
                    "&cDu hast alle Herzen verloren! Du bist nun im Zuschauer-Modus. " +
                            "Ein Admin kann dich mit &f/garbeno revive &cwiederherstellen.");
            Bukkit.getServer().broadcast(MessageUtils.toComponent(
                    "&f[&6&lʜᴇʟᴅᴇɴ&f] &c" + player.getName() + " &fist ausgeschieden und im Zuschauer-Modus."
            ));
        } else {
            String reason = "§f[§6§lʜᴇʟᴅᴇɴ§f] §fDu hast alle Herzen verloren und bist damit §4AUSGESCHIEDEN!";
            // The kick and the ban sit in separate try blocks, so a failed kick still leads to the
            // ban.
            try { player.kick(Component.text(reason)); } catch (Throwable ignored) {}
            try {
                // 36500 days is about a hundred years, which makes the ban effectively permanent.
                Date expiry = Date.from(LocalDateTime.now().plusDays(36500)
                        .atZone(ZoneId.systemDefault()).toInstant());
                // The ban is on the player's name, with the system label given as its source.
                Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), reason, expiry, "GarbenoSystem");
            } catch (Throwable ignored) {}
        }
    }

    private void setCombatFlag(UUID uuid, boolean value) {
        // Does nothing when there is no combat manager. Errors are swallowed so that death
        // handling goes on.
        try { if (plugin.getCombatManager() != null) plugin.getCombatManager().endCombat(uuid, false); }
        catch (Throwable ignored) {}
    }

    /** Entscheidet nach einem Grab-Revive zwischen Partner-Revive und Eliminierung. */
    private void tryLinkedRevive(Player player) {
        UUID uuid = player.getUniqueId();
        // A player who still has hearts is left alone, with neither a menu nor elimination.
        if (plugin.getLifeStore().getLives(uuid) > 0) return; // noch Herzen übrig

        boolean enabled = true;
        try { enabled = plugin.getConfig().getBoolean("linkedheart.enabled", true); } catch (Throwable ignored) {}
        if (!enabled) { eliminate(player); return; }

        UUID partner = null;
        try {
            partner = plugin.getLinkedHeartStore().getPartner(uuid);
        } catch (Throwable ignored) {}

        // The partner handling matches the end of onDeath: an online partner gets the menu on the
        // next tick, an offline partner gets a pending grave, and no partner means elimination.
        if (partner != null) {
            Player partnerOnline = Bukkit.getPlayer(partner);
            if (partnerOnline != null && partnerOnline.isOnline()) {
                try { Bukkit.getScheduler().runTask(plugin, () -> plugin.getReviveMenu().openReviveMenu(partnerOnline, player)); } catch (Throwable ignored) {}
                MessageUtils.sendPrefixed(player, "&7Warte auf die Entscheidung deines Partners …");
            } else {
                try { if (plugin.getGraveManager() != null) plugin.getGraveManager().addPendingGrave(uuid); } catch (Throwable ignored) {}
                MessageUtils.sendPrefixed(player, "&7Dein Partner kann dich einmalig wiederbeleben, sobald er online ist.");
            }
        } else {
            eliminate(player);
        }
    }
}
