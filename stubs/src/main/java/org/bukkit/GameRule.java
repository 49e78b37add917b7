// Stand-in for the Bukkit/Paper server API: GameRule, with only the rules this plug-in uses.
package org.bukkit;

public final class GameRule<T> {
    public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE = new GameRule<>(100);

    final T defaultValue;

    private GameRule(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
