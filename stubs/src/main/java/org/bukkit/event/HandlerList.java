// Stand-in for the Bukkit API (host server): the handlers of one event class, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> allLists = new ArrayList<>();

    private final Map<EventPriority, List<RegisteredListener>> slots = new EnumMap<>(EventPriority.class);

    public HandlerList() {
        for (EventPriority p : EventPriority.values()) {
            slots.put(p, new ArrayList<>());
        }
        synchronized (allLists) {
            allLists.add(this);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        // Adds a listener even if its slot already holds it, where Bukkit throws
        // IllegalStateException.
        slots.get(listener.getPriority()).add(listener);
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> list : slots.values()) {
            list.removeIf(l -> l.getPlugin().equals(plugin));
        }
    }

    /** All handlers in call order: by priority, then in registration order. */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        List<RegisteredListener> all = new ArrayList<>();
        for (List<RegisteredListener> list : slots.values()) {
            all.addAll(list);
        }
        return all.toArray(new RegisteredListener[0]);
    }

    public static ArrayList<HandlerList> getHandlerLists() {
        synchronized (allLists) {
            return new ArrayList<>(allLists);
        }
    }

    public static void unregisterAll() {
        for (HandlerList list : getHandlerLists()) {
            synchronized (list) {
                for (List<RegisteredListener> slot : list.slots.values()) {
                    slot.clear();
                }
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : getHandlerLists()) {
            list.unregister(plugin);
        }
    }
}
