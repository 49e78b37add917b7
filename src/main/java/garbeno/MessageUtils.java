/*
 * Turns ampersand-coded text into section-sign colour codes, prepends a shared chat prefix, and
 * converts legacy strings into Adventure components. The prefix lives in one static field that
 * starts with a built-in value and is replaced by loadPrefix from the plugin config, so messages
 * sent before loadPrefix runs use the built-in prefix.
 */
package garbeno;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

public final class MessageUtils {

    private static final LegacyComponentSerializer serializer =
            LegacyComponentSerializer.legacySection();

    private static String prefix = "&f[&6Garbeno&f] ";

    private MessageUtils() {}

    // ----------------------------------------------------
    // COLORIZE
    // ----------------------------------------------------
    public static String colorize(String msg) {
        if (msg == null) return "";
        // Every '&' is replaced, including ones not followed by a colour code, and null becomes an
        // empty string.
        return msg.replace('&', '§');
    }

    // ----------------------------------------------------
    // PREFIX APPLY
    // ----------------------------------------------------
    public static String prefixed(String msg) {
        // The prefix is joined before colorize so its own codes are converted too; a null msg
        // shows up as the text null.
        return colorize(prefix + msg);
    }

    public static void sendPrefixed(CommandSender sender, String msg) {
        sender.sendMessage(prefixed(msg));
    }

    // ----------------------------------------------------
    // COMPONENT
    // ----------------------------------------------------
    public static Component toComponent(String msg) {
        // colorize turns the '&' codes into '§', which is what the serializer reads.
        return serializer.deserialize(colorize(msg));
    }

    // ----------------------------------------------------
    // LOAD PREFIX (NORMAL ODER CUSTOM)
    // ----------------------------------------------------
    public static void loadPrefix(MinecraftGarbeno plugin) {
        boolean enabled = plugin.getConfig().getBoolean("prefix.custom.enabled", false);
        String custom = plugin.getConfig().getString("prefix.custom.custom", "&6[Garbeno]");

        if (enabled) {
            // An enabled custom prefix is used verbatim plus one space, and the cling and text
            // settings are then never read.
            prefix = custom + " ";
            plugin.getLogger().info("Custom Prefix aktiviert: " + prefix);
            return;
        }

        String cling = plugin.getConfig().getString("prefix.cling", "&f");
        String rawText = plugin.getConfig().getString("prefix.text", "&6&l");

        // With the defaults this gives "&f[&6&lGarbeno&f] ", and cling also colours both brackets.
        prefix = cling + "[" + rawText + "Garbeno" + cling + "] ";
        plugin.getLogger().info("Standard Prefix gesetzt: " + prefix);
    }

}
