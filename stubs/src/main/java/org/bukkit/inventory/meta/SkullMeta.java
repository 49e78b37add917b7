// Stand-in for the Bukkit/Paper server API: SkullMeta, with only the members this plug-in uses.
package org.bukkit.inventory.meta;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> m = super.serialize();
        if (owner != null) m.put("skull-owner", owner.getUniqueId().toString());
        return m;
    }

    @Override
    public void deserialize(Map<?, ?> m) {
        super.deserialize(m);
        if (m.get("skull-owner") instanceof String s) owner = Bukkit.getOfflinePlayer(UUID.fromString(s));
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner == null ? null : owner.getUniqueId(),
                ((SkullMeta) o).owner == null ? null : ((SkullMeta) o).owner.getUniqueId());
    }
}
