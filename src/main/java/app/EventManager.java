package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;


import org.bukkit.Bukkit;

public class EventManager {
    private final MinecraftGarbeno plugin;
    private boolean eventActive;

    public EventManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.eventActive = false;
    }

    public boolean isEventActive() {
        return this.eventActive;
    }

    public void startEvent() {
        this.eventActive = true;
        Bukkit.getServer().broadcastMessage("§6Ein Event wurde gestartet! PvP/Combat ist währenddessen deaktiviert.");
        // Every running combat tag is ended when an event begins. The second argument is passed
        // as true for all of them.
        new java.util.ArrayList<>(this.plugin.getCombatManager().getCombatExpiry().keySet()).forEach(uuid -> this.plugin.getCombatManager().endCombat(uuid, true));
    }

    public void stopEvent() {
        // Combat tags ended at the start of the event are not restarted here.
        this.eventActive = false;
        Bukkit.getServer().broadcastMessage("§6Das Event wurde beendet! PvP/Combat ist wieder normal.");
    }
}
