// Stand-in for the Bukkit API (host server): an event that handlers can cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
}
