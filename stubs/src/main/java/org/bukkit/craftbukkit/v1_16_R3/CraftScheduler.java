// Stand-in for the Bukkit host server: the scheduler. Time passes only through tick(); every task, async
// ones included, runs on the thread that ticks, in order of due tick and then of scheduling.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(delay, 0);
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }

    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        // Throws IllegalStateException, where Bukkit throws IllegalPluginAccessException for a
        // disabled plugin.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(plugin, runnable, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    /** Stand-in: advances the clock one tick and runs the tasks due by then. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks.values()) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
            due.sort((a, b) -> a.nextRun != b.nextRun ? Long.compare(a.nextRun, b.nextRun) : Integer.compare(a.id, b.id));
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            try {
                task.runnable.run();
            } catch (Throwable ex) {
                Logger.getLogger("Minecraft").log(Level.WARNING, "Task #" + task.id + " for "
                        + task.owner.getDescription().getFullName() + " generated an exception", ex);
            }
            synchronized (this) {
                if (task.period > 0 && !task.cancelled) {
                    task.nextRun = currentTick + task.period;
                } else {
                    tasks.remove(task.id);
                }
            }
        }
    }

    /** Stand-in: cancels every task. */
    public synchronized void cancelAllTasks() {
        for (Task task : tasks.values()) {
            task.cancelled = true;
        }
        tasks.clear();
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // Any period below 1 becomes 1, so a negative period repeats every tick; Bukkit raises
        // only 0 to 1 and turns any other negative period into a task that runs once.
        return schedule(plugin, task, delay, Math.max(period, 1));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : new ArrayList<>(tasks.values())) {
            if (task.owner.equals(plugin)) {
                tasks.remove(task.id);
                task.cancelled = true;
            }
        }
    }
}
