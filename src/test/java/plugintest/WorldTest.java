/*
 * Drives world features by firing events and reading blocks, entities and files back. It covers
 * carrying blocks and mobs while sneaking, instant decay of leaves with no log, graves on death
 * with their access modes and their persistence across restarts, and the share of the inventory
 * kept on death. fire returns the event after the listeners ran, so isCancelled shows whether a
 * listener took over the click. loots opens a grave as a player, tries one click on slot 0 and
 * closes the view again, so each call starts from a closed inventory. Graves are found as the
 * world's armor stands.
 */
package plugintest;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import org.bukkit.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;

class WorldTest extends PluginTest {
    <E extends Event> E fire(E event) {
        s.server.getPluginManager().callEvent(event);
        return event;
    }

    boolean sneakClick(Player p, Block block) {
        // A null block becomes a click into the air with no face; otherwise it is a right-click on
        // the block's top face. The hand is empty either way.
        return fire(new PlayerInteractEvent(p, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, null, block,
                block == null ? null : BlockFace.UP, EquipmentSlot.HAND)).isCancelled();
    }

    void give(Player p, Material... items) {
        for (Material m : items) p.getInventory().addItem(new ItemStack(m));
    }

    List<ArmorStand> graves(World w) {
        // List.copyOf freezes the contents at call time, so g.get(i) keeps pointing at the same
        // grave while the test runs.
        return List.copyOf(w.getEntitiesByClass(ArmorStand.class));
    }

    // right-clicks the grave and tries to take the first item
    boolean loots(Player p, ArmorStand grave) {
        fire(new PlayerInteractAtEntityEvent(p, grave, EquipmentSlot.HAND));
        // Every loot attempt needs the grave view to open first, even when taking is refused
        // afterwards.
        assertTrue(p.getOpenInventory().getTopInventory().getTitle().startsWith("Grab von"));
        // Allowed means the click on slot 0 was not cancelled.
        boolean allowed = !fire(new InventoryClickEvent(p.getOpenInventory(), 0, ClickType.LEFT)).isCancelled();
        p.closeInventory();
        return allowed;
    }

    @Test
    void carryChestSpawnerAndMob() {
        Player alice = join("Alice");
        World w = alice.getWorld();
        Block chest = w.getBlockAt(0, 65, 2);
        chest.setType(Material.CHEST);
        ((Container) chest.getState()).getInventory().addItem(new ItemStack(Material.EMERALD, 5));
        // Alice is not sneaking yet, so the click is left alone.
        assertFalse(sneakClick(alice, chest), "only while sneaking");
        alice.setSneaking(true);
        assertTrue(sneakClick(alice, chest));
        // Picking the chest up removes the block and shows one BlockDisplay while it is carried.
        assertEquals(Material.AIR, chest.getType());
        assertTrue(text(alice.received).contains("Du trägst jetzt chest."));
        assertEquals(1, w.getEntitiesByClass(BlockDisplay.class).size());
        // Clicking the top of (3,64,3) places the chest one block above, at (3,65,3), with its
        // five emeralds still inside.
        assertTrue(sneakClick(alice, w.getBlockAt(3, 64, 3)));
        Block placed = w.getBlockAt(3, 65, 3);
        assertEquals(Material.CHEST, placed.getType());
        assertEquals(5, ((Container) placed.getState()).getInventory().getItem(0).getAmount());
        assertTrue(text(alice.received).contains("Abgestellt."));
        assertEquals(0, w.getEntitiesByClass(BlockDisplay.class).size());

        Block spawner = w.getBlockAt(0, 65, 2);
        spawner.setType(Material.SPAWNER);
        CreatureSpawner state = (CreatureSpawner) spawner.getState();
        state.setSpawnedType(EntityType.PIG);
        state.update();
        // The spawner keeps its spawned type through pick-up and placement.
        sneakClick(alice, spawner);
        sneakClick(alice, w.getBlockAt(-3, 64, 3));
        assertEquals(EntityType.PIG, ((CreatureSpawner) w.getBlockAt(-3, 65, 3).getState()).getSpawnedType());

        Entity pig = w.spawnEntity(new Location(w, 1, 65, 1), EntityType.PIG);
        // A mob is picked up by interacting with it, and that interaction event is cancelled.
        assertTrue(fire(new PlayerInteractEntityEvent(alice, pig, EquipmentSlot.HAND)).isCancelled());
        assertTrue(text(alice.received).contains("Du trägst jetzt pig."));
        tick(2);
        assertTrue(w.getEntitiesByClass(Entity.class).contains(pig), "the refresh task keeps a carried mob");
        // Teleporting Alice moves the carried pig along to her X.
        alice.teleport(new Location(w, 20, 65, 20));
        assertEquals(20, pig.getLocation().getBlockX(), "the pig rides along");
        // A click into the air sets the pig down, so a later teleport no longer moves it. It stays
        // at Y 65, within five blocks of x 20.
        sneakClick(alice, null);
        alice.teleport(new Location(w, 40, 65, 40));
        assertEquals(65, pig.getLocation().getBlockY());
        assertTrue(Math.abs(pig.getLocation().getBlockX() - 20) <= 5, "set down near where Alice stood");
    }

    @Test
    void carryReleaseIntoTheAirKeepsTheLookedAtBlock() {
        Player alice = join("Alice");
        World w = alice.getWorld();
        Block chest = w.getBlockAt(1, 65, 0);
        chest.setType(Material.CHEST);
        alice.setSneaking(true);
        sneakClick(alice, chest);
        // Alice looks along +z at a stone block at eye height, and clicks into the air.
        w.getBlockAt(0, 66, 3).setType(Material.STONE);
        // The chest goes in front of the first solid block along the line of sight: the stone is
        // at z 3, so the chest lands at z 2, at eye height y 66.
        fire(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, null, null, BlockFace.SELF, EquipmentSlot.HAND));
        assertEquals(Material.STONE, w.getBlockAt(0, 66, 3).getType());
        assertEquals(Material.CHEST, w.getBlockAt(0, 66, 2).getType());
    }

    @Test
    void unattachedLeavesDecayAtOnce() throws Exception {
        World w = join("Alice").getWorld();
        w.getBlockAt(30, 70, 20).setType(Material.OAK_LOG);
        // Four connected leaves with no log near them. A fifth leaf sits on the log at (30,70,20),
        // ten blocks away.
        int[][] leaves = {{20, 71, 20}, {20, 72, 20}, {21, 72, 20}, {22, 72, 20}};
        for (int[] c : leaves) w.getBlockAt(c[0], c[1], c[2]).setType(Material.OAK_LEAVES);
        w.getBlockAt(30, 71, 20).setType(Material.OAK_LEAVES);
        fire(new LeavesDecayEvent(w.getBlockAt(20, 71, 20)));
        // One decay event at the first leaf clears the whole connected group at once.
        for (int[] c : leaves) assertEquals(Material.AIR, w.getBlockAt(c[0], c[1], c[2]).getType());
        assertEquals(Material.OAK_LEAVES, w.getBlockAt(30, 71, 20).getType(), "leaves on a log stay");
        // Forty leaves in a row, from x 100 to 139; the chain clears x 100 to 134 and stops before
        // 135.
        for (int x = 100; x < 140; x++) w.getBlockAt(x, 90, 20).setType(Material.OAK_LEAVES);
        fire(new LeavesDecayEvent(w.getBlockAt(100, 90, 20)));
        assertEquals(Material.AIR, w.getBlockAt(134, 90, 20).getType());
        assertEquals(Material.OAK_LEAVES, w.getBlockAt(135, 90, 20).getType(), "35 blocks from the first leaf the chain stops");

        // With the switch off, decaying one leaf leaves its neighbour in place.
        restartWith("InstaLeafDecay.enabled", false);
        w = join("Alice").getWorld();
        w.getBlockAt(50, 71, 20).setType(Material.OAK_LEAVES);
        w.getBlockAt(50, 72, 20).setType(Material.OAK_LEAVES);
        fire(new LeavesDecayEvent(w.getBlockAt(50, 71, 20)));
        assertEquals(Material.OAK_LEAVES, w.getBlockAt(50, 72, 20).getType());
    }

    @Test
    void graveOnDeathLootedByTheOwnerOnly() throws Exception {
        Player alice = join("Alice"), bob = join("Bob");
        World w = alice.getWorld();
        give(alice, Material.EMERALD, Material.COMPASS);
        // Bob is the killer, and with graves off both items drop as item entities.
        s.kill(alice, bob);
        assertTrue(graves(w).isEmpty(), "graves are off by default");
        assertEquals(2, w.getEntitiesByClass(Item.class).size());

        config().set("graves.enabled", true);
        give(alice, Material.EMERALD, Material.COMPASS);
        s.kill(alice, bob);
        // The items go into the grave instead, so the count stays at the two from the first death.
        assertEquals(2, w.getEntitiesByClass(Item.class).size(), "nothing more is dropped");
        ArmorStand grave = graves(w).get(0);
        assertTrue(grave.getCustomName().endsWith("Grab von Alice"));
        assertTrue(text(alice.received).contains("Dein Grab befindet sich bei X:0 Y:65 Z:0"));
        Path file = folder.resolve("plugins/MinecraftGarbeno/graves.yml");
        // The owner is told the grave's position in chat, and the grave is stored under her UUID
        // in graves.yml.
        assertTrue(Files.readString(file).contains(alice.getUniqueId().toString()));

        // Any player can open the view; the interaction is cancelled and the inventory shows
        // Alice's grave.
        assertTrue(fire(new PlayerInteractAtEntityEvent(bob, grave, EquipmentSlot.HAND)).isCancelled());
        assertEquals("Grab von Alice", bob.getOpenInventory().getTopInventory().getTitle());
        bob.closeInventory();
        assertFalse(loots(bob, grave), "only_owner by default");
        fire(new PlayerInteractAtEntityEvent(alice, grave, EquipmentSlot.HAND));
        assertFalse(fire(new InventoryClickEvent(alice.getOpenInventory(), 0, ClickType.LEFT)).isCancelled());
        // Leaving only the compass stands for Alice taking the emerald, so after the restart one
        // stack is expected.
        alice.getOpenInventory().getTopInventory().setContents(new ItemStack[] {new ItemStack(Material.COMPASS)});
        alice.closeInventory();
        // disable followed by start reloads the graves from graves.yml.
        disable();
        start();
        alice = join("Alice");
        w = alice.getWorld();
        grave = graves(w).get(0);
        fire(new PlayerInteractAtEntityEvent(alice, grave, EquipmentSlot.HAND));
        assertEquals(1, Arrays.stream(alice.getOpenInventory().getTopInventory().getContents()).filter(Objects::nonNull).count(),
                "what was taken stays taken after a restart");
        // Emptying the grave and waiting 20 ticks removes the armor stand and its entry in the
        // file.
        alice.getOpenInventory().getTopInventory().setContents(new ItemStack[0]);
        alice.closeInventory();
        tick(20);
        assertTrue(graves(w).isEmpty(), "an emptied grave goes");
        assertFalse(Files.readString(file).contains(alice.getUniqueId().toString()));
    }

    @Test
    void graveAccessModesAndPublishTime() throws Exception {
        Player alice = join("Alice"), bob = join("Bob"), carl = join("Carl");
        config().set("graves.enabled", true);
        // Alice dies four times, one grave each: three times killed by Bob under each mode, and
        // the last with no killer under only_killer.
        String[] modes = {"only_killer", "only_combat", "everyone", "only_killer"};
        for (int i = 0; i < 4; i++) {
            config().set("graves.access_mode", modes[i]);
            give(alice, Material.EMERALD);
            s.kill(alice, i < 3 ? bob : null);
        }
        List<ArmorStand> g = graves(alice.getWorld());
        // Results per mode for owner Alice, killer Bob and bystander Carl: only_killer admits only
        // the killer, not even the owner; only_combat admits owner and killer; everyone admits all
        // three.
        assertEquals(List.of(false, true, false), List.of(loots(alice, g.get(0)), loots(bob, g.get(0)), loots(carl, g.get(0))), "only_killer");
        assertEquals(List.of(true, true, false), List.of(loots(alice, g.get(1)), loots(bob, g.get(1)), loots(carl, g.get(1))), "only_combat");
        assertEquals(List.of(true, true, true), List.of(loots(alice, g.get(2)), loots(bob, g.get(2)), loots(carl, g.get(2))), "everyone");
        // With no killer, only_killer falls back to the owner.
        assertEquals(List.of(true, false), List.of(loots(alice, g.get(3)), loots(bob, g.get(3))), "only_killer without a killer");
        config().set("graves.publish_grave", 1);
        // publish_grave is 1, but the first grave was just made, so Carl is still refused.
        assertFalse(loots(carl, g.get(0)), "not yet public");

        Path file = folder.resolve("plugins/MinecraftGarbeno/graves.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file.toFile());
        String first = g.get(0).getUniqueId().toString();
        // createdAt is moved 61 000 ms, that is 61 seconds, into the past, so the grave's age
        // exceeds a publish time of 1.
        yml.set(first + ".createdAt", System.currentTimeMillis() - 61_000);
        // The file is edited while the plug-in runs, and the restart that follows reloads it.
        yml.save(file.toFile());
        disable();
        start();
        carl = join("Carl");
        World w = carl.getWorld();
        // Entities are new objects after the restart, so the old grave is found by matching its
        // stored createdAt against the back-dated value.
        ArmorStand old = graves(w).stream().filter(a -> Objects.equals(YamlConfiguration.loadConfiguration(file.toFile())
                .getLong(a.getUniqueId() + ".createdAt"), yml.getLong(first + ".createdAt"))).findFirst().orElseThrow();
        assertEquals(4, graves(w).size(), "graves come back after a restart");
        // The setting made before the restart does not carry over to the new start.
        assertFalse(loots(carl, old), "publishing is off by default");
        config().set("graves.publish_grave", 1);
        assertTrue(loots(carl, old), "public after the publish time");
        // Any other grave is recent and stays closed to Carl.
        assertFalse(loots(carl, graves(w).stream().filter(a -> a != old).findFirst().orElseThrow()));
    }

    @Test
    void keptShareOfTheInventoryOnDeath() {
        Player alice = join("Alice"), bob = join("Bob");
        World w = alice.getWorld();
        Material[] stacks = {Material.EMERALD, Material.COMPASS, Material.PAPER, Material.LEATHER};
        give(alice, stacks);
        s.kill(alice, null);
        assertEquals(4, w.getEntitiesByClass(Item.class).size(), "natural deaths keep nothing by default");
        give(alice, stacks);
        // The attack makes the following kill a combat death.
        s.attack(bob, alice, 1);
        s.kill(alice, bob);
        // Four stacks and a combat share of one half: two more stacks drop (4 + 2 = 6) and two
        // come back.
        assertEquals(6, w.getEntitiesByClass(Item.class).size(), "half is dropped in combat");
        assertEquals(2, Arrays.stream(alice.getInventory().getContents()).filter(Objects::nonNull).count(), "half comes back");
        // With the natural share at 1.0 a natural death keeps everything: the item count stays at
        // 6 and Alice still holds her 2 stacks.
        config().set("keepInventoryPercentageNatural", 1.0);
        s.kill(alice, null);
        assertEquals(6, w.getEntitiesByClass(Item.class).size());
        assertEquals(2, Arrays.stream(alice.getInventory().getContents()).filter(Objects::nonNull).count());
    }
}
