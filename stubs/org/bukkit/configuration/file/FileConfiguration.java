// Server stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private Map<String, Object> values;

    /** Reads a YAML file; a missing or empty one holds no values. */
    public FileConfiguration(File file) {
        try {
            values = new Yaml().load(Files.readString(file.toPath()));
        } catch (IOException e) {
            values = null;
        }
    }

    public int getInt(String path, int def) {
        return values != null && values.get(path) instanceof Number n ? n.intValue() : def;
    }
}
