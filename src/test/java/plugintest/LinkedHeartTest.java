/*
 * Checks LinkedHeart, which pairs two players so that one can revive the other once when lives
 * reach 0. Helpers make players known by joining, quitting and rejoining, link them by console
 * command, read the title of a player's open menu and fire a left click on a menu slot. The tests
 * follow a death at one life to the revive menu, opened a tick later for an online partner or once
 * both are online; slot 11 accepts and moves a heart, slot 15 declines and lets the elimination,
 * here a ban, go through.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import org.bukkit.BanList;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.Test;

class LinkedHeartTest extends PluginTest {
    /** A player seen before (LinkedHeart only links players who have played before). */
    private Player veteran(String name) {
        join(name);
        s.quit(name);
        // Callers get the Player from the second join, the one that is online.
        return join(name);
    }

    private Player linked(String a, String b) {
        Player pa = veteran(a);
        // Only the first player is returned; tests look up the second by name.
        veteran(b);
        console("garbeno linkedheart " + a + " " + b);
        return pa;
    }

    private String menuTitle(Player p) {
        return p.getOpenInventory().getTopInventory().getTitle();
    }

    private InventoryClickEvent click(Player viewer, int slot) {
        InventoryClickEvent e = new InventoryClickEvent(viewer.getOpenInventory(), slot, ClickType.LEFT);
        // Fired through the plugin manager so the plug-in's listeners see it; the returned event
        // shows whether they cancelled it.
        s.server.getPluginManager().callEvent(e);
        return e;
    }

    private boolean banned(String name) {
        return s.server.getBanList(BanList.Type.NAME).isBanned(name);
    }

    @Test
    void linkedHeartCommands() throws Exception {
        Player alice = veteran("Alice"), bob = veteran("Bob");
        assertTrue(console("garbeno linkedheart start").contains("LinkedHeart ist derzeit deaktiviert."));
        config().set("linkedheart.enabled", true);
        // Random linking is refused while disabled, then while generate is not random; only then
        // are the two online players paired.
        assertTrue(console("garbeno linkedheart start").contains("nur automatisch generiert werden, wenn generate: random"));
        config().set("linkedheart.generate", "random");
        assertTrue(console("garbeno linkedheart start").contains("Alle Online-Spieler wurden zufällig verlinkt."));
        assertTrue(console("garbeno linkedheart check Alice").contains("Partner von Alice: Bob"));

        veteran("Carl");
        // The manual link replaces Alice's earlier partner: Carl now points to Alice and Bob has
        // none.
        assertTrue(console("garbeno linkedheart Alice Carl").contains("Alice und Carl wurden manuell verlinkt."));
        assertTrue(console("garbeno linkedheart check Carl").contains("Partner von Carl: Alice"));
        assertTrue(console("garbeno linkedheart check Bob").contains("Bob hat keinen Partner gesetzt."));
        assertTrue(run(alice, "linkedheart").contains("Dein LinkedHeart-Partner: Carl"));
        assertTrue(run(bob, "linkedheart").contains("Du hast keinen LinkedHeart-Partner."));
        join("Newbie");
        // Newbie has joined only once, which does not count as having been seen before.
        assertTrue(console("garbeno linkedheart Alice Newbie").contains("'Newbie' wurde nie auf dem Server gesehen!"));
        assertTrue(console("garbeno linkedheart Alice Alice").contains("nicht mit sich selbst verlinkt"));
        String file = Files.readString(plugin.getDataFolder().toPath().resolve("linkedhearts.yml"));
        // The saved file lists Alice but not Bob, so the dropped pair is gone from disk as well.
        assertTrue(file.contains(alice.getUniqueId().toString()) && !file.contains(bob.getUniqueId().toString()));
    }

    @Test
    void reviveMenuForOnlinePartner() {
        config().set("linkedheart.enabled", true);
        Player alice = linked("Alice", "Bob"), bob = s.server.getPlayerExact("Bob"), killer = join("Killer");
        console("garbeno setlives Alice 1");
        s.kill(alice, killer);
        // At 0 lives with a partner Alice stays online and unbanned until the partner chooses.
        assertEquals(0, lives(alice));
        assertTrue(alice.isOnline());
        assertTrue(text(alice.received).contains("dein LinkedHeart-Partner kann dich einmalig wiederbeleben!"));
        // The menu opens one tick after the death.
        tick(1);
        assertTrue(menuTitle(bob).contains("Revive Menü"));
        // Slot 11 accepts; the click is cancelled so nothing is taken from the menu, and a heart
        // moves from Bob's 3 to Alice's 0, giving 2 and 1.
        assertTrue(click(bob, 11).isCancelled());
        assertEquals(2, lives(bob));
        assertEquals(1, lives(alice));
        assertTrue(text(killer.received).contains("Bob hat Alice wiederbelebt!"));
        assertTrue(text(alice.received).contains("Dein Partner hat dich wiederbelebt! (1 Herz)"));
        // The menu closes after the choice.
        assertFalse(menuTitle(bob).contains("Revive"));
        // only once: the pair is gone, the next death at 0 eliminates
        s.kill(alice, killer);
        assertTrue(banned("Alice"));

        Player carl = linked("Carl", "Dora"), dora = s.server.getPlayerExact("Dora");
        console("garbeno setlives Carl 1");
        s.kill(carl, killer);
        tick(1);
        // Slot 15 declines: Carl is then banned and Dora keeps her 3 lives.
        click(dora, 15);
        assertTrue(text(dora.received).contains("Du hast die Wiederbelebung abgelehnt."));
        assertFalse(carl.isOnline());
        assertTrue(banned("Carl"));
        assertEquals(3, lives(dora));
    }

    @Test
    void pendingGraveOpensWhenBothAreOnline() {
        config().set("linkedheart.enabled", true);
        Player alice = linked("Alice", "Bob"), killer = join("Killer");
        // Bob is offline at the death, so the revive waits.
        s.quit("Bob");
        console("garbeno setlives Alice 1");
        s.kill(alice, killer);
        assertTrue(alice.isOnline() && !banned("Alice"));
        assertTrue(text(alice.received).contains("Dein Partner kann dich einmalig wiederbeleben, sobald er online ist."));
        tick(40);
        Player bob = join("Bob");
        // Right after Bob's join the menu is not yet open; it appears within the next 20 ticks.
        assertFalse(menuTitle(bob).contains("Revive"));
        tick(20);
        assertTrue(menuTitle(bob).contains("Revive Menü"));
        click(bob, 11);
        assertEquals(1, lives(alice));
        assertEquals(2, lives(bob));
    }

    @Test
    void revivePathRules() {
        config().set("linkedheart.enabled", true);
        // a partner with a single heart cannot give one
        Player alice = linked("Alice", "Bob"), bob = s.server.getPlayerExact("Bob"), killer = join("Killer");
        console("garbeno setlives Alice 1");
        console("garbeno setlives Bob 1");
        s.kill(alice, killer);
        tick(1);
        click(bob, 11);
        // Bob cannot give his only heart, so Alice stays at 0.
        assertTrue(text(bob.received).contains("Du hast nicht genug Herzen, um zu opfern!"));
        assertEquals(0, lives(alice));
        // no partner: eliminated at once
        Player carl = join("Carl");
        console("garbeno setlives Carl 1");
        s.kill(carl, killer);
        assertTrue(banned("Carl"));
        // a second death while the grave waits goes down the revive path again, not to elimination
        Player dora = linked("Dora", "Emil");
        s.quit("Emil");
        console("garbeno setlives Dora 1");
        s.kill(dora, killer);
        s.kill(dora, killer);
        assertTrue(dora.isOnline() && !banned("Dora"));
        Player emil = join("Emil");
        tick(20);
        // Dora's second death did not eliminate her, and the menu still opens once Emil is back.
        assertTrue(menuTitle(emil).contains("Revive Menü"));
    }
}
