// Stand-in for the Bukkit/Paper server API: GameMode.
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, SPECTATOR }
