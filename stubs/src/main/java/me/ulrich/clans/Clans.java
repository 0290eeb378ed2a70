// Stand-in for the clans plugin (UClans): clans and regions from plugins/UClans/clans.yml, plus the calls a test needs.
package me.ulrich.clans;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.ulrich.clans.api.ClanAPI;
import me.ulrich.clans.api.RegionAPI;
import me.ulrich.clans.data.ClanData;
import me.ulrich.clans.data.Cuboid;
import me.ulrich.clans.data.RegionData;
import me.ulrich.clans.events.ClanDeleteEvent;
import me.ulrich.clans.events.ClanModtagEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Clans extends JavaPlugin {

    private static final String TEMPLATE = "# Clans of the UClans stand-in, read when it enables. Format:\n"
            + "# clans:\n#   1:\n#     tag: '&cRED'\n#     leader: Alice\n#     moderators: [Bob]\n#     members: [Carol]\n"
            + "# regions:\n#   market: {world: world, corner1: [0, 0, 0], corner2: [31, 255, 31]}\n"
            + "clans: {}\nregions: {}\n";

    private static Clans core;

    public static Clans getCore() {
        return core;
    }

    @Override
    public void onEnable() {
        core = this;
        ClanAPI.getInstance().getClans().clear();
        RegionAPI.getInstance().getRegionData().clear();
        File file = new File(getDataFolder(), "clans.yml");
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(), TEMPLATE);
            }
            Object root = new Yaml().load(Files.readString(file.toPath()));
            for (Map.Entry<?, ?> e : section(root, "clans").entrySet()) {
                Map<?, ?> c = (Map<?, ?>) e.getValue();
                createClan(Integer.parseInt(String.valueOf(e.getKey())), String.valueOf(c.get("tag")),
                        String.valueOf(c.get("leader")), names(c.get("moderators")), names(c.get("members")));
            }
            for (Map.Entry<?, ?> e : section(root, "regions").entrySet()) {
                Map<?, ?> r = (Map<?, ?>) e.getValue();
                String name = String.valueOf(e.getKey());
                RegionAPI.getInstance().getRegionData().put(name, new RegionData(name,
                        new Cuboid(String.valueOf(r.get("world")), corner(r.get("corner1")), corner(r.get("corner2")))));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Adds a clan; the leader and moderators count as members too. */
    public static ClanData createClan(int id, String tag, String leader, List<String> mods, List<String> members) {
        ClanData clan = new ClanData(id, tag, leader, mods, members);
        ClanAPI.getInstance().getClans().put(id, clan);
        return clan;
    }

    /** Changes the tag, then fires ClanModtagEvent with the old tag. */
    public static void changeTag(int id, String newTag) {
        ClanData clan = ClanAPI.getInstance().getClan(id);
        String old = clan.getTag();
        clan.setTag(newTag);
        Bukkit.getPluginManager().callEvent(new ClanModtagEvent(clan, old));
    }

    /** Fires ClanDeleteEvent (sender: the name of who deleted it), then removes the clan. */
    public static void deleteClan(int id, String sender) {
        ClanData clan = ClanAPI.getInstance().getClan(id);
        Bukkit.getPluginManager().callEvent(new ClanDeleteEvent(clan, sender));
        ClanAPI.getInstance().getClans().remove(id);
    }

    /** Adds a region spanning the blocks between two corners of one world. */
    public static RegionData addRegion(String name, Location corner1, Location corner2) {
        RegionData region = new RegionData(name, new Cuboid(corner1.getWorld().getName(),
                new int[] {corner1.getBlockX(), corner1.getBlockY(), corner1.getBlockZ()},
                new int[] {corner2.getBlockX(), corner2.getBlockY(), corner2.getBlockZ()}));
        RegionAPI.getInstance().getRegionData().put(name, region);
        return region;
    }

    private static Map<?, ?> section(Object root, String key) {
        Object o = root instanceof Map ? ((Map<?, ?>) root).get(key) : null;
        return o instanceof Map ? (Map<?, ?>) o : Map.of();
    }

    private static List<String> names(Object o) {
        List<String> list = new ArrayList<>();
        if (o instanceof List) {
            for (Object n : (List<?>) o) list.add(String.valueOf(n));
        }
        return list;
    }

    private static int[] corner(Object o) {
        List<?> l = (List<?>) o;
        return new int[] {((Number) l.get(0)).intValue(), ((Number) l.get(1)).intValue(), ((Number) l.get(2)).intValue()};
    }
}
