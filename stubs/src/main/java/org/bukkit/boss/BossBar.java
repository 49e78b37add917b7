// Stand-in for the Bukkit/Paper server API: BossBar; it keeps its viewers and title, and each viewer receives
// "[bossbar] <title>" when it is shown or its title changes, "[bossbar hidden] <title>" when it is taken away.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
        players.forEach(p -> p.receive("[bossbar] " + Player.strip(title)));
    }

    public List<Player> getPlayers() { return new ArrayList<>(players); }

    public void removePlayer(Player player) {
        if (players.remove(player)) player.receive("[bossbar hidden] " + Player.strip(title));
    }

    public void removeAll() {
        getPlayers().forEach(this::removePlayer);
    }

    public void setProgress(double progress) {
        // Only checks the range; unlike Bukkit, the value is not kept and getProgress has nothing
        // to return.
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
    }

    // Nothing reads visibility back, so nothing is kept.
    public void setVisible(boolean visible) { }

    public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        player.receive("[bossbar] " + Player.strip(title));
    }
}
