// Stand-in for the Bukkit/Paper server API: BossBar; it keeps its viewers and title.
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

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
    public void removePlayer(Player player) { players.remove(player); }
    public void removeAll() { players.clear(); }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
    }

    // Nothing reads visibility back, so nothing is kept.
    public void setVisible(boolean visible) { }

    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }
}
