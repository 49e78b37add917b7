package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EnableTest extends PluginTest {
    @Test
    void startsAndAnswersCheckLives() {
        assertTrue(plugin.isEnabled());
        Player alice = join("Alice");
        assertTrue(run(alice, "garbeno checklives Alice").contains("Alice hat 3 Herzen"));
    }
}
