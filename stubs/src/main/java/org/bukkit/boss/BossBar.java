// Stand-in for the Bukkit/Paper server API: BossBar; it keeps its viewers, title, progress and visibility.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private double progress = 1.0;
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public double getProgress() { return progress; }
    public boolean isVisible() { return visible; }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
    public void removePlayer(Player player) { players.remove(player); }
    public void removeAll() { players.clear(); }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }
}
