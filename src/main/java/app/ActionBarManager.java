/*
 * Keeps each online player's action bar refreshed from one repeating scheduler task. A positive
 * life count shows a heart glyph; at zero lives the bar shows the linked-heart glyph with the
 * partner's name, or an inactive label when there is no partner. The task field is the only shared
 * state, and start calls stop first so at most one loop runs. Players in combat keep their current
 * bar, and players whose nametag is hidden get their title and bar cleared.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.HeartGlyphs;
import garbeno.MessageUtils;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class ActionBarManager {
    private final MinecraftGarbeno plugin;
    private BukkitTask task;

    public ActionBarManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    public void start() {
        this.stop();
        // The loop runs on the main thread, first after 20 ticks and then every 40 ticks; at 20
        // ticks per second that is after one second, then every two seconds.
        this.task = Bukkit.getScheduler().runTaskTimer(this.plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                // An active combat tag takes priority. The player's action bar is left untouched
                // while it runs.
                if (this.plugin.getCombatManager() != null && this.plugin.getCombatManager().isInCombat(uuid)) continue;
                if (this.plugin.getNametagManager().isHidden(uuid)) {
                    this.clearBar(player);
                    continue;
                }
                int lives = this.plugin.getLifeStore().getLives(uuid);
                String action;
                if (lives > 0) {
                    // A life count above zero replaces the partner display.
                    action = HeartGlyphs.glyph(lives);
                } else {
                    UUID partnerId = this.plugin.getLinkedHeartStore().getPartner(uuid);
                    if (partnerId != null) {
                        OfflinePlayer partner = Bukkit.getOfflinePlayer(partnerId);
                        // When the offline player's name is unknown, for example for someone who
                        // never joined, the text falls back to "Partner".
                        String partnerName = partner != null && partner.getName() != null ? partner.getName() : "Partner";
                        action = "&6" + HeartGlyphs.getLinkedGlyph() + " &7| &7&l" + partnerName;
                    } else {
                        action = "&6" + HeartGlyphs.getLinkedGlyph() + " &7| &7&lNicht Aktiv";
                    }
                }
                this.sendBar(player, lives, action);
            }
        }, 20L, 40L);
    }

    /**
     * For a positive life count msg is a raw glyph sent as plain text; otherwise it carries &
     * colour codes and goes through MessageUtils.toComponent.
     */
    private void sendBar(Player player, int lives, String msg) {
        if (lives > 0) {
            player.sendActionBar(Component.text(msg));
        } else {
            player.sendActionBar(MessageUtils.toComponent(msg));
        }
    }

    private void clearBar(Player player) {
        // The title is cleared as well as the action bar, so neither stays on screen for a hidden
        // player.
        player.clearTitle();
        player.sendActionBar(Component.empty());
    }

    public void stop() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }
}
