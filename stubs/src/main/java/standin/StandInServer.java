// Stand-in for the Minecraft server itself: starts the stand-in Server, loads the plug-in named by plugin.yml on
// the classpath and drives players, ticks and commands. Used by the console start (Console) and by the tests.
package standin;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {
    static {
        // Log lines go to System.out as "[time LEVEL]: [logger] message", in order with what players print.
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        root.addHandler(new Handler() {
            public void publish(LogRecord r) {
                String name = r.getLoggerName() == null || r.getLoggerName().isEmpty() ? "" : "[" + r.getLoggerName() + "] ";
                System.out.println("[" + new SimpleDateFormat("HH:mm:ss").format(new Date(r.getMillis())) + " " + r.getLevel()
                        + "]: " + name + new SimpleFormatter().formatMessage(r));
                if (r.getThrown() != null) r.getThrown().printStackTrace(System.out);
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    public final Server server;
    public final JavaPlugin plugin;

    private StandInServer(Server server, JavaPlugin plugin) {
        this.server = server;
        this.plugin = plugin;
    }

    /** Creates the server in the folder, enables the PlaceholderAPI and FancyNpcs stand-ins and then the plug-in. */
    public static StandInServer start(Path serverFolder) throws Exception {
        Server server = new Server(serverFolder.toFile());
        Bukkit.setServer(server);
        PluginManager pm = server.getPluginManager();
        for (String name : List.of("PlaceholderAPI", "FancyNpcs")) {
            pm.enablePlugin(JavaPlugin.create(() -> new JavaPlugin() { }, server, new PluginDescriptionFile(name, "stand-in", name),
                    new File(serverFolder.toFile(), "plugins/" + name)));
        }
        PluginDescriptionFile description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        Class<? extends JavaPlugin> main = Class.forName(description.getMain()).asSubclass(JavaPlugin.class);
        JavaPlugin plugin = JavaPlugin.create(() -> main.getDeclaredConstructor().newInstance(), server, description,
                new File(serverFolder.toFile(), "plugins/" + description.getName()));
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            Object aliases = e.getValue().get("aliases");
            List<String> names = new ArrayList<>();
            if (aliases instanceof List<?> l) l.forEach(a -> names.add(String.valueOf(a)));
            else if (aliases != null) names.add(String.valueOf(aliases));
            Object permission = e.getValue().get("permission"), usage = e.getValue().get("usage");
            server.registerCommand(new PluginCommand(e.getKey(), names, permission == null ? null : permission.toString(),
                    usage == null ? null : usage.toString(), plugin));
        }
        pm.enablePlugin(plugin);
        return new StandInServer(server, plugin);
    }

    /** Sets a key in the plug-in's config.yml in the server folder before it is enabled (as a server owner does). */
    public static void presetConfig(Path serverFolder, String key, Object value) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        File file = serverFolder.resolve("plugins/" + description.getName() + "/config.yml").toFile();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(key, value);
        config.save(file);
    }

    /** A player joins: PlayerLoginEvent (banned names come refused), then
     *  PlayerJoinEvent; a new player is placed at the world spawn. Returns null when the login is refused. */
    public Player join(String name) {
        Player player = server.getOfflinePlayer(name) instanceof Player known ? known : new Player(name);
        if (player.isOnline()) return player;
        player.setPlayedBefore(player.getLocation() != null);
        if (player.getLocation() == null) player.teleport(server.getWorlds().get(0).getSpawnLocation());
        BanEntry ban = server.getBanList(BanList.Type.NAME).getBanEntry(name);
        PlayerLoginEvent login = ban == null ? new PlayerLoginEvent(player, PlayerLoginEvent.Result.ALLOWED, "")
                : new PlayerLoginEvent(player, PlayerLoginEvent.Result.KICK_BANNED, "You are banned from this server.\nReason: " + ban.getReason());
        server.getPluginManager().callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            player.kickPlayer(login.getKickMessage());
            return null;
        }
        server.addOnline(player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        server.getPluginManager().callEvent(join);
        if (join.joinMessage() != null) server.broadcast(join.joinMessage());
        return player;
    }

    /** The online player leaves (PlayerQuitEvent). */
    public void quit(String name) {
        Player player = server.getPlayerExact(name);
        if (player != null) server.kick(player);
    }

    /** Advances the scheduler by n ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) server.getScheduler().tick();
    }

    /** Runs a command line (with or without "/") for the console or a player (players: through
     *  PlayerCommandPreprocessEvent, as typed in chat). Returns the lines the sender received meanwhile. */
    public List<String> dispatch(CommandSender sender, String line) {
        List<String> received = sender instanceof Player p ? p.received : ((ConsoleCommandSender) sender).received;
        int before = received.size();
        String command = line.startsWith("/") ? line.substring(1) : line;
        if (sender instanceof Player p) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, "/" + command);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) server.dispatchCommand(p, event.getMessage().substring(1));
        } else {
            server.dispatchCommand(sender, command);
        }
        return new ArrayList<>(received.subList(before, received.size()));
    }

    /** A melee hit: EntityDamageByEntityEvent; unless cancelled, health goes down and the attacker becomes the
     *  victim's killer; at 0 an EntityResurrectEvent (cancelled: no totem) and then the death. False if cancelled. */
    public boolean attack(Player attacker, Player victim, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, damage);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        victim.setKiller(attacker);
        victim.damage(event.getDamage());
        if (victim.getHealth() <= 0) {
            EntityResurrectEvent resurrect = new EntityResurrectEvent(victim, null);
            server.getPluginManager().callEvent(resurrect);
            if (resurrect.isCancelled()) server.playerDied(victim);
            else victim.setHealth(1);
        }
        return true;
    }

    /** A death with or without a killing player (PlayerDeathEvent, drops, respawn). */
    public void kill(Player victim, Player killer) {
        victim.setKiller(killer);
        victim.damage(victim.getHealth());
        server.playerDied(victim);
    }

    /** Disables the plug-in (onDisable). */
    public void stop() {
        server.getPluginManager().disablePlugin(plugin);
    }
}
