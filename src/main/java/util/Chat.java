/*
 * A static helper that sends a message to any command sender through MessageUtils.sendPrefixed.
 */
package util;

import garbeno.MessageUtils;

import org.bukkit.command.CommandSender;

public final class Chat {

    private Chat() {}

    public static void send(CommandSender sender, String msg) {
        MessageUtils.sendPrefixed(sender, msg);
    }
}
