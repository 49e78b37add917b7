/*
 * Produces tab-completion suggestions for a main lives command, a PvP toggle command and a duel
 * command by choosing a candidate list from the argument position and the earlier arguments. Each
 * candidate list goes through filterByPrefix against the argument being typed, and player
 * candidates are the names of players online at that moment. Positions without suggestions get an
 * immutable empty list.
 */
package garbeno;

import java.util.Collections;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TabCompletions {

    /**
     * Matching ignores case in the root locale but returns candidates in their original spelling,
     * e.g. prefix Re keeps removelive and revive; prefix must not be null.
     */
    public static java.util.List<String> filterByPrefix(String prefix, java.util.List<String> values) {
        String lowered = prefix.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(lowered))
                .collect(Collectors.toList());
    }

    public static java.util.List<String> onlinePlayerNames() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            names.add(p.getName());
        }
        return names;
    }

    /**
     * Expects at least one argument, since args[0] is read directly once the first branch is
     * passed.
     */
    public static java.util.List<String> completeMain(
            CommandSender sender, Command command, String label, String[] args) {

        // ======================================================
        // Level 1: <type>
        // ======================================================
        if (args.length == 1) {
            return filterByPrefix(args[0], java.util.Arrays.asList(
                    "addlive",
                    "removelive",
                    "setlives",
                    "checklives",
                    "revive",
                    "linkedheart",
                    "nametags"
            ));
        }

        // ======================================================
        // Level 2+ basierend auf dem Typ
        // ======================================================
        String sub = args[0].toLowerCase(Locale.ROOT);

        // nametags ...
        if (sub.equals("nametags")) {
            if (args.length == 2) {
                return filterByPrefix(args[1], java.util.Arrays.asList("on", "off"));
            }
            return Collections.emptyList();
        }

        // addlive/removelive/setlives/checklives/revive <player>
        if (sub.equals("addlive") || sub.equals("removelive") || sub.equals("setlives") || sub.equals("checklives") || sub.equals("revive")) {
            if (args.length == 2) {
                return filterByPrefix(args[1], onlinePlayerNames());
            }
            // Only the three value-taking subcommands suggest counts at position three; checklives
            // and revive, and any deeper position, fall through to the empty list at the end.
            if ((sub.equals("addlive") || sub.equals("removelive") || sub.equals("setlives"))
                    && args.length == 3) {
                return filterByPrefix(args[2], numbers);
            }
        }

        // linkedheart start <player> <player>
        // linkedheart check <player>
        // linkedheart auto
        if (sub.equals("linkedheart")) {
            if (args.length == 2) {
                return filterByPrefix(args[1], java.util.Arrays.asList("start", "check", "auto"));
            }
            // start suggests player names at positions three and four, check only at three; auto
            // gets nothing after position two.
            if (args.length == 3 && (args[1].equalsIgnoreCase("start") || args[1].equalsIgnoreCase("check"))) {
                return filterByPrefix(args[2], onlinePlayerNames());
            }
            if (args.length == 4 && args[1].equalsIgnoreCase("start")) {
                return filterByPrefix(args[3], onlinePlayerNames());
            }
        }

        return Collections.emptyList();
    }

    // ======================================================
    // PVP COMPLETION
    // ======================================================
    public static java.util.List<String> completePvp(String[] args) {
        if (args.length == 1) {
            return filterByPrefix(args[0], java.util.Arrays.asList("pvpon", "pvpoff"));
        }
        return Collections.emptyList();
    }

    // ======================================================
    // DUEL COMPLETION
    // ======================================================
    public static java.util.List<String> completeDuel(
            CommandSender sender, Command command, String label, String[] args, boolean challengePending) {

        // challengePending switches the first argument between accept/cancel and a target player
        // name.
        if (args.length == 1) {
            // Wenn ein Duell ausstehend ist => accept / cancel
            if (challengePending) {
                return filterByPrefix(args[0], java.util.Arrays.asList("accept", "cancel"));
            }

            return filterByPrefix(args[0], onlinePlayerNames());
        }

        // With a pending challenge nothing follows accept or cancel; otherwise a second player
        // name is offered after the first.
        if (args.length == 2 && !challengePending) {
            return filterByPrefix(args[1], onlinePlayerNames());
        }

        return Collections.emptyList();
    }

    /**
     * Static finals are set during class initialization, so numbers is ready before any completion
     * method runs even though it is declared last.
     */
    private static final java.util.List<String> numbers = java.util.Arrays.asList("1", "2", "3");
}
