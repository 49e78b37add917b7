// Stand-in for the Bukkit/Paper server API: FileConfiguration, with only the members this plug-in uses.
// With options().copyDefaults(true) the defaults become values of their own (those already added at
// once, later ones as they are added), which is what Bukkit shows in getKeys, isSet and on save.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private final FileConfigurationOptions options = new FileConfigurationOptions(this);

    public FileConfigurationOptions options() {
        return options;
    }

    @Override
    public void addDefault(String path, Object value) {
        super.addDefault(path, value);
        if (options.copyDefaults && !isSet(path)) set(path, defaults.get(path, null));
    }

    void copyDefaults() {
        if (defaults != null) {
            for (String key : defaults.getKeys(true)) {
                if (!defaults.isConfigurationSection(key) && !isSet(key)) set(key, defaults.get(key, null));
            }
        }
    }

    /** Sets the defaults from another configuration (Bukkit: setDefaults). */
    public void setDefaults(FileConfiguration defaults) {
        // Even with copyDefaults on, these are not copied in; Bukkit shows new defaults at once.
        this.defaults = defaults;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
