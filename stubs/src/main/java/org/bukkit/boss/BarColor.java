// Stand-in for the Bukkit/Paper server API: BarColor.
package org.bukkit.boss;

public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
