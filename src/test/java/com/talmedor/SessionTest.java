/*
 * Checks that a saved login session lets a player rejoin from the same address without the keypad,
 * and that another address or an expired session brings the PIN request back. The tests open the
 * plugin's SQLite database directly, to age the session and to count the rows left.
 */
package com.talmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionTest {

    @TempDir
    Path root;

    /**
     * Runs one statement on the plugin's database file. A SELECT gives the first column of its
     * first row, here a count, and any other statement gives the number of rows changed.
     */
    private int updateSessions(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + root.resolve("plugins/TalmeDor/database.db"));
             Statement statement = connection.createStatement()) {
            if (sql.startsWith("SELECT")) {
                try (ResultSet result = statement.executeQuery(sql)) {
                    return result.getInt(1);
                }
            }
            return statement.executeUpdate(sql);
        }
    }

    @Test
    void sameIpSkipsTheKeypadAndAnotherIpAsksForThePin() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.register("Steve", "123456");
            server.run("quit Steve", "join Steve");
            // Waits for the remembered join, then runs wait 5 so that a keypad or title shown
            // afterwards would still appear in the checked text.
            String rejoined = server.until("wasRemembered=true") + server.run("wait 5");
            assertFalse(rejoined.contains("inventory"), rejoined);
            assertFalse(rejoined.contains("title:"), rejoined);
            assertEquals("AUTHENTICATED", server.papi("Steve", "%talmedor_state%"));
            server.run("join Steve 10.0.0.2");
            server.until("inventory \"Enter your PIN...\"");
        }
    }

    @Test
    void expiredSessionIsDeletedAndThePinAsked() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.register("Steve", "123456");
            server.run("quit Steve");
            // Exactly one row must change, which proves the quit saved a session; expires_at = 1
            // ages it.
            assertEquals(1, updateSessions("UPDATE sessions SET expires_at = 1"));
            server.run("join Steve");
            server.until("inventory \"Enter your PIN...\"");
            // The expired row is removed on the join, not just ignored.
            assertEquals(0, updateSessions("SELECT COUNT(*) FROM sessions"));
        }
    }
}
