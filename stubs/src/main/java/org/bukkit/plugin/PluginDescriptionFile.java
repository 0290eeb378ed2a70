// Stand-in for the Bukkit API (host server): a plugin.yml (name, main, version, depend, softdepend, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        if (!(loaded instanceof Map)) {
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<String, Object> map = (Map<String, Object>) loaded;
        // Missing keys give IllegalArgumentException, unlike Bukkit's InvalidDescriptionException.
        if (map.get("name") == null || map.get("main") == null || map.get("version") == null) {
            throw new IllegalArgumentException("plugin.yml needs name, main and version");
        }
        // Spaces in the name stay, unlike Bukkit, which turns them into underscores.
        name = map.get("name").toString();
        main = map.get("main").toString();
        version = map.get("version").toString();
        depend = strings(map.get("depend"));
        softDepend = strings(map.get("softdepend"));
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> command = new LinkedHashMap<>();
                if (e.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> c : ((Map<?, ?>) e.getValue()).entrySet()) {
                        command.put(c.getKey().toString(), c.getValue());
                    }
                }
                commands.put(e.getKey().toString(), command);
            }
        }
    }

    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                list.add(o.toString());
            }
        } else if (value != null) {
            // A single value that is not a list becomes a one-item list, unlike Bukkit, which
            // rejects a depend entry that is not a list.
            list.add(value.toString());
        }
        return list;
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

    public String getFullName() {
        return name + " v" + version;
    }

    public List<String> getDepend() {
        return Collections.unmodifiableList(depend);
    }

    public List<String> getSoftDepend() {
        return Collections.unmodifiableList(softDepend);
    }

    /** The commands of plugin.yml by name; each alias is a key too, mapped to its command's entry. */
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> all = new LinkedHashMap<>(commands);
        for (Map.Entry<String, Map<String, Object>> e : commands.entrySet()) {
            for (String alias : getAliases(e.getKey())) {
                // Alias keys are absent from Bukkit's getCommands; putIfAbsent lets a declared
                // command keep its own entry over another command's alias of the same name.
                all.putIfAbsent(alias, e.getValue());
            }
        }
        return Collections.unmodifiableMap(all);
    }

    /** Stand-in: the command names as declared, without aliases. */
    public Map<String, Map<String, Object>> getDeclaredCommands() {
        return Collections.unmodifiableMap(commands);
    }

    /** Stand-in: the aliases declared for a command. */
    public List<String> getAliases(String command) {
        Map<String, Object> entry = commands.get(command);
        return entry == null ? new ArrayList<>() : strings(entry.get("aliases"));
    }
}
