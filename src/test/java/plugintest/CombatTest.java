/*
 * Runs the plugin on a test server through events and commands to check combat tagging, item
 * limits that apply only in combat, the PvP switch and duels. fire hands an event to the plugin
 * manager and returns the same object, so a test can read isCancelled after the listeners ran;
 * pearl builds an ender pearl right-click in the air on top of it. Player setup, command runs,
 * ticks and restarts come from PluginTest.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.player.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;

class CombatTest extends PluginTest {
    <E extends Event> E fire(E event) {
        s.server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Returns true when the plugin cancelled the throw, which happens once the pearl limit is used
     * up.
     */
    boolean pearl(Player p) {
        return fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, new ItemStack(Material.ENDER_PEARL), null, null, EquipmentSlot.HAND)).isCancelled();
    }

    @Test
    void hitTagsBothShowsCountdownBlocksCommandsAndRunsOut() throws Exception {
        // A combat duration of one second lets the test wait for the tag to run out.
        restartWith("combatduration", 1);
        Player alice = join("Alice"), bob = join("Bob"), admin = op("Admin"), carl = join("Carl");
        assertTrue(s.attack(alice, bob, 1));
        assertTrue(text(alice.received).contains("Du hast Bob angegriffen!"));
        assertTrue(text(bob.received).contains("Du wurdest von Alice angegriffen!"));
        // Bob, who was hit, and Alice, who attacked, are both blocked from commands.
        assertTrue(run(bob, "spielzeit").contains("Du bist im Kampf! Befehle sind vorübergehend gesperrt."));
        assertTrue(run(alice, "spielzeit").contains("Befehle sind vorübergehend gesperrt"));
        assertFalse(run(carl, "spielzeit").contains("gesperrt"), "only the two fighters are tagged");
        assertTrue(s.attack(admin, carl, 1));
        // The op Admin attacked Carl and is still allowed to run commands.
        assertFalse(run(admin, "spielzeit").contains("gesperrt"), "ops bypass the command block");
        tick(20);
        // After 20 ticks the action bar shows the remaining one second.
        assertTrue(text(bob.received).contains("[actionbar] Im Kampf! (1s übrig)"));
        // Real time passes the one-second duration before the next ticks let the tag expire.
        Thread.sleep(1100);
        tick(20);
        assertTrue(text(bob.received).contains("Du bist wieder sicher. Der Kampf ist vorbei!"));
        assertTrue(text(alice.received).contains("Du bist wieder sicher."));
        assertFalse(run(bob, "spielzeit").contains("gesperrt"));
        // split with limit -1 keeps trailing empty pieces, so the count is the number of
        // occurrences plus one; an equal count after 40 more ticks means no second end message was
        // sent.
        int safe = text(bob.received).split("wieder sicher", -1).length;
        tick(40);
        assertEquals(safe, text(bob.received).split("wieder sicher", -1).length, "the end message comes once");
    }

    @Test
    void itemLimitsCountOnlyInCombat() throws Exception {
        restartWith("combat.limits.enderpearls", 1);
        Player alice = join("Alice"), bob = join("Bob");
        // Outside combat, a pearl throw passes and no limit message is sent.
        assertFalse(pearl(alice));
        assertFalse(text(alice.received).contains("Enderperlen"), "no limit outside combat");
        s.attack(alice, bob, 1);
        // A left-click on a block throws no pearl and must not use up the allowance.
        fire(new PlayerInteractEvent(alice, Action.LEFT_CLICK_BLOCK, new ItemStack(Material.ENDER_PEARL), alice.getWorld().getBlockAt(0, 64, 0), BlockFace.UP, EquipmentSlot.HAND));
        assertFalse(text(alice.received).contains("Enderperlen"), "a left-click throws no pearl");
        assertFalse(pearl(alice));
        // With a limit of 1, the first throw in combat passes and reports that none are left; the
        // next throw is cancelled.
        assertTrue(text(alice.received).contains("Du kannst kein Enderperlen mehr benutzen!"));
        assertTrue(pearl(alice));
        assertTrue(text(alice.received).contains("Du kannst keine Enderperlen mehr benutzen!"));
        Block web = alice.getWorld().getBlockAt(3, 65, 3);
        web.setType(Material.COBWEB);
        assertFalse(fire(new BlockPlaceEvent(web, alice)).isCancelled());
        // Cobwebs and golden apples have no override here, and 63 left after one use means their
        // limit is 64.
        assertTrue(text(alice.received).contains("Du hast noch 63 Cobwebs übrig."));
        assertFalse(fire(new PlayerItemConsumeEvent(bob, new ItemStack(Material.GOLDEN_APPLE))).isCancelled());
        assertTrue(text(bob.received).contains("Du hast noch 63 Goldene Äpfel übrig."));
        // Bob is in combat but has thrown nothing, so his first pearl passes while Alice's is used
        // up.
        assertFalse(pearl(bob), "each player has their own count");
    }

    @Test
    void pvpOffStopsHitsAndIsKeptOverARestart() throws Exception {
        Player admin = op("Admin"), alice = join("Alice"), bob = join("Bob");
        assertTrue(run(alice, "combat pvpoff").contains("Dafür hast du keine Rechte."));
        run(admin, "combat pvpoff");
        assertTrue(text(bob.received).contains("PvP wurde von Admin deaktiviert!"));
        assertTrue(text(bob.received).contains("[sound] minecraft:block.anvil.land"));
        // With PvP off the hit fails and no tag is set, so Bob can still run commands.
        assertFalse(s.attack(alice, bob, 1));
        assertFalse(run(bob, "spielzeit").contains("gesperrt"));
        assertTrue(run(admin, "combat pvpoff").contains("PvP ist bereits deaktiviert."));
        // The switch is saved to settings.yml as enabled: false, and that is what survives the
        // restart.
        assertTrue(Files.readString(folder.resolve("plugins/MinecraftGarbeno/settings.yml")).contains("enabled: false"));
        disable();
        start();
        // Players are joined again after the restart before commands run.
        admin = op("Admin");
        assertTrue(run(admin, "combat").contains("PvP ist deaktiviert."));
        run(admin, "combat pvpon");
        assertTrue(text(admin.received).contains("PvP wurde von Admin aktiviert!"));
        assertTrue(s.attack(join("Alice"), join("Bob"), 1));
    }

    @Test
    void duelPartnersHitEachOtherWithoutATagOthersCannotHitThem() {
        Player alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        run(alice, "duel Bob");
        run(bob, "duel accept");
        assertTrue(text(bob.received).contains("Du bist nun im Duell mit Alice."));
        // Carl's hit on a duellist is refused.
        assertFalse(s.attack(carl, bob, 1), "no hits on duellists");
        assertTrue(s.attack(alice, bob, 1), "duel partners' hits land");
        // Hits between duel partners land but tag neither of them, so their commands stay free.
        assertFalse(run(alice, "spielzeit").contains("gesperrt"));
        assertFalse(run(bob, "spielzeit").contains("gesperrt"));
    }
}
