// Stand-in for the Bukkit/Paper server API: ConfigurationSection, with only the members this plug-in uses.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    String getString(String path, String def);

    boolean getBoolean(String path, boolean def);

    int getInt(String path, int def);
}
