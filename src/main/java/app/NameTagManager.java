package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Name tag manager:
 *
 * - Uses a scoreboard team to control NAME_TAG_VISIBILITY (client-side).
 * - Removes ArmorStands carrying the hologram scoreboard tag.
 *
 * Notes:
 * - The visibility option applies to the whole team, not per viewer.
 */
public class NameTagManager {

    /**
     * Team name and hologram tag must stay stable; existing teams and armor stands on the server
     * are found by these exact strings.
     */
    private static final String TEAM_NAME = "garbeno_nt";
    private static final String HOLOGRAM_TAG = "garbeno_nt_holo";

    private final MinecraftGarbeno plugin;

    // Whether name tags should be visible (true = default show)
    private boolean nameTagsVisible = true;

    // Scoreboard team used to set name tag visibility client-side
    private Team team;

    // Players taken off the team by removePlayer/clearTag until they are put back
    private final Set<UUID> hidden = new HashSet<>();

    public NameTagManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        // Setup runs on the server thread
        Bukkit.getScheduler().runTask(plugin, () -> {
            setupTeam();
            removeHolograms();
        });
    }

    public boolean getNameTagsVisible() {
        return nameTagsVisible;
    }

    public void showNameTags() {
        // Early return avoids re-sending the team option when the state is unchanged.
        if (nameTagsVisible) return;
        nameTagsVisible = true;
        applyNameTagVisibility(Team.OptionStatus.ALWAYS);
    }

    public void hideNameTags() {
        if (!nameTagsVisible) return;
        nameTagsVisible = false;
        applyNameTagVisibility(Team.OptionStatus.NEVER);
    }

    public void onPlayerJoin(Player player) {
        addToTeam(player);
    }

    public void onPlayerQuit(Player player) {
        // No-op (team retains entry)
    }

    public void onPlayerRespawn(Player player) {
        // No-op; visibility is global per team
    }

    public boolean needsRefresh(Player player) {
        return team == null || !team.hasEntry(player.getName());
    }

    public void refresh(Player player) {
        hidden.remove(player.getUniqueId());
        addToTeam(player);
    }

    public void updateTag(Player player) { refresh(player); }

    public void resetTag(Player player) { refresh(player); }

    public void reset(Player player) { refresh(player); }

    public void removePlayer(Player player) {
        clearTag(player.getUniqueId());
    }

    public void clearTag(UUID uuid) {
        hidden.add(uuid);
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        if (team != null && name != null) team.removeEntry(name);
    }

    public boolean isHidden(UUID uuid) {
        return hidden.contains(uuid);
    }

    // The join protection kept by JoinProtection
    public boolean isProtected(UUID uuid) {
        return plugin.getJoinProtection().isProtected(uuid);
    }

    public void refresh() {
        // Re-fetches the team, which is registered again if it was removed from the main
        // scoreboard.
        setupTeam();
        applyNameTagVisibility(nameTagsVisible ? Team.OptionStatus.ALWAYS : Team.OptionStatus.NEVER);
        // add currently online players to team
        for (Player p : Bukkit.getOnlinePlayers()) {
            addToTeam(p);
        }
        // ensure holograms cleaned up
        removeHolograms();
    }

    // -------------------- Internal helpers --------------------

    private void setupTeam() {
        if (Bukkit.getScoreboardManager() == null) {
            plugin.getLogger().warning("ScoreboardManager nicht verfügbar. Team-Setup übersprungen.");
            return;
        }

        // Uses the main scoreboard; players given a different scoreboard will not see this team's
        // visibility rule.
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        Team existing = sb.getTeam(TEAM_NAME);
        if (existing == null) {
            existing = sb.registerNewTeam(TEAM_NAME);
        }
        this.team = existing;

        // Apply initial rules (guarded)
        try {
            // Failures while setting options are swallowed, so an unsupported option leaves the
            // team at its previous setting.
            team.setOption(Team.Option.NAME_TAG_VISIBILITY, nameTagsVisible ? Team.OptionStatus.ALWAYS : Team.OptionStatus.NEVER);
            team.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.ALWAYS);
        } catch (Throwable ignored) {
        }

        // add online players
        for (Player p : Bukkit.getOnlinePlayers()) {
            addToTeam(p);
        }
    }

    /**
     * Entries are player names, so a renamed player joins as a new entry and the old name stays in
     * the team.
     */
    private void addToTeam(Player player) {
        if (team == null) {
            // Lazily creates the team when the deferred setup has not run yet or failed.
            setupTeam();
            if (team == null) return;
        }
        String entry = player.getName();
        if (!team.hasEntry(entry)) {
            team.addEntry(entry);
        }
    }

    private void applyNameTagVisibility(Team.OptionStatus status) {
        if (team == null) {
            setupTeam();
            if (team == null) return;
        }
        try {
            team.setOption(Team.Option.NAME_TAG_VISIBILITY, status);
        } catch (Throwable ignored) {
        }
    }

    private void removeHolograms() {
        for (World world : Bukkit.getWorlds()) {
            // Only armor stands carrying the hologram tag are removed; other armor stands stay.
            for (Entity e : world.getEntitiesByClass(ArmorStand.class)) {
                if (e.getScoreboardTags().contains(HOLOGRAM_TAG)) {
                    try {
                        e.remove();
                    } catch (Throwable ignored) {}
                }
            }
        }
    }
}
