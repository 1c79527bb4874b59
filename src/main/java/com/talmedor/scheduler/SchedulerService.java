/*
 * Declares the plugin's scheduling contract: Runnables run as Bukkit tasks in sync or async
 * variants, immediately, after a delay or repeating. Delays and periods are counted in ticks.
 */
package com.talmedor.scheduler;

import org.bukkit.scheduler.BukkitTask;

public interface SchedulerService {
    BukkitTask runSync(Runnable runnable);
    BukkitTask runSyncDelayed(Runnable runnable, long delayTicks);
    BukkitTask runSyncRepeating(Runnable runnable, long delayTicks, long periodTicks);
    BukkitTask runAsync(Runnable runnable);
    BukkitTask runAsyncDelayed(Runnable runnable, long delayTicks);
    BukkitTask runAsyncRepeating(Runnable runnable, long delayTicks, long periodTicks);
    void cancelTask(int taskId);
    void cancelAllTasks();
}
