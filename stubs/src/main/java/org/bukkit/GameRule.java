// Stand-in for the Bukkit/Paper server API: GameRule, with only the rules this plug-in uses.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE = new GameRule<>("playersSleepingPercentage", 100);

    private final String name;
    final T defaultValue;

    private GameRule(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
}
