/*
 * Backs SessionRepository with the sessions table, which holds one row per player uuid. Every
 * method runs its SQL through DatabaseService.supplyAsync, so the work happens on a scheduler
 * async task and callers get a future. A SQLException completes that future exceptionally instead
 * of being thrown to the caller. Reads match on both uuid and IP, while saves and deletes key on
 * uuid alone.
 */
package com.talmedor.repository;

import com.talmedor.database.DatabaseService;
import com.talmedor.model.Session;
import com.talmedor.scheduler.SchedulerService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class SQLSessionRepository implements SessionRepository {

    private final DatabaseService databaseService;
    private final SchedulerService scheduler;

    public SQLSessionRepository(DatabaseService databaseService, SchedulerService scheduler) {
        this.databaseService = databaseService;
        this.scheduler = scheduler;
    }

    @Override
    public CompletableFuture<Optional<Session>> getSession(UUID uuid, String ipAddress) {
        return databaseService.supplyAsync(scheduler, connection -> {
            // A row saved from a different IP does not match. A player joining from a new address
            // therefore gets an empty Optional, as if no session existed.
            try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM sessions WHERE uuid = ? AND ip_address = ?")) {
                statement.setString(1, uuid.toString());
                statement.setString(2, ipAddress);
                try (ResultSet result = statement.executeQuery()) {
                    if (!result.next()) {
                        return Optional.empty();
                    }
                    // The uuid comes from the argument, not the column. version and auth_method
                    // have no NOT NULL constraint, so they may come back null.
                    return Optional.of(new Session(uuid, result.getString("ip_address"), result.getLong("created_at"),
                            result.getLong("last_activity"), result.getLong("expires_at"), result.getString("version"),
                            result.getBoolean("remembered"), result.getString("auth_method")));
                }
            }
        });
    }

    @Override
    public CompletableFuture<Void> saveSession(Session session) {
        return databaseService.supplyAsync(scheduler, connection -> {
            // uuid is the primary key, so a save replaces the player's earlier session, including
            // one from another IP. Only the most recent save is kept.
            try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO sessions "
                    + "(uuid, ip_address, created_at, last_activity, expires_at, version, remembered, auth_method) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
                statement.setString(1, session.getUuid().toString());
                statement.setString(2, session.getIpAddress());
                statement.setLong(3, session.getCreatedAt());
                statement.setLong(4, session.getLastActivity());
                statement.setLong(5, session.getExpiresAt());
                statement.setString(6, session.getVersion());
                // The column is an INTEGER, so the boolean is stored as a number and getBoolean
                // turns it back into true or false.
                statement.setBoolean(7, session.isRemembered());
                statement.setString(8, session.getAuthMethod());
                statement.executeUpdate();
                return null;
            }
        });
    }

    @Override
    public CompletableFuture<Void> invalidateSession(UUID uuid) {
        return databaseService.supplyAsync(scheduler, connection -> {
            // Removes the player's session whatever its IP. If no row exists, nothing changes and
            // the future still completes normally.
            try (PreparedStatement statement = connection.prepareStatement("DELETE FROM sessions WHERE uuid = ?")) {
                statement.setString(1, uuid.toString());
                statement.executeUpdate();
                return null;
            }
        });
    }
}
