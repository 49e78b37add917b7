/*
 * Checks the life items and relive points: the Lifesaver, which is spent to cancel one heart loss,
 * the Lifestealer, whose kill gives its holder a heart, and relive, which turns counted kills into
 * a life. Each test first shows the feature doing nothing, then switches it on in the live config
 * and checks the effect and that it happens only once. Deaths come from s.kill(victim, killer) and
 * lives are read from the plug-in's life store.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Objects;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemsOfLifeTest extends PluginTest {
    /**
     * Counts matching stacks, not items; empty slots are null and are filtered out first.
     */
    private long count(Player p, Material type) {
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull).filter(i -> i.getType() == type).count();
    }

    @Test
    void lifesaverSavesOneHeartOnce() {
        Player alice = join("Alice"), bob = join("Bob");
        assertTrue(run(bob, "lifesaver give Alice").contains("Dafür hast du keine Rechte."));
        assertTrue(console("lifesaver give Alice").contains("Lifesaver an Alice gegeben."));
        assertTrue(text(alice.received).contains("Du hast einen Lifesaver erhalten."));
        assertEquals(1, count(alice, Material.HEART_OF_THE_SEA));
        // The Lifesaver is the only non-null slot, so the first one found is it.
        ItemStack saver = Arrays.stream(alice.getInventory().getContents()).filter(Objects::nonNull).findFirst().orElseThrow();
        // Plain-text serialising drops formatting, so the name compares without colour codes.
        assertEquals("Lifesaver", PlainTextComponentSerializer.plainText().serialize(saver.getItemMeta().displayName()), "colour codes are formatting");
        // switched off (the default): the Lifesaver does nothing
        console("garbeno setlives Alice 3");
        s.kill(alice, bob);
        // The disabled Lifesaver did not help: 3 became 2.
        assertEquals(2, lives(alice));
        console("lifesaver give Alice");
        config().set("lifesaver-enabled", true);
        s.kill(alice, bob);
        // Enabled, the Lifesaver keeps Alice at 2, is spent, and Bob gets no death line with a
        // life count.
        assertEquals(2, lives(alice));
        assertTrue(text(alice.received).contains("Dein Lifesaver hat dir ein Herz gerettet und wurde verbraucht!"));
        assertFalse(text(bob.received).contains("(Leben: 1)"));
        s.kill(alice, bob);
        // With no Lifesaver left the next death costs the heart.
        assertEquals(1, lives(alice));
    }

    @Test
    void aLifesaverKeptOnACombatDeathIsStillUsedUp() {
        Player alice = join("Alice"), bob = join("Bob");
        config().set("lifesaver-enabled", true);
        // 1.0 keeps the whole inventory on a combat death, so only the Lifesaver's own use can
        // remove it.
        config().set("keepInventoryPercentageCombat", 1.0);
        console("lifesaver give Alice");
        alice.getInventory().addItem(new ItemStack(Material.DIRT));
        // The attack before each kill puts the death under keepInventoryPercentageCombat.
        s.attack(bob, alice, 1);
        s.kill(alice, bob);
        assertEquals(3, lives(alice));
        // The Lifesaver is gone while the dirt, kept by the 1.0 share, is still there.
        assertEquals(0, count(alice, Material.HEART_OF_THE_SEA));
        assertEquals(1, count(alice, Material.DIRT));
        s.attack(bob, alice, 1);
        s.kill(alice, bob);
        // Without a Lifesaver the second combat death costs a heart.
        assertEquals(2, lives(alice));
    }

    @Test
    void lifestealerKillGivesAHeartOnce() {
        Player alice = join("Alice"), bob = join("Bob");
        assertTrue(console("lifestealer give Bob").contains("Lifestealer an Bob gegeben."));
        // The Lifestealer is a diamond sword placed in the main hand.
        assertEquals(Material.DIAMOND_SWORD, bob.getInventory().getItemInMainHand().getType());
        console("garbeno setlives Bob 1");
        s.kill(alice, bob);
        // While disabled the kill gives Bob nothing.
        assertEquals(1, lives(bob));
        config().set("lifestealer-enabled", true);
        s.kill(alice, bob);
        assertEquals(2, lives(bob));
        assertTrue(text(bob.received).contains("Dein Lifestealer hat Alice ein Herz gestohlen! (Leben: 2) Die Waffe ist nun verbraucht."));
        assertTrue(text(alice.received).contains("Bob hat dir mit einem Lifestealer ein Herz gestohlen!"));
        assertEquals(Material.DIAMOND_SWORD, bob.getInventory().getItemInMainHand().getType());
        console("garbeno setlives Alice 3");
        s.kill(alice, bob);
        // Alice is set back to 3 so her death counts again, yet Bob stays at 2: the Lifestealer
        // gave its heart once.
        assertEquals(2, lives(bob));
    }

    @Test
    void reliveTurnsKillPointsIntoALife() {
        Player alice = op("Alice"), bob = join("Bob");
        // Relive is off by default.
        assertTrue(run(bob, "relive").contains("Relive ist deaktiviert."));
        config().set("relive.enabled", true);
        config().set("relive.pointsNeeded", 2);
        console("garbeno setlives Bob 1");
        s.kill(alice, bob);
        assertEquals(1, lives(bob));
        s.kill(alice, bob);
        // With pointsNeeded 2 the first kill gives a point and the second reaches 2; auto is on,
        // so the life is added at once, 1 to 2.
        assertEquals(2, lives(bob));
        assertTrue(text(bob.received).contains("Du erhältst ein Leben."));
        assertTrue(run(bob, "relive").contains("Relive funktioniert automatisch und benötigt keinen Command."));

        // With auto off points are kept until /relive is run.
        config().set("relive.auto", false);
        s.kill(alice, bob);
        assertTrue(run(bob, "relive").contains("Du hast 1/2 Punkte."));
        s.kill(alice, bob);
        // Two points are held, but lives stay at 2 until the command.
        assertEquals(2, lives(bob));
        assertTrue(run(bob, "relive").contains("Du erhältst ein Leben."));
        assertEquals(3, lives(bob));
        // at maxLives the points are spent without a life
        s.kill(alice, bob);
        s.kill(alice, bob);
        // Two more points at 3 lives, the default maxLives, are spent with no life, leaving 0 of
        // 2.
        assertTrue(run(bob, "relive").contains("bereits maximale Leben. Punkte wurden abgezogen."));
        assertTrue(run(bob, "relive").contains("Du hast 0/2 Punkte."));
    }
}
