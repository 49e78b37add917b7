/*
 * Fires Bukkit events through the server's plug-in manager and checks how the plug-in's listeners
 * change them. It covers death sounds and particles, a set of gameplay restrictions with their
 * switches, crystal and anchor explosion damage with its cooldowns, and Mending at the enchanting
 * table and the anvil. fire returns the same event object, so a test can read its cancelled flag,
 * or a map the listeners changed, after they ran. Switches changed with config().set apply to the
 * next event, while the crystal and anchor settings are changed through restartWith and players
 * rejoin afterwards.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.BooleanSupplier;
import org.bukkit.*;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

class RulesOfPlayTest extends PluginTest {
    <E extends Event> E fire(E event) {
        // callEvent runs the listeners before it returns, so the event's state is final when it is
        // handed back.
        s.server.getPluginManager().callEvent(event);
        return event;
    }

    boolean cancelled(Event event) {
        // The cast fails for an event type that does not implement Cancellable, so this helper
        // suits only cancellable events.
        return ((Cancellable) fire(event)).isCancelled();
    }

    static ItemStack item(Material m, Enchantment... enchants) {
        ItemStack item = new ItemStack(m);
        // addUnsafeEnchantment skips the item-type check, so any enchantment can be put at level 1
        // on any material.
        for (Enchantment e : enchants) item.addUnsafeEnchantment(e, 1);
        return item;
    }

    @Test
    void deathSoundAndParticlesInCombatAndNormal() {
        Player alice = join("Alice"), bob = join("Bob");
        World world = alice.getWorld();
        // A kill with a null killer is a normal death, and by default nothing for it should reach
        // world.effects.
        s.kill(bob, null);
        tick(2);
        assertEquals("[]", world.effects.toString(), "normal death effects are off by default");
        // The attack puts both players in combat first, so the following kill is a combat death,
        // with the wither sound and ten SCULK_SOUL particles.
        s.attack(alice, bob, 1);
        s.kill(bob, alice);
        tick(2);
        assertEquals("minecraft:entity.wither.shoot", world.effects.get(0));
        assertEquals(10, world.effects.stream().filter("SCULK_SOUL"::equals).count());
        world.effects.clear();
        config().set("normal-death-sound.enabled", true);
        config().set("normal-death-particles.enabled", true);
        config().set("normal-death-particles.amount", 3);
        s.kill(bob, null);
        // The sound is checked before any tick, so it plays at once on death, while the particles
        // only appear after two ticks.
        assertEquals("minecraft:entity.wither.shoot", world.effects.get(0));
        tick(2);
        // The amount setting sets the particle count: here 3, against the 10 seen in combat.
        assertEquals(3, world.effects.stream().filter("SCULK_SOUL"::equals).count());
    }

    @Test
    void eachRestrictionSwitch() {
        Player p = join("Alice"), bob = join("Bob");
        Entity villager = p.getWorld().spawnEntity(p.getLocation(), EntityType.VILLAGER);
        Inventory smithing = Bukkit.createInventory(null, 4, "Smithing");
        smithing.setItem(0, item(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        // Each entry maps a config key to a check that returns true when the plug-in refused the
        // action; insertion order fixes the order of the failure messages.
        Map<String, BooleanSupplier> refused = new LinkedHashMap<>();
        refused.put("noopgap", () -> cancelled(new PlayerItemConsumeEvent(p, item(Material.ENCHANTED_GOLDEN_APPLE))));
        refused.put("nonether", () -> cancelled(new PlayerPortalEvent(p, TeleportCause.NETHER_PORTAL)));
        refused.put("Nototems", () -> cancelled(new EntityResurrectEvent(p, EquipmentSlot.HAND)));
        refused.put("fireworkplacementallowed", () -> cancelled(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK,
                item(Material.FIREWORK_ROCKET), p.getWorld().getBlockAt(0, 64, 0), null, EquipmentSlot.HAND)));
        refused.put("nonetherite", () -> cancelled(new SmithItemEvent(new InventoryView(smithing, p.getInventory(), p), 3, ClickType.LEFT)));
        refused.put("fireworkCrossbowEnabled", () -> cancelled(new EntityShootBowEvent(p, item(Material.FIREWORK_ROCKET))));
        refused.put("allow-punch", () -> {
            Map<Enchantment, Integer> add = new HashMap<>(Map.of(Enchantment.PUNCH, 1));
            fire(new EnchantItemEvent(p, item(Material.PAPER), add));
            // EnchantItemEvent carries a mutable map of enchantments to add. A refusal shows as
            // Punch being removed from it, so an empty map means refused.
            return add.isEmpty();
        });
        refused.put("villagerTradingDisabled", () -> cancelled(new PlayerInteractEntityEvent(p, villager, EquipmentSlot.HAND)));
        refused.put("disableMaceDamage", () -> {
            p.getInventory().setItemInMainHand(item(Material.MACE));
            // A false result from s.attack while holding a mace is read as the mace hit being
            // refused.
            return !s.attack(p, bob, 1);
        });
        refused.forEach((key, check) -> assertTrue(check.getAsBoolean(), key));
        // There are nine fragments for the nine checks, and each must appear somewhere in the text
        // Alice received, in any order.
        for (String msg : "goldene Äpfel,Nether ist,Totems,Feuerwerk kann,Netherite,Armbrust,Punch,Dorfbewohnern,Streitkolben".split(",")) {
            assertTrue(text(p.received).contains(msg), msg);
        }
        // Each key is flipped from its current value, whatever its default is, so keys of either
        // polarity end up on the permissive side. Every check must then allow its action.
        refused.keySet().forEach(key -> config().set(key, !config().getBoolean(key)));
        refused.forEach((key, check) -> assertFalse(check.getAsBoolean(), key + " switched"));
    }

    @Test
    void crystalAndAnchorRules() throws Exception {
        Player alice = join("Alice"), bob = join("Bob");
        Entity crystal = alice.getWorld().spawnEntity(alice.getLocation(), EntityType.END_CRYSTAL);
        // By default both kinds of blast are refused for players: crystal damage arrives as
        // ENTITY_EXPLOSION caused by the crystal, and anchor damage as BLOCK_EXPLOSION with no
        // damager.
        assertTrue(cancelled(new EntityDamageByEntityEvent(crystal, alice, DamageCause.ENTITY_EXPLOSION, 5)));
        assertTrue(cancelled(new EntityDamageEvent(alice, DamageCause.BLOCK_EXPLOSION, 5)));
        // Other damage causes are not touched.
        assertFalse(cancelled(new EntityDamageEvent(alice, DamageCause.CUSTOM, 5)));
        Entity pig = alice.getWorld().spawnEntity(alice.getLocation(), EntityType.PIG);
        assertFalse(cancelled(new EntityDamageByEntityEvent(crystal, pig, DamageCause.ENTITY_EXPLOSION, 5)), "only players are guarded");

        // Crystal PvP on by itself: crystal blasts land, anchor blasts are still refused.
        restartWith("disablecrystalpvp", false);
        // Player objects from before the restart are not reused, so both players join again.
        alice = join("Alice");
        bob = join("Bob");
        crystal = alice.getWorld().spawnEntity(alice.getLocation(), EntityType.END_CRYSTAL);
        assertFalse(cancelled(new EntityDamageByEntityEvent(crystal, alice, DamageCause.ENTITY_EXPLOSION, 5)));
        // No ticks pass between the two events, so hitting the same player again straight away
        // falls inside the cooldown.
        assertTrue(cancelled(new EntityDamageByEntityEvent(crystal, alice, DamageCause.ENTITY_EXPLOSION, 5)), "crystal cooldown");
        assertFalse(cancelled(new EntityDamageByEntityEvent(crystal, bob, DamageCause.ENTITY_EXPLOSION, 5)), "the cooldown is per player");
        assertTrue(cancelled(new EntityDamageEvent(bob, DamageCause.BLOCK_EXPLOSION, 5)), "anchors stay off");

        restartWith("disableanchorpvp", false);
        alice = join("Alice");
        bob = join("Bob");
        assertFalse(cancelled(new EntityDamageEvent(alice, DamageCause.BLOCK_EXPLOSION, 5)));
        assertTrue(cancelled(new EntityDamageEvent(alice, DamageCause.BLOCK_EXPLOSION, 5)), "anchor cooldown");
        // Bob's right-click on a block is fired before his blast. His damage then passes while
        // Alice's second blast was refused, so Alice's anchor cooldown does not carry over to Bob.
        fire(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, null, bob.getWorld().getBlockAt(0, 64, 0), null, EquipmentSlot.HAND));
        assertFalse(cancelled(new EntityDamageEvent(bob, DamageCause.BLOCK_EXPLOSION, 5)));
    }

    @Test
    void mendingBlockedAtTableAndAnvil() {
        Player p = join("Alice");
        // The map is copied into a HashMap because Map.of is immutable and the listener removes
        // entries from the map it is given.
        Map<Enchantment, Integer> add = new HashMap<>(Map.of(Enchantment.MENDING, 1, Enchantment.LUCK_OF_THE_SEA, 3));
        fire(new EnchantItemEvent(p, item(Material.DIAMOND_SWORD), add));
        // Only Mending is removed; Luck of the Sea at level 3 stays as offered.
        assertEquals(Map.of(Enchantment.LUCK_OF_THE_SEA, 3), add);
        assertTrue(text(p.received).contains("Mending ist deaktiviert!"));

        // Slot 2 holds the result. Preparing with a Mending item in slot 1 must clear it.
        AnvilInventory anvil = new AnvilInventory(null);
        anvil.setItem(0, item(Material.DIAMOND_SWORD));
        anvil.setItem(1, item(Material.DIAMOND_SWORD, Enchantment.MENDING));
        anvil.setItem(2, item(Material.DIAMOND_SWORD, Enchantment.MENDING));
        fire(new PrepareAnvilEvent(anvil));
        assertNull(anvil.getItem(2));
        // The result is put back by hand to test the second guard: a click on the result slot is
        // cancelled even when the prepare step is bypassed.
        anvil.setItem(2, item(Material.DIAMOND_SWORD, Enchantment.MENDING));
        InventoryView view = p.openInventory(anvil);
        assertTrue(cancelled(new InventoryClickEvent(view, 2, ClickType.LEFT)));
        anvil.setItem(1, item(Material.DIAMOND_SWORD, Enchantment.LUCK_OF_THE_SEA));
        anvil.setItem(2, item(Material.DIAMOND_SWORD, Enchantment.LUCK_OF_THE_SEA));
        fire(new PrepareAnvilEvent(anvil));
        assertFalse(cancelled(new InventoryClickEvent(view, 2, ClickType.LEFT)), "other enchantments pass");

        // Setting allow-mending to true lets the same Mending combination through without a
        // restart.
        config().set("allow-mending", true);
        anvil.setItem(1, item(Material.DIAMOND_SWORD, Enchantment.MENDING));
        anvil.setItem(2, item(Material.DIAMOND_SWORD, Enchantment.MENDING));
        fire(new PrepareAnvilEvent(anvil));
        assertFalse(cancelled(new InventoryClickEvent(view, 2, ClickType.LEFT)));
    }
}
