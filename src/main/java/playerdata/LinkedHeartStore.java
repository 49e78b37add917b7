/*
 * Pairs players into two-way partner links and records who has already used their single revive,
 * persisting both to linkedhearts.yml. The constructor loads the file. pairPlayers collects
 * players, shuffles them and links neighbours two by two, after wiping all old links and revive
 * marks. link only changes memory, while the revive methods, removePlayer, pairPlayers and reset
 * call save straight away, which rewrites the whole file from the two in-memory collections.
 */
package playerdata;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import garbeno.BanHelper;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/* Verwaltet verlinkte Spieler und Revive-Status für Linked Hearts */
public class LinkedHeartStore {

	private final Plugin plugin;

	// UUID -> Partner-UUID (bidirektional)
	private final Map<UUID, UUID> partners = new HashMap<>();

	// Spieler, die bereits ein Revive bekommen haben
	private final Set<UUID> revivedOnce = new HashSet<>();

	private final File file;

	public LinkedHeartStore(Plugin plugin) {
		this.plugin = plugin;
		this.file = new File(plugin.getDataFolder(), "linkedhearts.yml");
		load();
	}

	/* Partner setzen (bidirektional) */
	public void link(UUID a, UUID b) {
		// Null or self links are ignored. Each link stores both directions so getPartner works
		// from either side.
		if (a == null || b == null || a.equals(b))
			return;
		partners.put(a, b);
		partners.put(b, a);
	}

	/* Partner-UUID eines Spielers holen (kann null sein) */
	public UUID getPartner(UUID player) {
		return partners.get(player);
	}

	/* Partner-Name holen */
	public String getPartnerName(UUID player) {
		// Returns null when the player has no partner or when Bukkit knows no name for the
		// partner.
		UUID partnerId = partners.get(player);
		if (partnerId == null)
			return null;

		OfflinePlayer offline = Bukkit.getOfflinePlayer(partnerId);
		return offline != null ? offline.getName() : null;
	}

	/* Darf dieser Spieler noch ein Revive erhalten? */
	public boolean canRevive(UUID player) {
		// Every player starts able to revive. markRevived takes that away, and pairPlayers or
		// reset give it back to everyone.
		return !revivedOnce.contains(player);
	}

	/* Merkt: dieser Spieler hat sein Revive bereits bekommen */
	public void markRevived(UUID player) {
		if (player != null) {
			revivedOnce.add(player);
		}
		// The save runs even when player is null, rewriting unchanged data.
		save(); // sofort speichern
	}

	/* Revive-Markierung entfernen */
	public void unmarkRevived(UUID player) {
		revivedOnce.remove(player);
		save(); // sofort speichern
	}

	/** 
	 * Paart automatisch zufällige Spieler für Linked Hearts.
	 * - OnlineSpieler immer
	 * - OfflineSpieler optional
	 */
	@SuppressWarnings("deprecation")
	public void pairPlayers(boolean includeOffline) {
	    // The set rejects repeated UUIDs, and the list keeps the order that the shuffle then
	    // randomises.
	    Set<UUID> seenIds = new LinkedHashSet<>(); // doppelte UUIDs vermeiden
	    List<UUID> all = new ArrayList<>();

	    // Online Spieler hinzufügen
	    for (Player p : Bukkit.getOnlinePlayers()) {
	        if (seenIds.add(p.getUniqueId())) {
	            all.add(p.getUniqueId());
	        }
	    }

	    // Offline Spieler hinzufügen, falls erlaubt
	    if (includeOffline) {
	        for (OfflinePlayer off : Bukkit.getOfflinePlayers()) {
	            // Offline candidates must have joined before, have a known name and not be
	            // reported banned by BanHelper.isBanned.
	            if (off.hasPlayedBefore() && off.getName() != null && !BanHelper.isBanned(off.getName())) {
	                if (seenIds.add(off.getUniqueId())) {
	                    all.add(off.getUniqueId());
	                }
	            }
	        }
	    }

	    // Zufällig mischen
	    Collections.shuffle(all, new Random());

	    // Alte Links immer resetten
	    partners.clear();
	    // A new pairing also clears every revive mark, so all players get a fresh revive.
	    revivedOnce.clear();

	    // Paare erstellen
	    for (int i = 0; i + 1 < all.size(); i += 2) {
	        link(all.get(i), all.get(i + 1));
	    }

	    save();
	}

	/* Paar des Spielers auf beiden Seiten auflösen */
	public void removePlayer(UUID player) {
		// Removes both directions, so the former partner is left with no link as well.
		UUID partner = partners.remove(player);
		if (partner != null) partners.remove(partner);
		save();
	}

	/* Alle Linked Hearts löschen */
	public void reset() {
		partners.clear();
		revivedOnce.clear();
		save(); // Datei auch aktualisieren
	}

	/* Daten speichern */
	public void save() {
	    try {
	        YamlConfiguration cfg = new YamlConfiguration();
	        List<String> pairs = new ArrayList<>();
	        Set<UUID> saved = new HashSet<>();

	        // Partner-Paare speichern
	        for (Map.Entry<UUID, UUID> entry : partners.entrySet()) {
	            UUID a = entry.getKey();
	            UUID b = entry.getValue();
	            if (b == null) continue;
	            // Each pair appears twice in the map, as A to B and B to A, and the saved set lets
	            // only the first of them be written.
	            if (saved.contains(a) || saved.contains(b)) continue;
	            String stringA = a.toString();
	            String stringB = b.toString();
	            // Putting the smaller UUID string first gives each pair one stable written form.
	            if (stringA.compareTo(stringB) <= 0) pairs.add(stringA + ";" + stringB);
	            else pairs.add(stringB + ";" + stringA);
	            saved.add(a);
	            saved.add(b);
	        }
	        cfg.set("pairs", pairs);

	        // Revive-Liste speichern
	        List<String> reviv = new ArrayList<>();
	        for (UUID u : revivedOnce) reviv.add(u.toString());
	        cfg.set("revived_once", reviv);

	        cfg.save(file);
	    } catch (IOException e) {
	        plugin.getLogger().severe("[LinkedHeartStore] Konnte linkedhearts.yml nicht speichern: " + e.getMessage());
	    }
	}


	/* Daten laden */
	private void load() {
	    partners.clear();
	    revivedOnce.clear();

	    // On first run the folder and file are created and filled with empty lists, and nothing is
	    // read.
	    if (!file.exists()) {
	        try {
	            plugin.getDataFolder().mkdirs();
	            file.createNewFile();
	            save(); // Initialisierung
	        } catch (IOException e) {
	            plugin.getLogger().severe("[LinkedHeartStore] Konnte Datei nicht erstellen: " + e.getMessage());
	        }
	        return;
	    }

	    YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

	    // Partner-Paare laden
	    List<String> pairs = cfg.getStringList("pairs");
	    if (pairs != null) {
	        for (String s : pairs) {
	            String[] split = s.split(";");
	            // Entries that do not split into exactly two parts on the semicolon are skipped,
	            // and so are entries with an invalid UUID. Each valid entry is relinked both ways.
	            if (split.length != 2) continue;
	            try { link(UUID.fromString(split[0]), UUID.fromString(split[1])); }
	            catch (IllegalArgumentException ignored) {}
	        }
	    }

	    // Revive-Liste laden
	    List<String> reviv = cfg.getStringList("revived_once");
	    if (reviv != null) {
	        for (String s : reviv) {
	            try { revivedOnce.add(UUID.fromString(s)); }
	            catch (IllegalArgumentException ignored) {}
	        }
	    }
	}
}
