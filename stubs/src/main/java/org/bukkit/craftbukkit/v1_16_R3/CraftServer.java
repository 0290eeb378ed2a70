// Stand-in for the Bukkit host server: the server. It loads plugins from plugin.yml (jars/class folders, or
// stand-ins from the class path), enables them dependencies first, dispatches commands, keeps the worlds,
// the players and the tick clock, and plays a player's moves, block breaks/places and inventory clicks.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, CraftPlayer> online = new LinkedHashMap<>();
    private final Map<String, CraftPlayer> known = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CraftConsoleCommandSender console = new CraftConsoleCommandSender(this);
    private final List<Plugin> enableOrder = new ArrayList<>();
    private final List<URLClassLoader> loaders = new ArrayList<>();
    private PrintStream output;

    /** Boots a server in that folder with the world "world", and makes it Bukkit's server. */
    public CraftServer(File serverFolder) {
        this.folder = serverFolder;
        worlds.add(new World("world"));
        Bukkit.setServer(this);
    }

    /** Where each line sent to a player ("[name] text") or the console ("[CONSOLE] text") and each opened inventory is printed; null prints nothing. */
    public void setOutput(PrintStream output) {
        this.output = output;
    }

    void print(String who, String text) {
        if (output != null) {
            output.println("[" + who + "] " + text);
        }
    }

    void printInventory(String who, InventoryView view) {
        if (output != null) {
            output.println("[" + who + "] opened inventory: " + ChatColor.stripColor(view.getTitle()));
            Inventory top = view.getTopInventory();
            for (int slot = 0; slot < top.getSize(); slot++) {
                ItemStack item = top.getItem(slot);
                if (item != null) {
                    String name = item.hasItemMeta() ? ChatColor.stripColor(item.getItemMeta().getDisplayName()).trim() : "";
                    if (name.isEmpty()) {
                        name = item.getType().name();
                    }
                    output.println("  " + slot + ": " + name);
                }
            }
        }
    }

    // ---- plugins

    /** Loads the plugin in a jar or classes folder: its plugin.yml, its main class (through a loader whose parent is the server's). */
    public Plugin loadPlugin(File jarOrClassesDir) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jarOrClassesDir.toURI().toURL()}, getClass().getClassLoader());
            loaders.add(loader);
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) {
                throw new IllegalArgumentException("No plugin.yml in " + jarOrClassesDir);
            }
            try (InputStream in = yml.openStream()) {
                return create(new PluginDescriptionFile(in), loader);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Loads a stand-in plugin from the class path resource stand-ins/&lt;name&gt;.yml (plugin.yml format). */
    public Plugin loadStandIn(String name) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("stand-ins/" + name + ".yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No stand-ins/" + name + ".yml on the class path");
            }
            return create(new PluginDescriptionFile(in), getClass().getClassLoader());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private Plugin create(PluginDescriptionFile description, ClassLoader loader) {
        if (pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalStateException("A plugin named " + description.getName() + " is already loaded");
        }
        JavaPlugin plugin;
        try {
            JavaPlugin.prepareNext(description, new File(new File(folder, "plugins"), description.getName()), loader);
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            JavaPlugin.prepareNext(null, null, null);
            throw new IllegalStateException("Cannot create " + description.getMain(), ex);
        }
        pluginManager.addPlugin(plugin);
        for (String name : description.getDeclaredCommands().keySet()) {
            PluginCommand command = new PluginCommand(name, plugin);
            Map<String, Object> entry = description.getDeclaredCommands().get(name);
            if (entry.get("usage") != null) {
                command.setUsage(entry.get("usage").toString());
            }
            if (entry.get("permission") != null) {
                command.setPermission(entry.get("permission").toString());
            }
            if (entry.get("permission-message") != null) {
                command.setPermissionMessage(entry.get("permission-message").toString());
            }
            String prefix = description.getName().toLowerCase(Locale.ROOT) + ":";
            commands.put(prefix + name.toLowerCase(Locale.ROOT), command);
            commands.putIfAbsent(name.toLowerCase(Locale.ROOT), command);
            for (String alias : description.getAliases(name)) {
                commands.put(prefix + alias.toLowerCase(Locale.ROOT), command);
                commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
            }
        }
        plugin.onLoad();
        return plugin;
    }

    /** Enables the loaded plugins, each after the plugins it depends or soft-depends on; a missing hard dependency keeps it disabled. */
    public void enablePlugins() {
        List<Plugin> waiting = new ArrayList<>();
        for (Plugin p : pluginManager.getPlugins()) {
            if (!p.isEnabled() && !enableOrder.contains(p)) {
                waiting.add(p);
            }
        }
        while (!waiting.isEmpty()) {
            Plugin next = null;
            for (Plugin p : waiting) {
                if (ready(p, waiting)) {
                    next = p;
                    break;
                }
            }
            if (next == null) {
                next = waiting.get(0); // a dependency loop: go in load order
            }
            waiting.remove(next);
            List<String> missing = new ArrayList<>();
            for (String dep : next.getDescription().getDepend()) {
                if (!pluginManager.isPluginEnabled(dep)) {
                    missing.add(dep);
                }
            }
            if (!missing.isEmpty()) {
                LOG.severe("Could not enable " + next.getDescription().getFullName() + ": unknown or disabled dependencies " + missing);
                continue;
            }
            enableOrder.add(next);
            pluginManager.enablePlugin(next);
        }
    }

    private static boolean ready(Plugin plugin, List<Plugin> waiting) {
        List<String> deps = new ArrayList<>(plugin.getDescription().getDepend());
        deps.addAll(plugin.getDescription().getSoftDepend());
        for (Plugin other : waiting) {
            if (other != plugin && deps.contains(other.getName())) {
                return false;
            }
        }
        return true;
    }

    /** Disables the plugins in reverse order, cancels all tasks, unregisters every handler, and clears Bukkit's server. */
    public void shutdown() {
        for (Player p : new ArrayList<>(online.values())) {
            removePlayer(p);
        }
        List<Plugin> order = new ArrayList<>(enableOrder);
        Collections.reverse(order);
        for (Plugin p : order) {
            pluginManager.disablePlugin(p);
        }
        scheduler.cancelAllTasks();
        HandlerList.unregisterAll();
        for (URLClassLoader loader : loaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        if (Bukkit.getServer() == this) {
            Bukkit.setServer(null);
        }
    }

    /** Advances the tick clock, running the tasks that fall due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    // ---- players

    /** The online player of that name, or a new one who joins at the world spawn (PlayerJoinEvent). */
    public Player addPlayer(String name) {
        CraftPlayer player = online.get(name.toLowerCase(Locale.ROOT));
        if (player != null) {
            return player;
        }
        player = known.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            player = new CraftPlayer(this, name, worlds.get(0).getSpawnLocation());
            player.setOp(isListedOp(name));
            known.put(name.toLowerCase(Locale.ROOT), player);
        }
        player.setOnline(true);
        online.put(name.toLowerCase(Locale.ROOT), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Names in ops.txt of the server folder, one a line, join as operators (as ops.json does on a server). */
    private boolean isListedOp(String name) {
        File ops = new File(folder, "ops.txt");
        try {
            return ops.exists() && java.nio.file.Files.readAllLines(ops.toPath()).stream().anyMatch(l -> l.trim().equalsIgnoreCase(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The player leaves (PlayerQuitEvent). */
    public void removePlayer(Player player) {
        if (online.remove(player.getName().toLowerCase(Locale.ROOT)) != null) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            player.closeInventory();
            ((CraftPlayer) player).setOnline(false);
        }
    }

    /** The player walks to the location (PlayerMoveEvent); false if a handler cancelled it. */
    public boolean movePlayer(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to.clone());
        pluginManager.callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            return false;
        }
        ((CraftPlayer) player).setLocation(event.getTo());
        return true;
    }

    /** The player breaks the block (BlockBreakEvent); it becomes AIR unless cancelled. */
    public boolean breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        block.setType(Material.AIR);
        return true;
    }

    /** The player places the material at the block (set, then BlockPlaceEvent); reverted if cancelled. */
    public boolean placeBlock(Player player, Block block, Material material) {
        Material replaced = block.getType();
        block.setType(material);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            block.setType(replaced);
            return false;
        }
        return true;
    }

    /** A left or right click on a slot of the player's open top inventory (InventoryClickEvent); false if none is open or it was cancelled. */
    public boolean clickInventory(Player player, int slot, boolean right) {
        InventoryView view = ((CraftPlayer) player).openView();
        if (view == null) {
            return false;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, view.getTopInventory(), slot, right ? ClickType.RIGHT : ClickType.LEFT);
        pluginManager.callEvent(event);
        return !event.isCancelled();
    }

    // ---- Server

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    /** Runs "label args..." through the command of that name or alias; a failing executor is logged and the sender told. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (Throwable ex) {
            LOG.log(Level.SEVERE, "Command exception: /" + commandLine, ex);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
        return true;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(online.values()));
    }

    /** The online player of exactly that name (any case), else the one whose name starts with it most closely. */
    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player p : online.values()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
                int d = p.getName().length() - lower.length();
                if (d < delta) {
                    found = p;
                    delta = d;
                }
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public World getWorld(String name) {
        for (World w : worlds) {
            if (w.getName().equals(name)) {
                return w;
            }
        }
        return null;
    }

    @Override
    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    /** Stand-in: adds another flat world. */
    public World createWorld(String name) {
        World world = getWorld(name);
        if (world == null) {
            world = new World(name);
            worlds.add(world);
        }
        return world;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new Inventory(size, title);
    }
}
