// Stand-in for the Bukkit/Paper server API: Server, the one server, holding players, worlds, plug-ins,
// scheduler, scoreboards and bans. Also does what the real server does on a quit and on a death.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File folder;
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
    private final List<World> worlds = new ArrayList<>(List.of(new World("world")));
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final BanList banList = new BanList();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Messenger messenger = new Messenger();

    public Server(File folder) {
        this.folder = folder;
    }

    public String getName() {
        return "Paper (stand-in)";
    }

    public String getVersion() {
        return "stand-in (MC: " + getMinecraftVersion() + ")";
    }

    public String getMinecraftVersion() {
        return "1.21.4";
    }

    public String getIp() {
        return "";
    }

    public Logger getLogger() {
        return Logger.getLogger("");
    }

    public File getWorldContainer() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public BanList getBanList(BanList.Type type) {
        return banList;
    }

    /**
     * Unlike Bukkit, which hands out a new list on each call, this stub returns its own list, so
     * adding to it registers a world, as ZoneAndEventTest does.
     */
    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return new BossBar(title, color, style);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(InventoryType.CHEST, owner, size, title);
    }

    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return createInventory(owner, size, LegacyComponentSerializer.legacySection().serialize(title));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // This stub returns a copy taken at the time of the call, unlike Bukkit, whose collection
        // is a live read-only view that follows later joins and quits.
        return List.copyOf(online.values());
    }

    public Player getPlayer(UUID uuid) {
        return online.get(uuid);
    }

    public Player getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The exact name, else the first online player whose name starts with it (as Bukkit). */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String prefix = name.toLowerCase(Locale.ROOT);
        // Unlike Bukkit, which among prefix matches picks the name closest in length to the
        // search, this stub takes the first match in the order players came online.
        return online.values().stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(prefix)).findFirst().orElse(null);
    }

    /** A known player (online or seen before), else one that has never played. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        OfflinePlayer p = known.get(uuid);
        return p != null ? p : unknown(uuid, null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return known.values().stream().filter(p -> name.equalsIgnoreCase(p.getName())).findFirst()
                .orElseGet(() -> unknown(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    private static OfflinePlayer unknown(UUID uuid, String name) {
        return new OfflinePlayer() {
            public String getName() { return name; }
            public UUID getUniqueId() { return uuid; }
            public boolean isOnline() { return false; }
            public Player getPlayer() { return null; }
            public boolean hasPlayedBefore() { return false; }
        };
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return known.values().toArray(new OfflinePlayer[0]);
    }

    public int broadcastMessage(String message) {
        online.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }

    public int broadcast(Component message) {
        online.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }

    /** Plug-in commands by name and alias (stand-in: filled by the loader). */
    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        command.getAliases().forEach(a -> commands.putIfAbsent(a.toLowerCase(Locale.ROOT), command));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a command line (without "/") for the sender: the plug-ins' commands plus pardon. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        String label = parts[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        PluginCommand command = commands.get(label);
        // Only registered plug-in commands and an op's one-argument pardon run here; every other
        // server command, which Bukkit would run, gets the unknown-command message.
        if (command != null) return command.execute(sender, label, args);
        if (args.length == 1 && label.equals("pardon") && sender.isOp()) {
            banList.pardon(args[0]);
            sender.sendMessage("pardon " + args[0] + ": done");
            return true;
        }
        sender.sendMessage("Unknown or incomplete command: " + commandLine);
        return false;
    }

    /** A tab press: the command line typed so far (without "/"); its last word may be empty or partial. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.stripLeading().split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null || parts.length == 1) return List.of();
        return command.tabComplete(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Whether a player without op holds a permission: its plugin.yml default (undeclared: ops only). */
    public boolean hasDefaultPermission(String permission, boolean op) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            String def = plugin.getDescription().getPermissionDefault(permission);
            if (def == null) continue;
            return switch (def.toLowerCase(Locale.ROOT)) {
                case "true" -> true;
                case "false" -> false;
                case "not op", "notop", "!op" -> !op;
                default -> op;
            };
        }
        return op;
    }

    /** Stand-in: a player comes online (the harness fires the login and join events around this). */
    public void addOnline(Player player) {
        online.put(player.getUniqueId(), player);
        known.put(player.getUniqueId(), player);
    }

    /** The player leaves (quit, kick): PlayerQuitEvent, its open inventory closed, then offline. */
    public void kick(Player player) {
        if (!online.containsKey(player.getUniqueId())) return;
        player.closeInventory();
        // A kick in this stub fires only PlayerQuitEvent; on Bukkit a kick first fires
        // PlayerKickEvent, which can cancel it.
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        online.remove(player.getUniqueId());
        if (event.quitMessage() != null) broadcast(event.quitMessage());
    }

    /** A player's death, as the server does it: PlayerDeathEvent (killer from getKiller()), drops, respawn. */
    public void playerDied(Player victim) {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : victim.getInventory().getContents()) if (item != null) drops.add(item);
        Player killer = victim.getKiller();
        String text = victim.getName() + (killer != null ? " was slain by " + killer.getName() : " died");
        PlayerDeathEvent event = new PlayerDeathEvent(victim, drops, Component.text(text));
        pluginManager.callEvent(event);
        if (event.deathMessage() != null) broadcast(event.deathMessage());
        Location at = victim.getLocation();
        // Items drop here whatever the keepInventory rule, which Bukkit honours through the death
        // event.
        for (ItemStack item : drops) if (at != null) at.getWorld().dropItemNaturally(at, item);
        victim.getInventory().setContents(new ItemStack[0]);
        victim.setKiller(null);
        victim.setHealth(victim.getMaxHealth());
        if (!online.containsKey(victim.getUniqueId())) return;
        // This stub respawns the player at once at the first world's spawn, unlike Bukkit, which
        // waits for the client and may use a bed or respawn anchor.
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(victim, worlds.get(0).getSpawnLocation());
        pluginManager.callEvent(respawn);
        victim.teleport(respawn.getRespawnLocation());
    }
}
