// Stand-in for the Bukkit/Paper server API: MemorySection, a section of a configuration kept in memory.
// Paths are dotted; a getter without a default falls back to the root's defaults (addDefault).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    protected final MemorySection root;
    private final String path;
    /** Only set on the root: the defaults (a root section of its own). */
    protected MemorySection defaults;

    protected MemorySection() {
        root = this;
        path = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        root = parent.root;
        path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    /** The section holding the last part of the path (created when create is set), or null. */
    private MemorySection parentOf(String[] parts, boolean create) {
        MemorySection s = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = s.map.get(parts[i]);
            if (!(o instanceof MemorySection)) {
                if (!create) return null;
                o = new MemorySection(s, parts[i]);
                s.map.put(parts[i], o);
            }
            s = (MemorySection) o;
        }
        return s;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection m) m.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
        });
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isSet(String path) {
        return get(path, null) != null;
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        // The separator is always '.', where Bukkit takes it from options().pathSeparator().
        String[] parts = path.split("\\.");
        MemorySection s = parentOf(parts, false);
        Object v = s == null ? null : s.map.get(parts[parts.length - 1]);
        return v != null ? v : def;
    }

    public Object get(String path) {
        MemorySection defs = root.defaults;
        return get(path, defs == null ? null : defs.get(this.path.isEmpty() ? path : this.path + "." + path, null));
    }

    /** A Map value becomes a section, as in Bukkit; null removes the key. */
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        String key = parts[parts.length - 1];
        MemorySection s = parentOf(parts, value != null);
        if (s == null) return;
        if (value == null) {
            s.map.remove(key);
        } else if (value instanceof Map<?, ?> m) {
            MemorySection sec = new MemorySection(s, key);
            s.map.put(key, sec);
            m.forEach((k, v) -> sec.set(String.valueOf(k), v));
        } else {
            s.map.put(key, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        set(path, Map.of());
        return (ConfigurationSection) get(path, null);
    }

    public void addDefault(String path, Object value) {
        if (root.defaults == null) root.defaults = new MemorySection();
        root.defaults.set(this.path.isEmpty() ? path : this.path + "." + path, value);
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection c ? c : null;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null ? null : v.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean b && b;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path) {
        return get(path) instanceof Number n ? n.longValue() : 0;
    }

    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number n ? n.doubleValue() : 0;
    }

    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number n ? n.doubleValue() : def;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> l ? l : null;
    }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        // Any non-null scalar is kept via toString. Bukkit keeps only strings and primitive
        // wrappers, such as numbers, booleans and characters.
        if (get(path) instanceof List<?> l) for (Object o : l) if (o != null && !(o instanceof Map || o instanceof List)) out.add(o.toString());
        return out;
    }
}
