/*
 * Checks that kill webhooks stay silent unless the premium webhooks switch is on: the URLs are
 * configured, yet no line starting with [Webhook reaches the receiver.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.StandInServer;
import standin.WebhookReceiver;

class WebhookTest extends PluginTest {
    // webhooks.enabled is a premium key (its refusal is in PremiumTest): without it the URLs are
    // not used.
    @Test
    void killsAreNotPostedWithoutWebhooksEnabled() throws Exception {
        // Port 0 lets the system choose a free port, and the returned base URL serves both paths.
        String url = WebhookReceiver.start(0);
        StandInServer.presetConfig(folder, "webhooks.admin", url + "/admin");
        restartWith("webhooks.kills", url + "/kills");
        Player alice = join("Alice"), bob = join("Bob");
        s.kill(alice, bob);
        assertEquals(2, lives(alice));
        // A fixed wait gives any asynchronous post time to arrive before its absence is checked.
        Thread.sleep(1000);
        synchronized (WebhookReceiver.received) {
            assertTrue(WebhookReceiver.received.stream().noneMatch(l -> l.startsWith("[Webhook ")), WebhookReceiver.received::toString);
        }
    }
}
