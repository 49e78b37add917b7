package listener;

import app.PeaceZoneManager;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import garbeno.MessageUtils;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Kein PvP, wenn Opfer oder Angreifer (auch Schütze eines Projektils) in einer aktiven
 * Friedenszone stehen.
 */
public class PeaceZoneListener implements Listener {

    private final PeaceZoneManager peaceZoneManager;

    public PeaceZoneListener(MinecraftGarbeno plugin, PeaceZoneManager peaceZoneManager) {
        this.peaceZoneManager = peaceZoneManager;
    }

    // LOW: runs before CombatDamageListener, which skips cancelled hits, so no combat tag is set.
    @EventHandler(priority = EventPriority.LOW)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;

        Player attacker = null;
        if (event.getDamager() instanceof Player p) {
            attacker = p;
        } else if (event.getDamager() instanceof Projectile proj && proj.getShooter() instanceof Player p) {
            attacker = p;
        }
        if (attacker == null) return;

        if (peaceZoneManager.isInPeaceZone(victim.getLocation()) || peaceZoneManager.isInPeaceZone(attacker.getLocation())) {
            event.setCancelled(true);
            MessageUtils.sendPrefixed(attacker, "&cIn einer Friedenszone ist PvP nicht erlaubt!");
        }
    }
}
