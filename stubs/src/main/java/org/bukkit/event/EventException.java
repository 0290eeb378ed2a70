// Stand-in for the Bukkit API (host server): a handler threw while handling an event.
package org.bukkit.event;

public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
