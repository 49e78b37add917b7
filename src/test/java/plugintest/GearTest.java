package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

// /garbeno giveitem is a premium command: without a key it refuses, and the test stops there.
class GearTest extends PluginTest {
    @Test
    void giveItemIsPremium() {
        Player admin = op("Admin");
        // An op without a premium key is refused; a non-op is already refused on permissions.
        assertTrue(run(admin, "garbeno giveitem backpack").contains("Dieser Command ist eine Premium-Funktion."));
        assertTrue(run(join("Bob"), "garbeno giveitem hook").contains("Dafür hast du keine Rechte."));
        // Neither refusal gives anyone an item.
        assertTrue(java.util.Arrays.stream(admin.getInventory().getContents()).allMatch(i -> i == null));
    }
}
