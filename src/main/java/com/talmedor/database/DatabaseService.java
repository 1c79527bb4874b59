package com.talmedor.database;

import com.talmedor.scheduler.SchedulerService;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.Plugin;

/**
 * Pools the connections to the SQLite file in the plugin's data folder and creates the tables on
 * first start.
 */
public class DatabaseService {

    private final Plugin plugin;
    private HikariDataSource dataSource;

    public DatabaseService(Plugin plugin) {
        this.plugin = plugin;
    }

    public void initialize() {
        plugin.getDataFolder().mkdirs();
        HikariConfig config = new HikariConfig();
        config.setPoolName("TalmeDor");
        config.setDriverClassName("org.sqlite.JDBC");
        config.setJdbcUrl("jdbc:sqlite:" + new File(plugin.getDataFolder(), "database.db").getAbsolutePath());
        // SQLite takes one writer at a time, so one connection is shared in turn.
        config.setMaximumPoolSize(1);
        dataSource = new HikariDataSource(config);

        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS players ("
                    + "uuid TEXT PRIMARY KEY, pin_hash TEXT NOT NULL)");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS sessions ("
                    + "uuid TEXT PRIMARY KEY, ip_address TEXT NOT NULL, created_at INTEGER NOT NULL, "
                    + "last_activity INTEGER NOT NULL, expires_at INTEGER NOT NULL, version TEXT, "
                    + "remembered INTEGER NOT NULL, auth_method TEXT)");
        } catch (SQLException e) {
            throw new IllegalStateException("Could not create the TalmeDor tables", e);
        }
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Runs the query on a pooled connection in an async task, off the main thread, and completes
     * the future with its result or its exception.
     */
    public <T> CompletableFuture<T> supplyAsync(SchedulerService scheduler, Query<T> query) {
        CompletableFuture<T> future = new CompletableFuture<>();
        scheduler.runAsync(() -> {
            try (Connection connection = getConnection()) {
                future.complete(query.run(connection));
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }

    public void close() {
        if (dataSource != null) {
            dataSource.close();
        }
    }

    /**
     * One unit of SQL work on a connection.
     */
    public interface Query<T> {
        T run(Connection connection) throws SQLException;
    }
}
