// Stand-in for the Bukkit API (host server): a section of a configuration, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Map<String, Object> getValues(boolean deep);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);
}
