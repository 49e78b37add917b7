// Stand-in for the Bukkit/Paper server API: ConsoleCommandSender. Holds every permission; prints what it
// receives to System.out and keeps it (plain text) in received.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class ConsoleCommandSender implements CommandSender {
    public final List<String> received = new CopyOnWriteArrayList<>();

    public void sendMessage(String message) {
        String plain = message.replaceAll("§[0-9a-fk-orx]", "");
        received.add(plain);
        System.out.println(plain);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public boolean isOp() {
        return true;
    }
}
