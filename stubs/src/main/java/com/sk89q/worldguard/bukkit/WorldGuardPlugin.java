// Stand-in for WorldGuard 6.x: cuboid regions per world from plugins/WorldGuard/regions.yml, kept in memory.
package com.sk89q.worldguard.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin inst;
    private final RegionContainer regionContainer = new RegionContainer();

    @Override
    public void onEnable() {
        inst = this;
        File file = new File(getDataFolder(), "regions.yml");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(), "# Regions of the WorldGuard stand-in, read when it enables. Format:\n"
                        + "# regions:\n#   spawn: {world: world, corner1: [0, 0, 0], corner2: [31, 255, 31]}\nregions: {}\n");
            }
            Object root = new Yaml().load(Files.readString(file.toPath()));
            Object regions = root instanceof Map ? ((Map<?, ?>) root).get("regions") : null;
            if (regions instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) regions).entrySet()) {
                    Map<?, ?> r = (Map<?, ?>) e.getValue();
                    ProtectedRegion region = new ProtectedRegion(String.valueOf(e.getKey()), point(r.get("corner1")), point(r.get("corner2")));
                    regionContainer.get(String.valueOf(r.get("world"))).addRegion(region);
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Adds a region spanning the blocks between two corners of one world (on the last enabled WorldGuard). */
    public static ProtectedRegion addRegion(String id, Location corner1, Location corner2) {
        ProtectedRegion region = new ProtectedRegion(id, new Vector(corner1.getX(), corner1.getY(), corner1.getZ()),
                new Vector(corner2.getX(), corner2.getY(), corner2.getZ()));
        inst.regionContainer.get(corner1.getWorld()).addRegion(region);
        return region;
    }

    /**
     * The player argument is ignored in this stub, so every wrapped player is the same bare
     * subject, whereas WorldGuard wraps that player's identity for membership checks.
     */
    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer();
    }

    public RegionContainer getRegionContainer() {
        return regionContainer;
    }

    private static Vector point(Object o) {
        List<?> l = (List<?>) o;
        return new Vector(((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue(), ((Number) l.get(2)).doubleValue());
    }
}
