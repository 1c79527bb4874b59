package com.talmedor.repository;

import com.talmedor.model.Session;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Stores one session per player, the last one saved. The futures complete off the main thread.
 */
public interface SessionRepository {

    CompletableFuture<Optional<Session>> getSession(UUID uuid, String ipAddress);

    CompletableFuture<Void> saveSession(Session session);

    CompletableFuture<Void> invalidateSession(UUID uuid);
}
