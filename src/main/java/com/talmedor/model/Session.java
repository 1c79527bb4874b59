/*
 * An immutable copy of one sessions row, built by SQLSessionRepository from a query and written
 * back field by field by saveSession. Times are epoch milliseconds, since isExpired compares them
 * with System.currentTimeMillis.
 */
package com.talmedor.model;

import java.util.UUID;

/**
 * A player's last authentication from one IP. An expiresAt of 0 or less never expires.
 */
public class Session {

    private final UUID uuid;
    private final String ipAddress;
    private final long createdAt;
    private final long lastActivity;
    private final long expiresAt;
    private final String version;
    /**
     * Stored in the INTEGER column "remembered" through setBoolean and getBoolean.
     */
    private final boolean remembered;
    private final String authMethod;

    public Session(UUID uuid, String ipAddress, long createdAt, long lastActivity, long expiresAt,
                   String version, boolean remembered, String authMethod) {
        this.uuid = uuid;
        this.ipAddress = ipAddress;
        this.createdAt = createdAt;
        this.lastActivity = lastActivity;
        this.expiresAt = expiresAt;
        this.version = version;
        this.remembered = remembered;
        this.authMethod = authMethod;
    }

    /**
     * The check is strictly after. With expiresAt at 1000, the session is still valid at 1000 and
     * expired at 1001. A value of 0 or less skips the time comparison entirely.
     */
    public boolean isExpired() {
        return expiresAt > 0 && System.currentTimeMillis() > expiresAt;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getVersion() {
        return version;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public String getAuthMethod() {
        return authMethod;
    }
}
