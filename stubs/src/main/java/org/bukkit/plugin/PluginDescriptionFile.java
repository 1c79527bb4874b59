// Stand-in for the Paper API: the name, main class, version and commands of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Object> commands;

    public PluginDescriptionFile(String name, String main, String version, Map<String, Object> commands) {
        this.name = name;
        this.main = main;
        this.version = version;
        this.commands = commands;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yaml = new Yaml().load(stream);
        // A missing key becomes the text "null" here, where Bukkit throws
        // InvalidDescriptionException.
        this.name = String.valueOf(yaml.get("name"));
        this.main = String.valueOf(yaml.get("main"));
        this.version = String.valueOf(yaml.get("version"));
        this.commands = (Map<String, Object>) yaml.getOrDefault("commands", Map.of());
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, Object> getCommands() {
        return commands;
    }
}
