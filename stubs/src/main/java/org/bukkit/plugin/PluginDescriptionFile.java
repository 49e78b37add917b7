// Stand-in for the Bukkit/Paper server API: PluginDescriptionFile, read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream stream) {
        // A missing name, version or main is not checked, so the getters give the string "null",
        // whereas Bukkit rejects such a plugin.yml.
        this.yml = new Yaml().load(stream);
    }

    public PluginDescriptionFile(String name, String version, String mainClass) {
        this.yml = Map.of("name", name, "version", version, "main", mainClass);
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yml.get("author") != null) authors.add(String.valueOf(yml.get("author")));
        if (yml.get("authors") instanceof List<?> l) l.forEach(a -> authors.add(String.valueOf(a)));
        return authors;
    }

    /** name -> its entries (aliases, permission, usage, ...). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (yml.get("commands") instanceof Map<?, ?> m) {
            m.forEach((k, v) -> commands.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : Map.of()));
        }
        return commands;
    }

    /** The "default" of a permission declared here (true, false, op, not op), or null if not declared. */
    public String getPermissionDefault(String permission) {
        if (yml.get("permissions") instanceof Map<?, ?> m && m.containsKey(permission)) {
            return m.get(permission) instanceof Map<?, ?> p && p.get("default") != null ? String.valueOf(p.get("default")) : "op";
        }
        return null;
    }
}
