/*
 * Maps each SchedulerService method onto the matching BukkitScheduler call, with this plugin as
 * the task owner. Delays and periods are counted in server ticks, 20 per second at full speed. For
 * example, runSyncDelayed(task, 40) runs about two seconds later on the main thread. Each method
 * returns the BukkitTask, so callers can keep it and cancel it later.
 */
package com.talmedor.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * SchedulerService on the server's scheduler. Every task is owned by the plugin, so
 * cancelAllTasks stops all of them.
 */
public class BukkitSchedulerService implements SchedulerService {

    private final Plugin plugin;

    public BukkitSchedulerService(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public BukkitTask runSync(Runnable runnable) {
        // Runs on the main thread at the next tick, even when called from the main thread.
        return Bukkit.getScheduler().runTask(plugin, runnable);
    }

    @Override
    public BukkitTask runSyncDelayed(Runnable runnable, long delayTicks) {
        return Bukkit.getScheduler().runTaskLater(plugin, runnable, delayTicks);
    }

    @Override
    public BukkitTask runSyncRepeating(Runnable runnable, long delayTicks, long periodTicks) {
        return Bukkit.getScheduler().runTaskTimer(plugin, runnable, delayTicks, periodTicks);
    }

    @Override
    public BukkitTask runAsync(Runnable runnable) {
        // Runs on a scheduler worker thread. DatabaseService.supplyAsync relies on this to keep
        // SQL off the main thread.
        return Bukkit.getScheduler().runTaskAsynchronously(plugin, runnable);
    }

    @Override
    public BukkitTask runAsyncDelayed(Runnable runnable, long delayTicks) {
        return Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, runnable, delayTicks);
    }

    @Override
    public BukkitTask runAsyncRepeating(Runnable runnable, long delayTicks, long periodTicks) {
        return Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, runnable, delayTicks, periodTicks);
    }

    @Override
    public void cancelTask(int taskId) {
        // Takes the id that BukkitTask.getTaskId returns, such as the id of a task kept from an
        // earlier call.
        Bukkit.getScheduler().cancelTask(taskId);
    }

    @Override
    public void cancelAllTasks() {
        Bukkit.getScheduler().cancelTasks(plugin);
    }
}
