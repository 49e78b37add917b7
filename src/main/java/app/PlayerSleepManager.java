/*
 * Sets the PLAYERS_SLEEPING_PERCENTAGE game rule in every loaded world from the playersleep
 * config, once at construction and again on each updateSleepPercentage call.
 */
package app;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerSleepManager {
    private final JavaPlugin plugin;

    public PlayerSleepManager(JavaPlugin plugin) {
        this.plugin = plugin;
        updateSleepPercentage();
    }

    public void updateSleepPercentage() {
        // When disabled, the game rules are left as they are.
        if (!plugin.getConfig().getBoolean("playersleep.enabled", true))
            return;
        String mode = plugin.getConfig().getString("playersleep.mode", "percentage");
        int value = plugin.getConfig().getInt("playersleep.value", 50);
        for (World world : Bukkit.getWorlds()) {
            int percentage;
            // Turns a fixed player count into a percentage: value 3 with 8 online gives ceil(37.5)
            // = 38, and 3 or fewer online gives 100.
            if (mode.equalsIgnoreCase("amount")) {
                int online = Bukkit.getOnlinePlayers().size();
                if (online <= value) {
                    percentage = 100;
                } else {
                    percentage = (int) Math.ceil(100.0 * value / online);
                }
            } else { // percentage
                // Any mode other than "amount" clamps the value to 1..100.
                percentage = Math.max(1, Math.min(100, value));
            }
            world.setGameRule(GameRule.PLAYERS_SLEEPING_PERCENTAGE, percentage);
        }
        plugin.getLogger().info("[PlayerSleep] Sleep percentage gesetzt.");
    }
}
