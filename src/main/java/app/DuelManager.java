/*
 * Runs one-on-one duels: a challenge is stored as a pending request, accepting it pairs both
 * players, and a duel kill or endDuel unpairs them. Pending requests and active pairs live only in
 * memory. The number of duels each challenger has started is kept in duels.yml and checked against
 * the configured limit before a request is sent and again on accept. When declareWin settles a
 * duel, the victim's id stays in pendingEnds until clearPendingEnd removes it.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.MessageUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class DuelManager {
    private final MinecraftGarbeno plugin;
    /**
     * Keyed by the challenged player and valued by the challenger, so a player holds at most one
     * incoming request while a challenger may have several outgoing ones.
     */
    private final Map<UUID, UUID> challengers;
    /**
     * Each active duel is stored twice, once in each direction, so isInDuel and getPartner work
     * from either side; removePartners drops both entries.
     */
    private final Map<UUID, UUID> partners;
    /**
     * Duels started per challenger, rewritten to the counts section of duels.yml whenever a duel
     * starts.
     */
    private final Map<UUID, Integer> duelCounts;
    /**
     * Victims of decided duels, added by declareWin and removed one at a time by clearPendingEnd;
     * built as a concurrent key set.
     */
    private final Set<UUID> pendingEnds;
    private final File dataFile;
    private FileConfiguration duelConfig;
    private int duelLimit;

    public DuelManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.challengers = new HashMap<>();
        this.partners = new HashMap<>();
        this.duelCounts = new HashMap<>();
        this.pendingEnds = ConcurrentHashMap.newKeySet();
        this.dataFile = new File(plugin.getDataFolder(), "duels.yml");
        this.loadDuelCounts();
        // When duels.limit is missing the limit is 2; a value of 0 or below turns off the limit
        // checks in challenge and acceptChallenge.
        this.duelLimit = plugin.getConfig().getInt("duels.limit", 2);
    }

    public void challenge(Player challenger, Player challengee) {
        if (challenger.getUniqueId().equals(challengee.getUniqueId())) {
            MessageUtils.sendPrefixed(challenger, "&cDu kannst dich nicht selbst herausfordern.");
            return;
        }
        if (this.isInDuel(challenger.getUniqueId()) || this.isInDuel(challengee.getUniqueId())) {
            MessageUtils.sendPrefixed(challenger, "&cEiner von euch steckt bereits in einem Duell.");
            return;
        }
        // Only the challenger's count is checked and later raised. Being challenged and accepting
        // never uses up the accepting player's limit. A limit of 0, the default, means no limit.
        int used = this.duelCounts.getOrDefault(challenger.getUniqueId(), 0);
        // Example: with a limit of 2, a challenger whose count is already 2 is refused here, while
        // one at 1 may still send requests.
        if (this.duelLimit > 0 && used >= this.duelLimit) {
            MessageUtils.sendPrefixed(challenger, "&cDu hast dein Duell-Limit (&f" + this.duelLimit + "&c) bereits verbraucht.");
            return;
        }
        // A second challenger is refused until the target accepts or declines the first request.
        if (this.challengers.containsKey(challengee.getUniqueId())) {
            MessageUtils.sendPrefixed(challenger, "&c" + challengee.getName() + " hat bereits eine offene Anfrage.");
            return;
        }
        // The request has no timeout; it stays until the target accepts or declines it.
        this.challengers.put(challengee.getUniqueId(), challenger.getUniqueId());
        MessageUtils.sendPrefixed(challenger, "&aDu hast &f" + challengee.getName() + " &aherausgefordert!");
        MessageUtils.sendPrefixed(challengee, "&f" + challenger.getName() + " &ahat dich zu einem &6Duell &aherausgefordert!");
        MessageUtils.sendPrefixed(challengee, "&7Nimm an mit &e/duel accept&7, lehne ab mit &e/duel cancel&7.");
    }

    public void acceptChallenge(Player player) {
        UUID challengerId = this.challengers.get(player.getUniqueId());
        if (challengerId == null) {
            MessageUtils.sendPrefixed(player, "&cDu hast aktuell keine offene Duell-Anfrage.");
            return;
        }
        Player challenger = Bukkit.getPlayer(challengerId);
        // A challenger who went offline only costs the request; no duel starts.
        if (challenger == null || !challenger.isOnline()) {
            this.challengers.remove(player.getUniqueId());
            MessageUtils.sendPrefixed(player, "&cDer Herausforderer ist nicht mehr online.");
            return;
        }
        // The request is removed before the checks below, so an accept that is refused still uses
        // it up.
        this.challengers.remove(player.getUniqueId());
        // A challenger may have sent several requests, so the duel and the limit are checked
        // again: a second accepted request must not start a second duel.
        if (this.isInDuel(challengerId) || this.isInDuel(player.getUniqueId())) {
            MessageUtils.sendPrefixed(player, "&cEiner von euch steckt bereits in einem Duell.");
            return;
        }
        // Example: a challenger at count 1 with a limit of 2 sends two requests; the first accept
        // raises the count to 2, so once that duel is over the second accept is refused here.
        if (this.duelLimit > 0 && this.duelCounts.getOrDefault(challengerId, 0) >= this.duelLimit) {
            MessageUtils.sendPrefixed(player, "&f" + challenger.getName() + " &chat sein Duell-Limit bereits verbraucht.");
            return;
        }
        this.startDuel(challenger, player);
    }

    public void declineChallenge(Player player) {
        // remove returns the stored challenger, so finding and discarding the request happen in
        // one step.
        UUID challengerId = this.challengers.remove(player.getUniqueId());
        if (challengerId == null) {
            MessageUtils.sendPrefixed(player, "&cDu hast keine offene Duell-Anfrage.");
            return;
        }
        OfflinePlayer challenger = Bukkit.getOfflinePlayer(challengerId);
        MessageUtils.sendPrefixed(player,
                "&7Du hast die Duell-Anfrage von &f" + (challenger.getName() != null ? challenger.getName() : challengerId)
                        + " &7abgelehnt.");
        // The challenger is told only if online; the declining player is always told.
        if (challenger.isOnline()) {
            final Player onlineChallenger = challenger.getPlayer();
            MessageUtils.sendPrefixed(onlineChallenger,
                    "&c" + player.getName() + " &7hat deine Duell-Anfrage abgelehnt.");
        }
    }

    /**
     * Returns false for a null killer, when either player is outside a duel, or when the killer is
     * not the victim's partner; only a true result broadcasts the win, unpairs both and marks the
     * victim.
     */
    public boolean declareWin(Player victim, Player killer) {
        if (killer == null) {
            return false;
        }
        UUID victimId = victim.getUniqueId();
        UUID killerId = killer.getUniqueId();
        if (!this.isInDuel(victimId) || !this.isInDuel(killerId)) {
            return false;
        }
        if (!Objects.equals(this.getPartner(victimId), killerId)) {
            return false;
        }
        Bukkit.broadcast(MessageUtils.toComponent("&f[&6&lʜᴇʟᴅᴇɴ&f] (Duell) &a" + killer.getName() + " &fhat &c" + victim.getName() + " &fbesiegt!"));
        this.removePartners(victimId, killerId);
        // Only the victim is marked, not the killer.
        this.pendingEnds.add(victimId);
        return true;
    }

    /**
     * The first call after declareWin removes the victim's mark and returns true; later calls
     * return false until the next win.
     */
    public boolean clearPendingEnd(UUID playerId) {
        return this.pendingEnds.remove(playerId);
    }

    /**
     * Nothing happens for a player not in a duel; reason shows up only in the partner's message.
     */
    public void endDuel(Player player, String reason) {
        UUID playerId = player.getUniqueId();
        if (!this.isInDuel(playerId)) {
            return;
        }
        UUID partnerId = this.getPartner(playerId);
        // partnerId is not null here because isInDuel passed; getPlayer gives null when the
        // partner is offline, which the check below handles.
        Player partner = Bukkit.getPlayer(partnerId);
        this.removePartners(playerId, partnerId);
        if (partner != null && partner.isOnline()) {
            MessageUtils.sendPrefixed(partner,
                    "&7Dein Duell wurde beendet: &f" + player.getName() + " &7(" + reason + ")");
        }
    }

    public boolean isInDuel(UUID playerId) {
        return this.partners.containsKey(playerId);
    }

    public UUID getPartner(UUID playerId) {
        return this.partners.get(playerId);
    }

    public boolean hasChallenge(UUID targetId) {
        return this.challengers.containsKey(targetId);
    }

    private void startDuel(Player challenger, Player challengee) {
        this.partners.put(challenger.getUniqueId(), challengee.getUniqueId());
        this.partners.put(challengee.getUniqueId(), challenger.getUniqueId());
        // Only the challenger's count rises, and the whole file is rewritten straight away.
        this.duelCounts.put(challenger.getUniqueId(), this.duelCounts.getOrDefault(challenger.getUniqueId(), 0) + 1);
        this.saveDuelCounts();
        Bukkit.broadcast(MessageUtils.toComponent("&f[&6&lʜᴇʟᴅᴇɴ&f] &aDuell gestartet: &f" + challenger.getName() + " &7vs. &f" + challengee.getName()));
        MessageUtils.sendPrefixed(challenger, "&7Du bist nun im Duell mit &f" + challengee.getName() + "&7. (Kein Herzverlust)");
        MessageUtils.sendPrefixed(challengee, "&7Du bist nun im Duell mit &f" + challenger.getName() + "&7. (Kein Herzverlust)");
    }

    private void removePartners(UUID playerId, UUID partnerId) {
        this.partners.remove(playerId);
        this.partners.remove(partnerId);
    }

    /**
     * On first run an empty duels.yml is created. Keys under counts that are not UUIDs are
     * skipped. If creating the file throws, duelConfig stays null and the map stays empty, and
     * saveDuelCounts later starts from a fresh configuration.
     */
    private void loadDuelCounts() {
        try {
            if (!this.dataFile.exists()) {
                this.dataFile.getParentFile().mkdirs();
                this.dataFile.createNewFile();
            }
            this.duelConfig = YamlConfiguration.loadConfiguration(this.dataFile);
            if (this.duelConfig.isConfigurationSection("counts")) {
                for (String key : this.duelConfig.getConfigurationSection("counts").getKeys(false)) {
                    try {
                        UUID uuid = UUID.fromString(key);
                        int value = this.duelConfig.getInt("counts." + key, 0);
                        this.duelCounts.put(uuid, value);
                    } catch (IllegalArgumentException ex) {
                        // ignore invalid entries
                    }
                }
            }
        } catch (IOException ex) {
            this.plugin.getLogger().warning("Konnte duels.yml nicht laden: " + ex.getMessage());
        }
    }

    private void saveDuelCounts() {
        if (this.duelConfig == null) {
            this.duelConfig = new YamlConfiguration();
        }
        // Clearing the section first makes the file match the map exactly, so no keys are left
        // over from earlier saves.
        this.duelConfig.set("counts", null);
        for (Map.Entry<UUID, Integer> entry : this.duelCounts.entrySet()) {
            this.duelConfig.set("counts." + entry.getKey().toString(), entry.getValue());
        }
        try {
            // A failed save is only logged, and the counts in memory stay current.
            this.duelConfig.save(this.dataFile);
        } catch (IOException ex) {
            this.plugin.getLogger().warning("Konnte duels.yml nicht speichern: " + ex.getMessage());
        }
    }
}
