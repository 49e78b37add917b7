// Stand-in for the Bukkit/Paper server API: Particle, with a few constants (looked up by name from the config).
package org.bukkit;

public enum Particle { SCULK_SOUL, SOUL, FLAME, HEART, CLOUD }
