// Stand-in for the Bukkit host server: the console; it has every permission and records what it was sent.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public class CraftConsoleCommandSender implements ConsoleCommandSender {
    private final CraftServer server;
    private final List<String> received = new ArrayList<>();

    public CraftConsoleCommandSender(CraftServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) {
            for (String line : message.split("\n")) {
                String plain = ChatColor.stripColor(line);
                received.add(plain);
                server.print("CONSOLE", plain);
            }
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public List<String> getReceived() {
        return received;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /**
     * Returns true for every name, null included, while Bukkit's console resolves names through
     * its permissions and throws on null.
     */
    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
