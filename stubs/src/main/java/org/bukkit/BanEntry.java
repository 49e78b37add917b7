// Stand-in for the Bukkit/Paper server API: BanEntry, with only the members the stand-in server uses.
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String reason;
    private final Date expiration;

    BanEntry(String reason, Date expiration) {
        this.reason = reason;
        this.expiration = expiration;
    }

    public String getReason() { return reason; }
    public Date getExpiration() { return expiration; }
}
