// Replaces Discord's webhook endpoint (webhooks.admin / webhooks.kills, posted by discord.DiscordWebhook) and the
// debug collector at 127.0.0.1:3000/debug (de.jalratia.minecrafthelden.DebugReporter): an HTTP server on 127.0.0.1
// that prints each posted embed's title and fields, and for /debug the report's players and plug-ins.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class WebhookReceiver {
    /** Every line printed so far, for the tests. */
    public static final List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());

    private static void print(String line) {
        received.add(line);
        System.out.println(line);
    }

    /** Starts the receiver (3000 for the debug report; 0: any free port); returns the base URL. */
    public static String start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (path.equals("/debug")) {
                print("[Debug] players: " + list(body, "players", "name")
                        + " | plugins: " + list(body, "plugins", "name", "version"));
            } else {
                for (JsonElement e : body.getAsJsonArray("embeds")) {
                    JsonObject embed = e.getAsJsonObject();
                    print("[Webhook " + path + "] " + embed.get("title").getAsString());
                    if (embed.has("fields")) for (JsonElement f : embed.getAsJsonArray("fields"))
                        print("[Webhook " + path + "]   " + f.getAsJsonObject().get("name").getAsString()
                                + ": " + f.getAsJsonObject().get("value").getAsString());
                }
            }
            // Always 204 with no body; Discord does the same unless wait=true is asked, when it
            // returns the message.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String list(JsonObject report, String key, String... fields) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : report.getAsJsonArray(key)) {
            List<String> parts = new ArrayList<>();
            for (String f : fields) parts.add(e.getAsJsonObject().get(f).getAsString());
            out.add(String.join(" ", parts));
        }
        return String.join(", ", out);
    }
}
