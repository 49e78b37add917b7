// Stand-in for the Bukkit/Paper server API: ProjectileSource, with only the members this plug-in uses.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
