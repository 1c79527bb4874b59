/*
 * Backs PlayerRepository with the players table. The two future-returning methods run their SQL
 * through DatabaseService.supplyAsync on a scheduler async task. The count instead borrows a
 * pooled connection on the calling thread. Because the pool holds one connection, that blocking
 * call waits while an async query is using it.
 */
package com.talmedor.repository;

import com.talmedor.database.DatabaseService;
import com.talmedor.scheduler.SchedulerService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class SQLPlayerRepository implements PlayerRepository {

    private final DatabaseService databaseService;
    private final SchedulerService scheduler;

    public SQLPlayerRepository(DatabaseService databaseService, SchedulerService scheduler) {
        this.databaseService = databaseService;
        this.scheduler = scheduler;
    }

    @Override
    public CompletableFuture<String> getPinHash(UUID uuid) {
        return databaseService.supplyAsync(scheduler, connection -> {
            try (PreparedStatement statement = connection.prepareStatement("SELECT pin_hash FROM players WHERE uuid = ?")) {
                statement.setString(1, uuid.toString());
                try (ResultSet result = statement.executeQuery()) {
                    // At most one row can match, since uuid is the primary key. No row gives null,
                    // which is the value for a player without a PIN.
                    return result.next() ? result.getString("pin_hash") : null;
                }
            }
        });
    }

    @Override
    public CompletableFuture<Void> savePinHash(UUID uuid, String pinHash) {
        return databaseService.supplyAsync(scheduler, connection -> {
            // INSERT OR REPLACE makes a new PIN for an existing uuid overwrite the old hash,
            // instead of failing on the primary key.
            try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO players (uuid, pin_hash) VALUES (?, ?)")) {
                statement.setString(1, uuid.toString());
                statement.setString(2, pinHash);
                statement.executeUpdate();
                // A Void query still has to return a value, and null completes the future
                // normally.
                return null;
            }
        });
    }

    @Override
    public int getRegisteredUserCountSync() throws SQLException {
        try (Connection connection = databaseService.getConnection();
             Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery("SELECT COUNT(*) FROM players")) {
            // COUNT(*) always returns exactly one row, so the 0 branch is only a guard.
            return result.next() ? result.getInt(1) : 0;
        }
    }
}
