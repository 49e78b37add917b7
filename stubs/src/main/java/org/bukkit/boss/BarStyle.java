// Stand-in for the Bukkit/Paper server API: BarStyle, with only the styles this plug-in uses.
package org.bukkit.boss;

public enum BarStyle { SOLID, SEGMENTED_10, SEGMENTED_20 }
