// Stand-in for the Bukkit/Paper server API: Plugin, with only the members this plug-in uses.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();

    boolean isEnabled();

    PluginDescriptionFile getDescription();

    FileConfiguration getConfig();

    File getDataFolder();

    Logger getLogger();
}
