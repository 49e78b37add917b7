/*
 * Stores a dead player's drops in a grave marked by a small, invisible, invulnerable armor stand
 * wearing the owner's head, with the configured hologram text as its name. Graves are held in
 * memory keyed by the stand's UUID and written to graves.yml under that same UUID, and each
 * creation, item update and removal saves the file. At startup each saved grave gets a new stand;
 * its old entry is deleted and it is saved again under the new stand's id. canLoot decides who may
 * take items, and updateGraveItems removes a grave one second after it is emptied.
 */
package app;

import de.jalratia.minecrafthelden.MinecraftGarbeno;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemGraveManager {

    /**
     * One grave; items is a mutable list that updateGraveItems replaces in place and that is saved
     * to the file as is.
     */
    public static class GraveData {
        public final UUID owner;
        public final UUID killer;
        public final ArmorStand stand;
        public final List<ItemStack> items;
        public final long createdAt;
        public final String accessMode; // "only_owner", "only_killer", "only_combat", "everyone"

        public GraveData(UUID owner, UUID killer, ArmorStand stand, List<ItemStack> items, long createdAt, String accessMode) {
            this.owner = owner;
            this.killer = killer;
            this.stand = stand;
            this.items = items;
            this.createdAt = createdAt;
            this.accessMode = accessMode;
        }
    }

    private final MinecraftGarbeno plugin;
    private final Map<UUID, GraveData> graves = new HashMap<>();
    private final File graveFile;
    private final FileConfiguration graveConfig;

    public ItemGraveManager(MinecraftGarbeno plugin) {
        this.plugin = plugin;
        this.graveFile = new File(plugin.getDataFolder(), "graves.yml");
        // loadConfiguration gives an empty configuration when the file does not exist, and
        // loadGraves then returns at once.
        this.graveConfig = YamlConfiguration.loadConfiguration(graveFile);
        loadGraves();
    }

    private void loadGraves() {
        if (!graveFile.exists()) return;

        boolean debug = plugin.getConfig().getBoolean("debugmode", false);
        boolean noGravity = plugin.getConfig().getBoolean("graves.armorstand_no_gravity", true);

        for (String id : graveConfig.getKeys(false)) {
            try {
                String ownerStr = graveConfig.getString(id + ".owner");
                String killerStr = graveConfig.getString(id + ".killer");
                // A missing createdAt falls back to the current time, which restarts the publish
                // timer for that grave.
                long createdAt = graveConfig.getLong(id + ".createdAt", System.currentTimeMillis());
                String accessMode = graveConfig.getString(id + ".accessMode", "only_owner");
                String ownerName = graveConfig.getString(id + ".ownerName", "Unbekannt");

                String worldName = graveConfig.getString(id + ".location.world");
                // Entries without a world, or whose world is not loaded, are skipped but stay in
                // the file for a later start.
                if (worldName == null) continue;
                World world = Bukkit.getWorld(worldName);
                if (world == null) {
                    if (debug) plugin.getLogger().warning("[Graves] Welt " + worldName + " nicht gefunden für Grab " + id);
                    continue;
                }

                double x = graveConfig.getDouble(id + ".location.x");
                double y = graveConfig.getDouble(id + ".location.y");
                double z = graveConfig.getDouble(id + ".location.z");
                Location loc = new Location(world, x, y, z);

                List<ItemStack> items = new ArrayList<>();
                List<?> rawItems = graveConfig.getList(id + ".items");
                if (rawItems != null) {
                    for (Object obj : rawItems) {
                        if (obj instanceof ItemStack stack) items.add(stack);
                    }
                }

                // An entry with no readable items is deleted from the file instead of getting a
                // stand.
                if (items.isEmpty()) {
                    graveConfig.set(id, null);
                    continue;
                }

                // A missing or malformed owner throws; the catch below skips the entry and leaves
                // it in the file.
                UUID ownerUuid = UUID.fromString(ownerStr);
                UUID killerUuid = killerStr != null ? UUID.fromString(killerStr) : null;

                // Every & in the configured text, including any in the owner's name, is turned
                // into §.
                Component holo = Component.text(
                        plugin.getConfig()
                                .getString("graves.hologram_text", "&7Grab von %player%")
                                .replace("%player%", ownerName)
                                .replace("&", "§")
                );

                // The stand is placed 0.7 blocks below the saved location; saved coordinates are
                // the location before this offset.
                ArmorStand stand = (ArmorStand) loc.getWorld().spawnEntity(loc.clone().add(0,-0.7,0), EntityType.ARMOR_STAND);
                stand.setInvisible(true);
                stand.setInvulnerable(true);
                // Gravity is the inverse of the setting, so the default true leaves the stand
                // floating.
                stand.setGravity(!noGravity);
                stand.setSmall(true);
                stand.customName(holo);
                stand.setCustomNameVisible(true);
                stand.setBasePlate(false);

                ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                if (meta != null) {
                    meta.setOwningPlayer(Bukkit.getOfflinePlayer(ownerUuid));
                    skull.setItemMeta(meta);
                }
                stand.getEquipment().setHelmet(skull);

                GraveData gd = new GraveData(ownerUuid, killerUuid, stand, items, createdAt, accessMode);
                // The key is the new stand's UUID, which differs from the id the entry was saved
                // under.
                graves.put(stand.getUniqueId(), gd);

                // Grab vollständig rekonstruiert → aus YAML löschen
                graveConfig.set(id, null);
                // Saving under the new stand's UUID lets the next startup find the grave again.
                saveGrave(gd, loc, ownerName);

                if (debug) plugin.getLogger().info("[Graves] Grab für " + ownerName + " wiederhergestellt bei " + loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ());

            } catch (Exception e) {
                if (debug) plugin.getLogger().warning("[Graves] Fehler beim Laden eines Grabs: " + e.getMessage());
            }
        }

        // One save after the loop keeps the deletions and new entries; a failed save is ignored.
        try { graveConfig.save(graveFile); } catch (IOException ignored) {}
    }

    public MinecraftGarbeno getPlugin() { return plugin; }
    /**
     * Read on each call, so turning graves off takes effect at once; the default is off.
     */
    public boolean isEnabled() { return plugin.getConfig().getBoolean("graves.enabled", false); }

    public void createGrave(Player owner, Location loc, List<ItemStack> drops, Player killer) {
        if (!isEnabled()) return;

        boolean debug = plugin.getConfig().getBoolean("debugmode", false);
        boolean noGravity = plugin.getConfig().getBoolean("graves.armorstand_no_gravity", true);

        Component holo = Component.text(
                plugin.getConfig()
                        .getString("graves.hologram_text", "&7Grab von %player%")
                        .replace("%player%", owner.getName())
                        .replace("&", "§")
        );

        String accessMode = plugin.getConfig().getString("graves.access_mode", "only_owner");
        // Used here only for the debug log; canLoot reads the same setting itself.
        int publishMinutes = plugin.getConfig().getInt("graves.publish_grave", 0); // 0 = nie öffentlich

        ArmorStand stand = (ArmorStand) loc.getWorld().spawnEntity(loc.clone().add(0, -0.7, 0), EntityType.ARMOR_STAND);
        stand.setInvisible(true);
        stand.setInvulnerable(true);
        stand.setGravity(!noGravity);
        stand.setSmall(true);
        stand.customName(holo);
        stand.setCustomNameVisible(true);
        stand.setBasePlate(false);

        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        meta.setOwningPlayer(owner);
        skull.setItemMeta(meta);
        stand.getEquipment().setHelmet(skull);

        UUID killerUuid = killer != null ? killer.getUniqueId() : null;
        // The drops are copied, so later changes to the caller's list do not reach the grave.
        GraveData gd = new GraveData(owner.getUniqueId(), killerUuid, stand, new ArrayList<>(drops), System.currentTimeMillis(), accessMode);
        graves.put(stand.getUniqueId(), gd);

        saveGrave(gd, loc, owner.getName());

        if (plugin.getConfig().getBoolean("graves.send_location_message", true)) {
            owner.sendMessage("§7Dein Grab befindet sich bei §eX:" + loc.getBlockX() + " Y:" + loc.getBlockY() + " Z:" + loc.getBlockZ());
        }

        if (debug) {
            plugin.getLogger().info("[GravesDebug] Grab für " + owner.getName() + " erstellt bei " +
                    loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ() +
                    " mit " + drops.size() + " Items. AccessMode: " + accessMode + ", publish: " + publishMinutes + "min");
        }
    }

    public GraveData getGrave(ArmorStand stand) { return graves.get(stand.getUniqueId()); }

    /**
     * Example: publish_grave 10 gives 600000 ms, so a grave created 11 minutes ago is open to
     * everyone whatever its mode. The setting is read on each call, so a change applies to
     * existing graves. An unknown mode refuses everyone until the grave is published.
     */
    public boolean canLoot(Player p, GraveData gd) {
        String mode = gd.accessMode;
        long now = System.currentTimeMillis();
        long publishMillis = plugin.getConfig().getInt("graves.publish_grave", 0)*60_000L;

        // Grab kann nach publish_grave für alle plünderbar werden
        if (publishMillis > 0 && (now - gd.createdAt >= publishMillis)) return true;
        if (mode.equals("everyone")) return true;
        if (mode.equals("only_owner")) return p.getUniqueId().equals(gd.owner);
        // Without a killer both only_killer and only_combat fall back to the owner; with a killer
        // only_combat also lets the owner loot.
        if (mode.equals("only_killer")) return gd.killer != null ? p.getUniqueId().equals(gd.killer) : p.getUniqueId().equals(gd.owner);
        if (mode.equals("only_combat")) {
            if (gd.killer == null) return p.getUniqueId().equals(gd.owner);
            return p.getUniqueId().equals(gd.owner) || p.getUniqueId().equals(gd.killer);
        }
        return false;
    }

    public void updateGraveItems(ArmorStand stand, List<ItemStack> remaining) {
        GraveData gd = graves.get(stand.getUniqueId());
        if (gd == null) return;
        gd.items.clear();
        gd.items.addAll(remaining);
        // The remaining items are saved after each take, so taken items do not come back after a
        // restart.
        graveConfig.set(stand.getUniqueId() + ".items", gd.items);
        try { graveConfig.save(graveFile); } catch (IOException ignored) {}
        if (gd.items.isEmpty()) {
            // Removal waits 20 ticks and checks again, so items put back in that second keep the
            // grave.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                GraveData check = graves.get(stand.getUniqueId());
                if (check != null && check.items.isEmpty()) {
                    stand.remove();
                    graves.remove(stand.getUniqueId());
                    deleteSavedGrave(stand.getUniqueId());
                }
            }, 20L);
        }
    }

    public void removeGrave(ArmorStand stand) {
        graves.remove(stand.getUniqueId());
        stand.remove();
        deleteSavedGrave(stand.getUniqueId());
    }

    /**
     * Every field goes under the stand's UUID, so a repeat call overwrites the same keys, and the
     * whole file is saved at once.
     */
    private void saveGrave(GraveData gd, Location loc, String ownerName) {
        String id = gd.stand.getUniqueId().toString();
        graveConfig.set(id + ".owner", gd.owner.toString());
        graveConfig.set(id + ".ownerName", ownerName);
        // Setting null removes the key, so a grave without a killer has no killer entry and
        // reloads with a null killer.
        graveConfig.set(id + ".killer", gd.killer != null ? gd.killer.toString() : null);
        graveConfig.set(id + ".items", gd.items);
        graveConfig.set(id + ".createdAt", gd.createdAt);
        graveConfig.set(id + ".accessMode", gd.accessMode);

        graveConfig.set(id + ".location.world", loc.getWorld().getName());
        graveConfig.set(id + ".location.x", loc.getX());
        graveConfig.set(id + ".location.y", loc.getY());
        graveConfig.set(id + ".location.z", loc.getZ());

        try { graveConfig.save(graveFile); } catch (IOException ignored) {}
    }

    private void deleteSavedGrave(UUID uuid) {
        // Setting the top-level id to null drops the grave's whole section, location and items
        // included.
        graveConfig.set(uuid.toString(), null);
        try { graveConfig.save(graveFile); } catch (IOException ignored) {}
    }
}
