package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Stand-in for Paper's YamlConfiguration, not Paper: loads a YAML file with SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** A missing file gives an empty configuration; an unreadable one is logged and does too. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) return new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> values = new Yaml().load(reader);
            return values != null ? new YamlConfiguration(values) : new YamlConfiguration();
        } catch (IOException | YAMLException | ClassCastException e) {
            Logger.getLogger("Server").severe("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }
}
