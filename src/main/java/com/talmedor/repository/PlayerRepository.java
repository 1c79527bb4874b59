package com.talmedor.repository;

import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Stores each player's PIN hash. The futures complete off the main thread.
 */
public interface PlayerRepository {

    /**
     * Completes with null when the player has no PIN.
     */
    CompletableFuture<String> getPinHash(UUID uuid);

    CompletableFuture<Void> savePinHash(UUID uuid, String pinHash);

    /**
     * Blocks the calling thread; only the startup banner uses it.
     */
    int getRegisteredUserCountSync() throws SQLException;
}
