package de.jalratia.minecrafthelden;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ConflictChecker {
    // Schlüsselwörter in Plugin-Namen, die als Konflikt gelten
    private static final String[] conflictKeywords = {
        "graves",
        "icon",
        "bar",
        "resourcepack",
        "texturepack",
        "nametag",
        "name"
    };

    /**
     * Disables this plug-in at the first enabled plugin whose lowercased name contains a keyword,
     * then returns true. Matching is by substring, so "name" also hits any plugin whose name
     * merely contains those letters.
     */
    public static boolean checkForConflicts(JavaPlugin plugin) {
        for (Plugin foundPlugin : Bukkit.getPluginManager().getPlugins()) {
            if (foundPlugin == null) continue;

            // Installed but disabled plugins never count as conflicts.
            if (!foundPlugin.isEnabled()) continue;

            
            String pluginNameLower = foundPlugin.getName().toLowerCase();

            for (String keyword : conflictKeywords) {
                // Gibt es einen Konflikt mit dem verbotenen Schlüsselwort?
                if (pluginNameLower.contains(keyword.toLowerCase())) {
                    plugin.getLogger().warning("==================================================");
                    plugin.getLogger().warning("Konflikt erkannt: Das Plugin \"" + foundPlugin.getName() + "\" ist installiert!");
                    plugin.getLogger().warning("Kein \"" + keyword + "\"-Plugin ist kompatibel.");
                    plugin.getLogger().warning("==================================================");

                    // Bei einem Konflikt wird dieses Plugin sofort deaktiviert.
                    Bukkit.getPluginManager().disablePlugin(plugin);

                    return true; // Konflikt gefunden und Plugin deaktiviert, Prüfung beenden
                }
            }
        }

        return false; // keine Konflikte
    }
}
