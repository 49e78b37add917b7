// Stand-in for the Bukkit/Paper server API: BarColor, with only the colours this plug-in uses.
package org.bukkit.boss;

public enum BarColor { BLUE, RED, YELLOW }
