// Stand-in for the Bukkit API (host server): an online player. Stand-in extras: getReceived/addReceived
// (every line the player was sent, colour codes stripped) and addPermission/removePermission.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    @Override
    String getName();

    String getDisplayName();

    void setDisplayName(String name);

    /** Runs the command line (without "/") as this player; false if no such command. */
    boolean performCommand(String command);

    @Override
    Spigot spigot();

    /** Stand-in: every line this player was sent, in order, colour codes stripped. */
    List<String> getReceived();

    /** Stand-in: records a line as sent to this player (e.g. "[title] ..." from the clans stand-in). */
    void addReceived(String line);

    /** Stand-in: grants a permission. */
    void addPermission(String permission);

    /** Stand-in: takes a granted permission back. */
    void removePermission(String permission);

    class Spigot extends CommandSender.Spigot {
    }
}
