package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.WebhookReceiver;

class WebhookTest extends PluginTest {
    private static boolean arrived(String line) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (WebhookReceiver.received) {
                if (WebhookReceiver.received.contains(line)) return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    void countedDeathsArePostedToTheKillWebhook() throws Exception {
        String path = "/kills-" + System.nanoTime();
        restartWith("webhooks.kills", WebhookReceiver.start(0) + path);
        Player alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        // the admin webhook is only posted from /garbeno giveitem and playtime, both premium-only
        s.kill(alice, bob);
        assertTrue(arrived("[Webhook " + path + "] KILL LOG 🗡️"));
        assertTrue(arrived("[Webhook " + path + "]   Bob **hat** Alice **getötet**: 💔 **Leben übrig:** 2"));
        console("garbeno setlives Carl 1");
        s.kill(carl, bob);
        assertTrue(arrived("[Webhook " + path + "]   Bob **hat** Carl **getötet**: 💔 **Leben übrig:** 0 (AUSGESCHIEDEN)"));
    }
}
