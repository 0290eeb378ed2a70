// Stand-in for the Bukkit API (host server): the server console. Stand-in extra: getReceived.
package org.bukkit.command;

import java.util.List;

public interface ConsoleCommandSender extends CommandSender {
    /** Stand-in: every line the console was sent, in order, colour codes stripped. */
    List<String> getReceived();
}
