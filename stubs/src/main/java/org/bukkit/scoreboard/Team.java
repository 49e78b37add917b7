// Stand-in for the Bukkit/Paper server API: Team, keeping its entries and options.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Team {
    public enum Option { NAME_TAG_VISIBILITY, COLLISION_RULE }

    /**
     * Bukkit also has FOR_OWN_TEAM and FOR_OTHER_TEAMS.
     */
    public enum OptionStatus { ALWAYS, NEVER }

    private final Scoreboard scoreboard;
    private final Set<String> entries = new HashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    Team(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public void setOption(Option option, OptionStatus status) { options.put(option, status); }
    public OptionStatus getOption(Option option) { return options.getOrDefault(option, OptionStatus.ALWAYS); }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    public boolean removeEntry(String entry) { return entries.remove(entry); }

    // As in the game, an entry belongs to one team of a scoreboard at a time.
    public void addEntry(String entry) {
        for (Team team : scoreboard.teams.values()) team.entries.remove(entry);
        entries.add(entry);
    }
}
