/*
 * Holds the mutable per-player record that different threads read and write. Each changing field
 * is volatile, so a write on one thread is seen by later reads on other threads. The identity
 * fields are final and set once in the constructor.
 */
package com.talmedor.model;

import com.talmedor.auth.AuthState;

import java.util.UUID;

import org.bukkit.scheduler.BukkitTask;

/**
 * The in-memory state of one online player: the auth state, the PIN and confirm buffers, the
 * failed attempts and the pending timeout task.
 */
public class PlayerData {

    private final UUID uuid;
    private final String name;
    private final String ipAddress;
    private final long joinedAt;

    /**
     * Stays UNKNOWN until something calls setAuthState.
     */
    private volatile AuthState authState = AuthState.UNKNOWN;
    /**
     * Digits are appended as text, so entering 1, 2 and 3 gives "123", and the length is the
     * number of digits typed. An empty string means nothing has been typed yet.
     */
    private volatile String pinInput = "";
    /**
     * A second buffer that is filled and cleared separately, so the first entry is kept while
     * another one is typed.
     */
    private volatile String confirmPinInput = "";
    /**
     * Starts at 0. setFailedAttempts lets a count be put back directly, instead of being rebuilt
     * one increment at a time.
     */
    private volatile int failedAttempts;
    /**
     * Stays 0 until set. The placeholder test reads 0 before the first login and a 13-digit
     * millisecond time after it.
     */
    private volatile long lastAuthentication;
    /**
     * Null until a task is stored. Keeping the BukkitTask here lets a later step cancel it.
     */
    private volatile BukkitTask timeoutTask;

    public PlayerData(UUID uuid, String name, String ipAddress, long joinedAt) {
        this.uuid = uuid;
        this.name = name;
        this.ipAddress = ipAddress;
        this.joinedAt = joinedAt;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public AuthState getAuthState() {
        return authState;
    }

    public void setAuthState(AuthState authState) {
        this.authState = authState;
    }

    public String getCurrentPinInput() {
        return pinInput;
    }

    public void appendPinInput(String digit) {
        pinInput += digit;
    }

    public void clearPinInput() {
        pinInput = "";
    }

    public String getConfirmPinInput() {
        return confirmPinInput;
    }

    public void appendConfirmPinInput(String digit) {
        confirmPinInput += digit;
    }

    public void clearConfirmPinInput() {
        confirmPinInput = "";
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public void incrementFailedAttempts() {
        failedAttempts++;
    }

    public void setFailedAttempts(int failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public void resetFailedAttempts() {
        failedAttempts = 0;
    }

    public long getLastAuthentication() {
        return lastAuthentication;
    }

    public void setLastAuthentication(long lastAuthentication) {
        this.lastAuthentication = lastAuthentication;
    }

    public BukkitTask getTimeoutTask() {
        return timeoutTask;
    }

    public void setTimeoutTask(BukkitTask timeoutTask) {
        this.timeoutTask = timeoutTask;
    }
}
