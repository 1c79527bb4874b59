package com.talmedor.gui.animation;

import org.bukkit.scheduler.BukkitTask;

/**
 * A running animation is backed by a BukkitTask, which getTask() exposes so callers can check or
 * cancel the underlying scheduler work.
 */
public interface InventoryAnimation {

    /**
     * Starts the animation
     */
    void start();

    /**
     * Stops the animation and cleans up resources
     */
    void cancel();

    /**
     * Checks if the animation is currently running
     *
     * @return true if the animation is running
     */
    boolean isRunning();

    /**
     * Gets the task associated with this animation
     *
     * @return the BukkitTask
     */
    BukkitTask getTask();
}
