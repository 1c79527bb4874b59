// Stand-in for the Paper API: sync tasks run on the main thread when the server ticks (20 a
// second); async tasks run on other threads once their delay in ticks has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Async task");
        thread.setDaemon(true);
        return thread;
    });
    private int lastId;
    private long currentTick;

    /**
     * Unlike Bukkit, a disabled or null plugin is not refused with an exception.
     */
    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, boolean async, long delay, long period) {
        BukkitTask task = new BukkitTask(++lastId, plugin, runnable, async, currentTick + Math.max(1, delay), period);
        if (async && delay <= 0) {
            asyncPool.execute(task);
            if (period <= 0) {
                return task;
            }
        }
        tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, period);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, 0);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, 0);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, period);
    }

    public synchronized void cancelTask(int taskId) {
        tasks.stream().filter(task -> task.getTaskId() == taskId).forEach(BukkitTask::cancel);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.owner == plugin).forEach(BukkitTask::cancel);
    }

    /** One server tick, run by the stand-in server on its main thread. */
    public void tick() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Iterator<BukkitTask> it = tasks.iterator(); it.hasNext(); ) {
                BukkitTask task = it.next();
                if (task.isCancelled()) {
                    it.remove();
                } else if (task.nextTick <= currentTick) {
                    due.add(task);
                    if (task.period > 0) {
                        task.nextTick = currentTick + task.period;
                    } else {
                        it.remove();
                    }
                }
            }
        }
        for (BukkitTask task : due) {
            if (task.async) {
                asyncPool.execute(task);
            } else {
                task.run();
            }
        }
    }
}
