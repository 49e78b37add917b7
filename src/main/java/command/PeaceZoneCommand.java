/*
 * Admin command for the peace zones kept by PeaceZoneManager. It lists every zone with its state,
 * world and corners, toggles one zone by name, or creates a new enabled cuboid in the sender's
 * current world from six integers. The subcommand is lower-cased, but the argument count must
 * match exactly or the usage line is shown.
 */
package command;

import app.PeaceZoneManager;
import de.jalratia.minecrafthelden.MinecraftGarbeno;
import garbeno.CuboidRegion;
import garbeno.MessageUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PeaceZoneCommand implements CommandExecutor {
    private static final String USAGE = "&c/friedenszone <list|toggle <Name>|create <Name> <x1> <y1> <z1> <x2> <y2> <z2>>";
    private final MinecraftGarbeno plugin;
    private final PeaceZoneManager zones;

    public PeaceZoneCommand(MinecraftGarbeno plugin, PeaceZoneManager zones) {
        this.plugin = plugin;
        this.zones = zones;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("garbeno.admin")) { MessageUtils.sendPrefixed(sender, "&cDafür hast du keine Rechte."); return true; }
        // With no arguments sub is the empty string, which matches no branch and falls through to
        // the usage line.
        String sub = args.length == 0 ? "" : args[0].toLowerCase();
        if (sub.equals("list") && args.length == 1) {
            // An empty map prints a single notice, and the loop below then prints nothing.
            if (zones.getZones().isEmpty()) MessageUtils.sendPrefixed(sender, "&7Es gibt keine Friedenszonen.");
            for (CuboidRegion r : zones.getZones().values()) {
                // Each zone is one line: name, on or off, world name, then the min and max
                // corners.
                MessageUtils.sendPrefixed(sender, "&f" + r.getName() + " " + (r.isEnabled() ? "&aan" : "&caus")
                        + " &7Welt: &f" + (r.getWorld() == null ? "-" : r.getWorld().getName())
                        + " &7von &f" + r.getMinX() + " " + r.getMinY() + " " + r.getMinZ()
                        + " &7bis &f" + r.getMaxX() + " " + r.getMaxY() + " " + r.getMaxZ());
            }
        } else if (sub.equals("toggle") && args.length == 2) {
            // The name is looked up exactly as typed, while the subcommand itself was lower-cased.
            CuboidRegion region = zones.getZones().get(args[1]);
            if (region == null) { MessageUtils.sendPrefixed(sender, "&cFriedenszone nicht gefunden!"); return true; }
            zones.toggleZone(args[1]);
            MessageUtils.sendPrefixed(sender, "&aFriedenszone &f" + args[1] + " &aist nun " + (region.isEnabled() ? "&aan" : "&caus") + "&a.");
        } else if (sub.equals("create") && args.length == 8) {
            // Creating needs a player sender because the zone takes that player's current world.
            if (!(sender instanceof Player player)) { MessageUtils.sendPrefixed(sender, "&cDieser Befehl ist nur für Spieler."); return true; }
            int[] c = new int[6];
            try {
                // Arguments 2 to 7 fill c as x1 y1 z1 x2 y2 z2; one non-integer aborts the whole
                // create with a single message, and nothing is saved.
                for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(args[i + 2]);
            } catch (NumberFormatException e) { MessageUtils.sendPrefixed(sender, "&cUngültige Zahl!"); return true; }
            // The new zone is passed enabled, and the corners are handed over in the order they
            // were typed.
            zones.saveZone(new CuboidRegion(args[1], true, player.getWorld().getName(), c[0], c[1], c[2], c[3], c[4], c[5]));
            MessageUtils.sendPrefixed(sender, "&aFriedenszone &f" + args[1] + " &awurde erstellt.");
        } else {
            MessageUtils.sendPrefixed(sender, USAGE);
        }
        return true;
    }
}
