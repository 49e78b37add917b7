// Stand-in for the Bukkit/Paper server API: YamlConfiguration, backed by SnakeYAML. ItemStacks are
// stored as their serialize() map marked "==": "org.bukkit.inventory.ItemStack" and read back.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        StringBuilder sb = new StringBuilder();
        try (reader) {
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
            config.loadFromString(sb.toString());
        } catch (IOException | RuntimeException e) {
            System.err.println("Cannot load configuration from stream: " + e);
        }
        return config;
    }

    public void loadFromString(String contents) {
        // Existing values are kept and merged over, and a non-map document is silently ignored.
        // Bukkit clears the values first and throws InvalidConfigurationException on bad input.
        if (yaml().load(contents) instanceof Map<?, ?> m) m.forEach((k, v) -> set(String.valueOf(k), fromYaml(v)));
    }

    public String saveToString() {
        Map<?, ?> m = (Map<?, ?>) toYaml(this);
        return m.isEmpty() ? "" : yaml().dump(m);
    }

    private static Object fromYaml(Object v) {
        // Only ItemStack entries are rebuilt, and toYaml serialises only ItemStack. Bukkit handles
        // any registered ConfigurationSerializable through the "==" key.
        if (v instanceof Map<?, ?> m && "org.bukkit.inventory.ItemStack".equals(m.get("=="))) {
            @SuppressWarnings("unchecked") Map<String, Object> item = (Map<String, Object>) m;
            return ItemStack.deserialize(item);
        }
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), fromYaml(x)));
            return out;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(fromYaml(o));
            return out;
        }
        return v;
    }

    private static Object toYaml(Object v) {
        if (v instanceof MemorySection s) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : s.getKeys(false)) out.put(k, toYaml(s.get(k, null)));
            return out;
        }
        if (v instanceof ItemStack item) return item.serialize();
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, x) -> out.put(String.valueOf(k), toYaml(x)));
            return out;
        }
        if (v instanceof Iterable<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(toYaml(o));
            return out;
        }
        return v;
    }
}
