package listener;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Regelt PvP-Schaden zwischen Spielern und beendet den Kampfstatus beim Tod.
 */
public class CombatDamageListener implements Listener {

    private final MinecraftGarbeno plugin;

    public CombatDamageListener(MinecraftGarbeno plugin) {
        this.plugin = plugin;
    }

    // PVP/Damage entsprechend CombatManager
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only damage to players is handled. Damage to mobs and other entities is left alone.
        if (!(event.getEntity() instanceof Player target)) return;

        // Spectators dürfen niemals Schaden erhalten
        if (target.getGameMode() == GameMode.SPECTATOR) {
            event.setCancelled(true);
            return;
        }

        Player damager = null;
        Entity attacker = event.getDamager();

        if (attacker instanceof Player p) {
            damager = p;
        } else if (attacker instanceof Projectile proj && proj.getShooter() instanceof Player p) {
            damager = p;
        }

        // Kein Angreifer -> ignorieren
        if (damager == null) return;

        // Schaden cancelled oder 0/neg. -> ignorieren
        if (event.isCancelled() || event.getDamage() <= 0) return;

        // Selbstschaden ignorieren
        if (damager.equals(target)) return;

        // Spectators dürfen nicht austeilen
        if (damager.getGameMode() == GameMode.SPECTATOR) {
            event.setCancelled(true);
            return;
        }

        // Schutzstatus über NametagManager
        if (plugin.getNametagManager() != null) {
            // Protection on either side cancels the hit. No combat tag is set then.
            if (plugin.getNametagManager().isProtected(damager.getUniqueId()) ||
                    plugin.getNametagManager().isProtected(target.getUniqueId())) {
                // Schaden komplett unterdrücken
                event.setCancelled(true);
                return;
            }
        }

        // Duell-Partner dürfen sich schlagen, ohne Kampfmarkierung
        if (target.getUniqueId().equals(plugin.getDuelManager().getPartner(damager.getUniqueId()))) return;

        // PvP nur, wenn beide Spieler es erlauben
        if (!plugin.getCombatManager().canFight(damager.getUniqueId()) ||
                !plugin.getCombatManager().canFight(target.getUniqueId())) {
            event.setCancelled(true);
            return;
        }

        // Kampf markieren und beide Spieler benachrichtigen
        plugin.getCombatManager().tagCombatants(damager, target);
        plugin.getCombatManager().sendThrottledMessage(damager.getUniqueId(), "&7Du hast &a" + target.getName() + " &7angegriffen!");
        plugin.getCombatManager().sendThrottledMessage(target.getUniqueId(), "&7Du wurdest von &c" + damager.getName() + " &7angegriffen!");
    }

    /**
     * Spätestens hier (egal woran der Spieler stirbt)
     * wird das Combat-Flag sofort entfernt.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player dead = event.getEntity();
        Player killer = dead.getKiller();

        // immer sofort das Combat-Flag entfernen
        plugin.getCombatManager().endCombat(dead.getUniqueId(), false);
        if (killer != null) {
            plugin.getCombatManager().endCombat(killer.getUniqueId(), false);
        }
    }
}
