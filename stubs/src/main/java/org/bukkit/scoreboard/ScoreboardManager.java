// Stand-in for the Bukkit/Paper server API: ScoreboardManager, with only the members this plug-in uses.
package org.bukkit.scoreboard;

public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() { return main; }
}
