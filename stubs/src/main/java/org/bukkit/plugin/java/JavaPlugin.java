// Stand-in for the Bukkit API (host server): the base class of a plugin's main class. The server names the
// description, data folder and class loader of the next plugin it creates (prepareNext), so they are set
// while the plugin's constructor and field initialisers run.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private static PluginDescriptionFile nextDescription;
    private static File nextDataFolder;
    private static ClassLoader nextLoader;

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final ClassLoader loader;
    private Logger logger;
    private boolean enabled;

    protected JavaPlugin() {
        synchronized (JavaPlugin.class) {
            description = nextDescription;
            dataFolder = nextDataFolder;
            loader = nextLoader != null ? nextLoader : getClass().getClassLoader();
            nextDescription = null;
            nextDataFolder = null;
            nextLoader = null;
        }
    }

    /** Stand-in: what the next plugin constructed gets; a loader that is a URLClassLoader of its own jar serves its resources. */
    public static synchronized void prepareNext(PluginDescriptionFile description, File dataFolder, ClassLoader loader) {
        nextDescription = description;
        nextDataFolder = dataFolder;
        nextLoader = loader;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(description != null ? description.getName() : getClass().getSimpleName());
        }
        return logger;
    }

    /** A file of the plugin's jar (or, for a plugin from the server's class path, of the class path), or null. */
    public InputStream getResource(String filename) {
        URL url = loader instanceof URLClassLoader && loader != Bukkit.class.getClassLoader()
                ? ((URLClassLoader) loader).findResource(filename)
                : loader.getResource(filename);
        if (url == null) {
            return null;
        }
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    /** The command of that name or alias, if this plugin declares it. */
    public PluginCommand getCommand(String name) {
        name = name.toLowerCase();
        PluginCommand command = getServer().getPluginCommand(name);
        if (command == null || command.getPlugin() != this) {
            command = getServer().getPluginCommand(description.getName().toLowerCase() + ":" + name);
        }
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Stand-in (public here): sets the flag, then calls onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
