// Stand-in for the Bukkit/Paper server API: BanEntry, with only the members the stand-in server uses.
package org.bukkit;

import java.util.Date;

public class BanEntry {
    private final String target, reason, source;
    private final Date expiration;

    BanEntry(String target, String reason, Date expiration, String source) {
        this.target = target;
        this.reason = reason;
        this.expiration = expiration;
        this.source = source;
    }

    public String getTarget() { return target; }
    public String getReason() { return reason; }
    public Date getExpiration() { return expiration; }
    public String getSource() { return source; }
}
