// Stand-in for the Bukkit/Paper server API: Particle, with only the constant this plug-in uses (also looked up by name from the config).
package org.bukkit;

public enum Particle { SCULK_SOUL }
