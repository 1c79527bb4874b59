// Stand-in for the Paper API: a section of a YAML file, read by dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values;

    /** Keys are turned into strings, as a number such as 1 is a key in themes.yml. */
    public ConfigurationSection(Map<?, ?> values) {
        this.values = new LinkedHashMap<>();
        values.forEach((key, value) -> this.values.put(String.valueOf(key), value));
    }

    private Object get(String path) {
        Object current = this;
        for (String part : path.split("\\.")) {
            if (!(current instanceof ConfigurationSection section)) {
                return null;
            }
            current = section.values.get(part);
            if (current instanceof Map<?, ?> map) {
                current = new ConfigurationSection(map);
            }
        }
        return current;
    }

    /** Only the keys of this section; deep listing is not offered. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : String.valueOf(value);
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    /**
     * Only a Number gives a value here, so a string such as "5" yields the default, while Bukkit's
     * getInt parses it.
     */
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }
}
