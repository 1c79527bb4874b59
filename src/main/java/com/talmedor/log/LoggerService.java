/*
 * Wraps the plugin's java.util.logging logger. debug writes at INFO with a "[DEBUG] " prefix, warn
 * writes at WARNING, and error writes at SEVERE together with the throwable's stack trace.
 */
package com.talmedor.log;

import com.talmedor.TalmeDorPlugin;

import java.util.logging.Level;

/**
 * Writes through the plugin's logger. Debug lines are printed only while logging.debug is on.
 */
public class LoggerService {

    private final TalmeDorPlugin plugin;
    /**
     * Starts false, so every debug line is dropped until setDebugEnabled(true) is called.
     */
    private boolean debugEnabled;

    public LoggerService(TalmeDorPlugin plugin) {
        this.plugin = plugin;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void debug(String message) {
        if (debugEnabled) {
            plugin.getLogger().info("[DEBUG] " + message);
        }
    }

    public void warn(String message) {
        plugin.getLogger().warning(message);
    }

    public void error(String message, Throwable throwable) {
        plugin.getLogger().log(Level.SEVERE, message, throwable);
    }
}
