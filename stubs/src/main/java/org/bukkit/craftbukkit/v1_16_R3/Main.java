// Stand-in for the Bukkit host server: the start example. Boots a server in server/, loads the stand-in
// plugins and the plugin jar, enables them, ticks 20 times a second, and plays typed lines:
//   <player> /<command line> | move <x> <y> <z> | break <x> <y> <z> | place <x> <y> <z> <material> | click <slot> [right]
// Usage: java -jar stubs-2.4.0-server.jar [plugin jar] [server folder]
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class Main {
    private static final String END = new String("end of input");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%6$s%n");
        File jar = new File(args.length > 0 ? args[0] : "lands/target/Lands-2.4.0.jar");
        CraftServer server = new CraftServer(new File(args.length > 1 ? args[1] : "server"));
        server.setOutput(System.out);
        for (String standIn : new String[] {"UClans", "Vault", "WorldGuard", "PlaceholderAPI", "dynmap", "SuperVanish"}) {
            server.loadStandIn(standIn);
        }
        server.loadPlugin(jar);
        server.enablePlugins();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null;) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // treated as the end of input
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        // One line per tick, 20 ticks a second; after the input ends, one more second of ticks.
        int ticksLeft = -1;
        long next = System.nanoTime();
        while (ticksLeft != 0) {
            String line = ticksLeft < 0 ? lines.poll() : null;
            // Identity check: END is a new String, so a typed line reading end of input does not
            // end the run.
            if (line == END) {
                ticksLeft = 20;
            } else if (line != null && !line.isBlank()) {
                play(server, line.trim());
            }
            server.tick(1);
            if (ticksLeft > 0) {
                ticksLeft--;
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
        server.shutdown();
        System.exit(0);
    }

    private static void play(CraftServer server, String line) {
        String[] w = line.split("\\s+");
        if (w.length < 2) {
            System.out.println("? " + line);
            return;
        }
        Player player = server.addPlayer(w[0]);
        World world = player.getWorld();
        try {
            String action = w[1];
            boolean applied;
            if (action.startsWith("/")) {
                player.performCommand(line.substring(line.indexOf('/') + 1));
                return;
            } else if (action.equals("move") && w.length == 5) {
                Location from = player.getLocation();
                applied = server.movePlayer(player, new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4]), from.getYaw(), from.getPitch()));
            } else if (action.equals("break") && w.length == 5) {
                applied = server.breakBlock(player, world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
            } else if (action.equals("place") && w.length == 6 && Material.matchMaterial(w[5]) != null) {
                applied = server.placeBlock(player, world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])),
                        Material.matchMaterial(w[5]));
            } else if (action.equals("click") && (w.length == 3 || w.length == 4)) {
                if (((CraftPlayer) player).openView() == null) {
                    System.out.println("* " + line + ": no inventory open");
                    return;
                }
                applied = server.clickInventory(player, Integer.parseInt(w[2]), w.length == 4 && w[3].equals("right"));
            } else {
                System.out.println("? " + line);
                return;
            }
            System.out.println("* " + line + ": " + (applied ? "done" : "cancelled"));
        } catch (NumberFormatException ex) {
            System.out.println("? " + line);
        }
    }
}
