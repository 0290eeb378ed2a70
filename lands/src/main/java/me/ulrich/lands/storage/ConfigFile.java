/*
 * Keeps a static registry of YAML files in the plugin's data folder, keyed by short names, each
 * wrapped with its loaded configuration. loadFiles fills the registry at startup, and
 * loadYamlStorage adds the bases file only when YAML storage is chosen. The static getters read
 * entries by key, so each one must run after the call that registers its key. A file that does not
 * exist yet is created and seeded from the bundled resource of the same path before it is loaded,
 * so a first start gets the default contents.
 */
package me.ulrich.lands.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import me.ulrich.clans.packets.PacketManager;
import me.ulrich.lands.Lands;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigFile {
    private Plugin plugin;
    private FileConfiguration config;
    private File file;
    private String fileName;


    /**
     * Shared by every caller; a missing key makes the getters below throw NullPointerException,
     * since HashMap.get returns null.
     */
    public static HashMap<String, ConfigFile> files = new HashMap<>();

    public static void loadFiles(){
        ConfigFile.files.put("config", new ConfigFile("", "config", "config", "yml"));
        ConfigFile.files.put("lang", new ConfigFile("", "lang", "lang", "yml"));
        ConfigFile.files.put("landgui", new ConfigFile("", "landgui", "landgui", "yml"));
        ConfigFile.files.put("paginationgui", new ConfigFile("", "paginationgui", "paginationgui", "yml"));
        ConfigFile.files.put("storage", new ConfigFile("", "storage", "storage", "yml"));
        ConfigFile.files.put("json", new ConfigFile("", "json", "json", "yml"));
        ConfigFile.files.put("commands", new ConfigFile("", "commands", "commands", "yml"));
        ConfigFile.files.put("points", new ConfigFile("", "points", "points", "yml"));
        // Works only because the lang entry was put into the map just above.
        Message.setConfig(getLangConfig());
    }

    public static void loadYamlStorage(){
        // Location is appended to the data folder path, giving
        // <dataFolder>/yaml-storage/bases.yml, and the default contents come from the resource
        // yaml-storage/bases.yml.
        ConfigFile.files.put("bases", new ConfigFile("/yaml-storage/", "bases", "yaml-storage/bases", "yml"));
    }

    public ConfigFile(String location, String fileName, String resourcePath, String extension) {
        this.fileName = fileName;
        plugin = Lands.getCore();
        // Location is joined to the data folder by plain string concatenation, so it must carry
        // its own separators, as "/yaml-storage/" does; "" puts the file directly in the data
        // folder.
        this.file = new File(plugin.getDataFolder() + location, fileName + "." + extension);
        if (!this.file.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();

                // Seeding happens only for a file created just now, so an existing file keeps its
                // edits.
                if (resourcePath != null) {
                    ConfigFile.copyResource(Lands.getCore().getResource(resourcePath + "." + extension), file);
                }

            } catch (IOException e) {
                System.out.println("Could not create " + fileName + "." + extension + "!");
            }
        }
        // Loading runs whether or not creation succeeded, so the object always holds a
        // configuration, possibly empty.
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return this.config;
    }

    public File getFile() {
        return this.file;
    }

    public void save() {
        try {
            // Writes the in-memory configuration back over the file; the message always names
            // ".yml", whatever extension was given.
            this.config.save(file);
        } catch (IOException e) {
            System.out.println("Could not save " + this.fileName + ".yml!");
        }
    }

    public void reload() {
        try {
            // Replaces the configuration object, so references taken earlier from getConfig still
            // point to the old contents.
            this.config = YamlConfiguration.loadConfiguration(this.file);
        } catch (Exception e) {
            System.out.println("Could not reload " + this.fileName + ".yml!");
        }
    }

    public static void copyResource(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);

            byte[] buf = new byte[1024];
            int len;

            // read returns -1 at end of stream, which ends the loop; any exception, such as a null
            // stream for a resource that is not bundled, is printed and not rethrown.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);

            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConfigFile getSelf() {
        return this;
    }


    /**
     * Substitutes %tag% with the formatted tag message first, then lets the packet manager's color
     * manager translate color codes.
     */
    public static String colorize(String in) {
        in = in.replace("%tag%", Message.TAG.format((List) null));

        return PacketManager.getInstance().getColorManager().addColor(in);
    }

    public static HashMap<String, ConfigFile> getFiles(){
        return files;
    }

    public static FileConfiguration getMainConfig(){
        return getFiles().get("config").getConfig();
    }

    public static FileConfiguration getBasesConfig(){
        return getFiles().get("bases").getConfig();
    }

    public static FileConfiguration getLandGuiConfig(){
        return getFiles().get("landgui").getConfig();
    }

    public static FileConfiguration getPaginationGuiConfig(){
        return getFiles().get("paginationgui").getConfig();
    }

    public static FileConfiguration getLangConfig(){
        return getFiles().get("lang").getConfig();
    }

    public static FileConfiguration getStorageConfig(){
        return getFiles().get("storage").getConfig();
    }

    public static FileConfiguration getJsonConfig(){
        return getFiles().get("json").getConfig();
    }

    public static FileConfiguration getCommandsConfig(){
        return getFiles().get("commands").getConfig();
    }

    public static FileConfiguration getPointsConfig(){
        return getFiles().get("points").getConfig();
    }
}
