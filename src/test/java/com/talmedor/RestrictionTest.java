/*
 * Checks which player actions the plugin cancels. Each ACTIONS entry is formatted with a player
 * name and run as a console line. It must print cancelled for a joined player with no PIN and
 * allowed for a registered one. Whitelisted commands still pass for the unauthenticated player,
 * and the bypass permission lets every action through.
 */
package com.talmedor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestrictionTest {

    /**
     * Each entry takes the player's name at %s, so the same list drives both the restricted and
     * the unrestricted player.
     */
    private static final List<String> ACTIONS = List.of("move %s 1 64 0", "move %s 0 64 0 90 10", "teleport %s 5 70 5",
            "chat %s hello", "cmd %s /spawn", "break %s", "place %s", "interact %s", "attack %s Zombie", "drop %s");

    @TempDir
    Path root;

    /**
     * The server prints each line followed by ": " and its outcome, so matching the whole line
     * ties the result to that one action.
     */
    private static void assertOutcome(TestServer server, String line, String outcome) {
        String printed = server.run(line);
        assertTrue(printed.contains(line + ": " + outcome), printed);
    }

    @Test
    void onlyTheUnauthenticatedPlayerIsRestricted() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.register("Steve", "123456");
            server.run("join Alex");
            for (String action : ACTIONS) {
                assertOutcome(server, action.formatted("Alex"), "cancelled");
                assertOutcome(server, action.formatted("Steve"), "allowed");
            }
        }
    }

    @Test
    void whitelistedCommandsAndBypassPermissionPass() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.run("join Alex", "join Bob talmedor.bypass");
            for (String command : List.of("/register", "/login", "/TalmeDor reload")) {
                assertOutcome(server, "cmd Alex " + command, "allowed");
            }
            for (String action : ACTIONS) {
                assertOutcome(server, action.formatted("Bob"), "allowed");
            }
        }
    }
}
