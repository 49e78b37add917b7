/*
 * Tracks eliminated players as hidden, flying observers. A concurrent set of UUIDs is the
 * in-memory record, and a byte flag in each player's persistent data container marks the player
 * object itself. eliminate adds the id, sets the flag, joins the no-collision "eliminated" team,
 * grants flight, applies invisibility and hides the player from other online viewers. revive
 * clears the flag, team entry and invisibility and shows the player again. hideFromOthers reaches
 * only viewers online at that moment, so hideEliminatedFrom hides every online eliminated player
 * from one given viewer. The team is created one tick after construction.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import menu.HologramTask;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class EliminatedPlayers {
    private final MinecraftGarbeno plugin;
    /**
     * Backed by ConcurrentHashMap; getEliminatedPlayers hands out only a read-only view of it.
     */
    private final Set<UUID> eliminatedPlayers;
    /**
     * Null until setupTeam runs on the next tick; eliminate and revive skip team membership while
     * it is null, so players eliminated before then are not added to the team.
     */
    private Team eliminatedTeam;
    /**
     * Keyed by player UUID; cancelPending clears this map and countdowns together.
     */
    private final Map<UUID, BukkitTask> pendingTasks;
    private final Map<UUID, Integer> countdowns;
    /**
     * Key of the persistent byte flag; a value of 1 means eliminated.
     */
    private final NamespacedKey eliminatedKey;

    public EliminatedPlayers(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.eliminatedPlayers = ConcurrentHashMap.newKeySet();
        this.pendingTasks = new HashMap<>();
        this.countdowns = new HashMap<>();
        this.eliminatedKey = new NamespacedKey(plugin, "bypass_eliminated");
        // Set up the team on the next server tick
        Bukkit.getScheduler().runTask(plugin, this::setupTeam);
    }

    /**
     * Reuses a team named "eliminated" on the main scoreboard or registers it, then sets its
     * collision rule to NEVER so members do not push or get pushed.
     */
    private void setupTeam() {
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        Team t = sb.getTeam("eliminated");
        if (t == null) {
            t = sb.registerNewTeam("eliminated");
        }
        t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
        this.eliminatedTeam = t;
    }

    public boolean isEliminated(UUID id) {
        return eliminatedPlayers.contains(id);
    }

    public boolean isEliminatedUuid(UUID id) {
        return isEliminated(id);
    }

    public Set<UUID> getEliminatedPlayers() {
        return Collections.unmodifiableSet(eliminatedPlayers);
    }

    /**
     * Reads the persistent flag rather than the in-memory set; a missing value, any value other
     * than 1, or any thrown error yields false.
     */
    public boolean isMarkedEliminated(Player p) {
        try {
            Byte v = p.getPersistentDataContainer().get(eliminatedKey, PersistentDataType.BYTE);
            return v != null && v == 1;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * For a new id the full setup runs; for an id already in the set only the flag and the hiding
     * are reapplied, so repeated calls from refreshEliminated or resetEliminated do not stack
     * effects.
     */
    public void eliminate(Player p) {
        UUID id = p.getUniqueId();
        if (!this.eliminatedPlayers.add(id)) {
            // already present: re-apply the persistent mark
            try {
                p.getPersistentDataContainer().set(eliminatedKey, PersistentDataType.BYTE, (byte) 1);
            } catch (Throwable t) {}
            // Still hide from others in case
            hideFromOthers(p);
            return;
        }
        try {
            p.getPersistentDataContainer().set(eliminatedKey, PersistentDataType.BYTE, (byte) 1);
        } catch (Throwable t) {}
        if (this.eliminatedTeam != null && p.getName() != null) {
            this.eliminatedTeam.addEntry(p.getName());
        }
        p.setAllowFlight(true);
        p.setFlying(true);
        // Lasts Integer.MAX_VALUE ticks at amplifier 0 with ambient, particles and icon all off,
        // so the effect shows no swirl or HUD icon.
        p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, false, false, false));
        try {
            p.setInvisible(true);
        } catch (Throwable t) {}
        try {
            p.setGlowing(false);
        } catch (Throwable t) {}
        // Spectator mode is turned into survival, so an eliminated player stays in survival with
        // flight instead.
        if (p.getGameMode() == GameMode.SPECTATOR) {
            p.setGameMode(GameMode.SURVIVAL);
        }
        hideFromOthers(p);
        try { HologramTask.hideHologram(p); } catch (Throwable ignored) {}
        p.sendActionBar(Component.text("§7§lZUSCHAUER"));
    }

    public void refreshEliminated(Player p) {
        eliminate(p);
    }

    /**
     * eliminate returns early for a player already in the set, so this check still forces
     * spectator back to survival in that case.
     */
    public void resetEliminated(Player p) {
        // NOTE: only removes pending timers & refresh spectator.
        cancelPending(p.getUniqueId());
        eliminate(p);
        if (p.getGameMode() == GameMode.SPECTATOR) {
            p.setGameMode(GameMode.SURVIVAL);
        }
    }

    /**
     * For an id with no pending task, both removals do nothing.
     */
    public void cancelPending(UUID id) {
        BukkitTask task = this.pendingTasks.remove(id);
        if (task != null) {
            task.cancel();
        }
        this.countdowns.remove(id);
    }

    public void revive(Player p) {
        UUID id = p.getUniqueId();
        cancelPending(id);
        // Timers are cancelled first; if the player was not eliminated, nothing else changes.
        if (!this.eliminatedPlayers.remove(id)) {
            return;
        }
        try {
            p.getPersistentDataContainer().remove(eliminatedKey);
        } catch (Throwable t) {}
        if (this.eliminatedTeam != null && p.getName() != null) {
            this.eliminatedTeam.removeEntry(p.getName());
        }
        try {
            p.setInvisible(false);
        } catch (Throwable t) {}
        p.removePotionEffect(PotionEffectType.INVISIBILITY);
        try {
            p.setGlowing(false);
        } catch (Throwable t) {}
        showToOthers(p);
        // Spectator and creative modes keep their own flight, so flight is turned off only for the
        // other modes.
        if (p.getGameMode() != GameMode.SPECTATOR && p.getGameMode() != GameMode.CREATIVE) {
            p.setFlying(false);
            p.setAllowFlight(false);
        }
    }

    public void unmarkEliminated(Player p) {
        revive(p);
    }

    private void hideFromOthers(Player eliminated) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(eliminated)) continue;
            viewer.hidePlayer(this.plugin, eliminated);
        }
    }

    private void showToOthers(Player eliminated) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(eliminated)) continue;
            viewer.showPlayer(this.plugin, eliminated);
        }
    }

    /**
     * Skips ids whose player is null or offline, and never hides the viewer from themselves.
     */
    public void hideEliminatedFrom(Player viewer) {
        for (UUID id : this.eliminatedPlayers) {
            Player target = Bukkit.getPlayer(id);
            if (target == null || !target.isOnline()) continue;
            if (!target.equals(viewer)) {
                viewer.hidePlayer(this.plugin, target);
            }
        }
    }
}
