// Stand-in for the Paper API: a scheduled task, due on a tick and repeated when it has a period.
package org.bukkit.scheduler;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's BukkitTask interface, this stub is a runnable class that skips itself once
 * cancelled and logs what it throws.
 */
public class BukkitTask implements Runnable {

    private final int taskId;
    final Plugin owner;
    final Runnable task;
    final boolean async;
    final long period;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(int taskId, Plugin owner, Runnable task, boolean async, long nextTick, long period) {
        this.taskId = taskId;
        this.owner = owner;
        this.task = task;
        this.async = async;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        try {
            task.run();
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.WARNING, "Plugin " + owner.getName() + " generated an exception while executing task " + taskId, e);
        }
    }
}
