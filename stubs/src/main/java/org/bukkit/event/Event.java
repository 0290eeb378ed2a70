// Stand-in for the Bukkit API (host server): the base of every event; each subclass keeps a static HandlerList.
package org.bukkit.event;

public abstract class Event {
    private String name;

    public String getEventName() {
        if (name == null) {
            name = getClass().getSimpleName();
        }
        return name;
    }

    public abstract HandlerList getHandlers();
}
