// Stand-in for the Bukkit/Paper server API: BanList (the name ban list), with only the members this plug-in uses.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BanList {
    public enum Type { NAME }

    private final Map<String, BanEntry> entries = new HashMap<>();

    /**
     * Unlike Bukkit, whose BanEntry keeps the source for getSource, this stub drops the source
     * argument.
     */
    public BanEntry addBan(String target, String reason, Date expires, String source) {
        BanEntry entry = new BanEntry(reason, expires);
        entries.put(target.toLowerCase(Locale.ROOT), entry);
        return entry;
    }

    public BanEntry getBanEntry(String target) {
        BanEntry entry = entries.get(target.toLowerCase(Locale.ROOT));
        if (entry != null && entry.getExpiration() != null && entry.getExpiration().before(new Date())) {
            entries.remove(target.toLowerCase(Locale.ROOT));
            return null;
        }
        return entry;
    }

    public boolean isBanned(String target) { return getBanEntry(target) != null; }

    public void pardon(String target) { entries.remove(target.toLowerCase(Locale.ROOT)); }
}
