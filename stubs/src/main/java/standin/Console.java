// Stand-in for the Minecraft server's console start: ticks 20 times a second on the main thread and runs the lines read from
// standard input there: join <name>, quit <name>, as <name> <command line>, attack <attacker> <victim> <damage>,
// kill <victim> [killer], tab <name> <partial command line>, stop; any other line is a console command. The end of
// the input stops it too.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.bukkit.entity.Player;

public final class Console {
    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args.length > 0 ? args[0] : "server");
        WebhookReceiver.start(3000);
        StandInServer.presetConfig(folder, "update-api-url", UpdateServer.start(0, Path.of("stubs/versions.json")));
        StandInServer s = StandInServer.start(folder);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done. Lines: join <name>, quit <name>, as <name> <command>, attack <a> <v> <damage>, kill <victim> [killer], tab <name> <partial command>, stop; else a console command.");
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    s.stop();
                    System.exit(0);
                }
                try {
                    // Only leading spaces go: for tab, a trailing space starts a new, empty word.
                    run(s, line.stripLeading());
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
            s.tick(1);
            next += 50_000_000L;
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
        }
    }

    private static void run(StandInServer s, String line) {
        String[] w = line.split(" +");
        switch (w[0]) {
            case "" -> { }
            case "join" -> s.join(w[1]);
            case "quit" -> s.quit(w[1]);
            case "as" -> s.dispatch(online(s, w[1]), line.split(" +", 3)[2]);
            case "attack" -> s.attack(online(s, w[1]), online(s, w[2]), Double.parseDouble(w[3]));
            case "kill" -> s.kill(online(s, w[1]), w.length > 2 ? online(s, w[2]) : null);
            case "tab" -> {
                List<String> suggestions = s.server.tabComplete(online(s, w[1]), line.split(" +", 3)[2]);
                System.out.println("[tab " + w[1] + "] " + (suggestions.isEmpty() ? "(none)" : String.join(", ", suggestions)));
            }
            default -> s.dispatch(s.server.getConsoleSender(), line);
        }
    }

    private static Player online(StandInServer s, String name) {
        Player p = s.server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("No player online named " + name);
        return p;
    }
}
