// Stand-in for the Bukkit/Paper server API: FileConfigurationOptions, with only the members this plug-in uses.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private final FileConfiguration config;
    boolean copyDefaults;

    FileConfigurationOptions(FileConfiguration config) {
        this.config = config;
    }

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        if (value) config.copyDefaults();
        return this;
    }
}
