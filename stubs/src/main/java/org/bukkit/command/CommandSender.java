// Stand-in for the Bukkit API (host server): who runs a command (player or console).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(String[] messages);

    String getName();

    /** Op, or granted (players); the console has every permission. */
    boolean hasPermission(String name);
}
