// Stand-in for the clans plugin (UClans): its text, item and location helpers; what a player is shown is recorded on the player.
package me.ulrich.clans.packets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class PacketManager {

    private static final PacketManager INSTANCE = new PacketManager();

    public static PacketManager getInstance() {
        return INSTANCE;
    }

    public Locals getLocals() { return new Locals(); }
    public ColorManager getColorManager() { return new ColorManager(); }
    public Strings getStrings() { return new Strings(); }
    public Times getTimes() { return new Times(); }
    public Items getItems() { return new Items(); }
    public AlphabetBanner getAlphabetBanner() { return new AlphabetBanner(); }
    public Sounds getSounds() { return new Sounds(); }
    public TitleManager getTitleManager() { return new TitleManager(); }
    public ActionBar getActionBar() { return new ActionBar(); }
    public Particles getParticles() { return new Particles(); }

    /** Chunks as "world,x,z" and locations as "world,x,y,z,yaw,pitch" (no '.', ';' or ':' outside the numbers). */
    public static class Locals {
        public String encodeChunk(Chunk chunk) {
            return chunk.getWorld().getName() + "," + chunk.getX() + "," + chunk.getZ();
        }

        public Chunk decodeChunk(String text) {
            String[] p = text.split(",");
            return Bukkit.getWorld(p[0]).getChunkAt(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        }

        public String encodeLocation(Location l) {
            return l.getWorld().getName() + "," + l.getX() + "," + l.getY() + "," + l.getZ() + "," + l.getYaw() + "," + l.getPitch();
        }

        public Location decodeLocation(String text) {
            String[] p = text.split(",");
            return new Location(Bukkit.getWorld(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]),
                    Double.parseDouble(p[3]), Float.parseFloat(p[4]), Float.parseFloat(p[5]));
        }
    }

    public static class ColorManager {
        /** Translates '&' colour codes. */
        public String addColor(String text) {
            return ChatColor.translateAlternateColorCodes('&', text);
        }
    }

    public static class Strings {
        /** Drops '&' and '§' colour codes. */
        public String removeColor(String text) {
            return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', text));
        }
    }

    public static class Times {
        public String unixToDate(long millis, String format) {
            return new SimpleDateFormat(format).format(new Date(millis));
        }
    }

    public static class Items {
        private static final String[] COLORS = {"WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK", "GRAY",
                "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"};
        private static final Map<String, String> LEGACY = Map.of("SKULL_ITEM", "PLAYER_HEAD", "WOOD", "OAK_PLANKS",
                "LOG", "OAK_LOG", "SIGN", "OAK_SIGN", "BOOK_AND_QUILL", "WRITABLE_BOOK", "EMPTY_MAP", "MAP",
                "WATCH", "CLOCK", "EYE_OF_ENDER", "ENDER_EYE", "EXP_BOTTLE", "EXPERIENCE_BOTTLE");
        private static final Map<String, String> COLORED = Map.of("STAINED_GLASS_PANE", "_STAINED_GLASS_PANE",
                "STAINED_GLASS", "_STAINED_GLASS", "WOOL", "_WOOL", "BANNER", "_BANNER", "CARPET", "_CARPET");

        /** A 1.16 material name, or a pre-1.13 one ("WOOL:14" gives RED_WOOL); null if unknown. */
        public Material parseLegacy(String text) {
            String[] p = text.trim().toUpperCase().split(":");
            String name = p[0];
            if (COLORED.containsKey(name)) {
                name = COLORS[p.length > 1 ? Integer.parseInt(p[1]) & 15 : 0] + COLORED.get(name);
            }
            for (String n : new String[] {name, LEGACY.getOrDefault(name, name)}) {
                try {
                    return Material.valueOf(n);
                } catch (IllegalArgumentException ignored) {
                }
            }
            return null;
        }

        /** Sets the head's owner when the item is a head. */
        public ItemStack skullPlayer(ItemStack item, String owner) {
            ItemMeta meta = item.getItemMeta();
            if (meta instanceof SkullMeta) {
                ((SkullMeta) meta).setOwner(owner);
                item.setItemMeta(meta);
            }
            return item;
        }

        /** Head textures are not modelled: the item is returned as it is. */
        public ItemStack skullTextures(ItemStack item, String texture) {
            return item;
        }

        public ItemStack ItemHand(Player player) {
            return player.getInventory().getItemInMainHand();
        }
    }

    public static class AlphabetBanner {
        /** A banner of the base colour named after the letter (letter patterns are not modelled). */
        public ItemStack get(String letter, DyeColor base, DyeColor letterColor, boolean bordered) {
            ItemStack item = new ItemStack(Material.valueOf(base.name() + "_BANNER"));
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(letter);
            item.setItemMeta(meta);
            return item;
        }
    }

    public static class Sounds {
        public void playSound(Player player, String sound) {
            player.addReceived("[sound] " + sound);
        }
    }

    public static class TitleManager {
        public void sendTitleSubTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
            player.addReceived("[title] " + title + " | " + subtitle);
        }
    }

    public static class ActionBar {
        public void sendActionBar(Player player, String text) {
            player.addReceived("[actionbar] " + text);
        }
    }

    public static class Particles {
        public void displayParticle(Player player, Location l, float offX, float offY, float offZ, int speed, String particle, int amount) {
            player.addReceived("[particle] " + particle + " " + l.getX() + " " + l.getY() + " " + l.getZ());
        }
    }
}
