package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Paper's PluginDescriptionFile, not Paper: what a plug-in's plugin.yml declares. */
public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        this.yaml = new Yaml().load(in);
    }

    public String getName() {
        // A missing key gives the text null, where Bukkit rejects a plugin.yml that lacks name,
        // version or main.
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** Command name to its properties (description, usage). */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /** Permission name to its properties (description, default). */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault(key, Map.of());
    }
}
