/*
 * Copies an icon image from the plugin's data folder to server-icon.png in the server's world
 * container, first placing the bundled icon.png there depending on two config switches. Nothing is
 * copied when use-server-icon is false or when the chosen file is still missing afterwards.
 */
package garbeno;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerIconUpdater {

    private final JavaPlugin plugin;

    public ServerIconUpdater(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void applyServerIcon() {

        boolean useIcon = plugin.getConfig().getBoolean("use-server-icon", true);
        boolean allowOverwrite = plugin.getConfig().getBoolean("change-default-icon", false);

        String userFileName = plugin.getConfig().getString("custom-icon-file", "icon.png");

        if (!useIcon) {
            plugin.getLogger().info("Server icon feature is disabled in config.");
            return;
        }

        File iconFile = new File(plugin.getDataFolder(), userFileName);

        // With change-default-icon false, the bundled icon.png overwrites the one in the data
        // folder on every call; the file copied below is still the custom-icon-file name, which
        // matches that copy only when the name is icon.png.
        if (!allowOverwrite) {
            plugin.saveResource("icon.png", true);
            plugin.getLogger().info("Default icon.png from JAR copied to plugin folder (forced).");
        } else if (!iconFile.exists()) {
            plugin.getLogger().warning("Custom icon file '" + userFileName + "' not found. Creating default icon.png...");
            plugin.saveResource("icon.png", false);
        }

        if (!iconFile.exists()) {
            plugin.getLogger().severe("Icon file in plugin folder does not exist: " + iconFile.getName());
            return;
        }

        // REPLACE_EXISTING lets each run overwrite a server-icon.png left by an earlier run.
        File serverIconFile = new File(Bukkit.getWorldContainer(), "server-icon.png");

        try {
            Files.copy(
                    iconFile.toPath(),
                    serverIconFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING
            );
            plugin.getLogger().info("Server icon successfully applied from plugin folder!");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to copy server icon: " + e.getMessage());
        }
    }
}
