// Stand-in for the Bukkit/Paper server API: PersistentDataContainer, with only the members this plug-in uses.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, normal(value));
    }

    /** Whole numbers are kept as Long, so values read back from YAML compare equal. */
    private static Object normal(Object v) {
        return v instanceof Byte || v instanceof Integer ? ((Number) v).longValue() : v;
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        // The type is ignored, so any value under the key counts, whereas Bukkit also requires the
        // stored value to match the type.
        return values.containsKey(key);
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object v = values.get(key);
        Class<C> c = type.getComplexType();
        if (v instanceof Number n && c == Byte.class) v = n.byteValue();
        // A stored value of another type gives null in this stub, whereas Bukkit throws.
        return c.isInstance(v) ? c.cast(v) : null;
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Stand-in helpers for ItemStack YAML: keys as "namespace:key". */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        values.forEach((k, v) -> m.put(k.toString(), v));
        return m;
    }

    public void deserialize(Map<?, ?> m) {
        m.forEach((k, v) -> values.put(NamespacedKey.fromString(String.valueOf(k)), normal(v)));
    }

    public void copyTo(PersistentDataContainer other) {
        other.values.putAll(values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PersistentDataContainer p && values.equals(p.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
