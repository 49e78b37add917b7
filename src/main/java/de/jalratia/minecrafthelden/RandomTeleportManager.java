/*
 * Listens for joins and hands each player who has never played before to a RandomTeleporter; start
 * and stop register and remove the listener.
 */
package de.jalratia.minecrafthelden;

import app.RandomTeleporter;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Sends players joining for the first time to a safe random spot within randomTeleport.radius.
 */
public class RandomTeleportManager implements Listener {

    private final MinecraftGarbeno plugin;
    private final RandomTeleporter teleporter;

    public RandomTeleportManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        // The teleporter is created once here and reused for every join.
        this.teleporter = new RandomTeleporter(plugin);
    }

    public void start() {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void stop() {
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // The new player is wrapped in a one-element list for teleportAll, with null as the second
        // argument; returning players are left where they are.
        if (!event.getPlayer().hasPlayedBefore()) teleporter.teleportAll(List.of(event.getPlayer()), null);
    }
}
