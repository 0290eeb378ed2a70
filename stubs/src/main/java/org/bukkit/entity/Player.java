// Stand-in for the Bukkit API (host server): an online player. Stand-in extras: getReceived/addReceived
// (every line the player was sent, colour codes stripped) and addPermission.
package org.bukkit.entity;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    @Override
    String getName();

    /** Runs the command line (without "/") as this player; false if no such command. */
    boolean performCommand(String command);

    Spigot spigot();

    /** Stand-in: every line this player was sent, in order, colour codes stripped. */
    List<String> getReceived();

    /** Stand-in: records a line as sent to this player (e.g. "[title] ..." from the clans stand-in). */
    void addReceived(String line);

    /** Stand-in: grants a permission. */
    void addPermission(String permission);

    class Spigot {
        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
