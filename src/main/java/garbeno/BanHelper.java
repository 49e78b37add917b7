/*
 * Static helpers that check or lift a name-based server ban; a null name yields false from
 * isBanned and a no-op from unban.
 */
package garbeno;

import org.bukkit.BanList;
import org.bukkit.Bukkit;

public final class BanHelper {
    private BanHelper() {}

    public static boolean isBanned(String name) {
        if (name == null) return false;
        return Bukkit.getBanList(BanList.Type.NAME).isBanned(name);
    }

    public static void unban(String name) {
        if (name == null) return;
        Bukkit.getBanList(BanList.Type.NAME).pardon(name);
    }
}
