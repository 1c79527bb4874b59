/*
 * End-to-end tests that start a TestServer in a fresh temporary directory and check the text it
 * returns. The tests cover reloading, subcommand permissions, the help list, tab completion and
 * the placeholders. Because each test has its own directory, no stored PIN or edited config
 * carries over between tests.
 */
package com.talmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandAndPlaceholderTest {

    /**
     * Eight space-separated placeholders, so one papi call returns them in this order: state,
     * authenticated, attempts, remaining attempts, PIN length, last login, lockout, theme.
     */
    private static final String ALL = "%talmedor_state% %talmedor_authenticated% %talmedor_attempts% "
            + "%talmedor_attempts_remaining% %talmedor_pin_length% %talmedor_last_login% %talmedor_lockout% %talmedor_theme%";

    @TempDir
    Path root;

    @Test
    void reloadAppliesTheEditedConfigAndDebugSetting() throws Exception {
        // Debug starts on, so the first load prints the "[DEBUG] Configuration loaded
        // successfully." line.
        try (TestServer server = new TestServer(root, "debug: false", "debug: true")) {
            assertTrue(server.run().contains("[DEBUG] Configuration loaded successfully."));
            // On disk, this turns debug off, lowers max from 6 to 4 and swaps the message prefix.
            // After the reload, the join output has no [DEBUG] lines, and the four-digit PIN is
            // accepted under the "(PIN)" prefix, which shows each edit took effect.
            TestServer.editFile(root, "config.yml", "debug: true", "debug: false", "max: 6", "max: 4",
                    "<gray>[<gold>TalmeDor</gold>]</gray> ", "<gray>(PIN)</gray> ");
            String reloaded = server.run("talmedor reload");
            assertTrue(reloaded.contains("TalmeDor successfully reloaded in "), reloaded);
            server.run("join Steve");
            String joined = server.until("inventory \"Create a PIN...\"");
            assertFalse(joined.contains("[DEBUG]"), joined);
            server.type("Steve", "1234");
            server.type("Steve", "1234");
            server.until("[Steve] message: (PIN) PIN accepted.");
        }
    }

    @Test
    void subcommandsNeedTheirPermissionAndAreListedAndCompleted() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.run("join Alex", "join Admin talmedor.admin.reload");
            // Only Admin was given talmedor.admin.reload when joining, so only Admin's reload
            // succeeds.
            assertTrue(server.run("cmd Alex /talmedor reload").contains("[Alex] message: You do not have permission"));
            assertTrue(server.run("cmd Admin /talmedor reload").contains("[Admin] message: TalmeDor successfully reloaded in "));
            // A bare "/talmedor" and an unknown subcommand both show the help list.
            for (String line : new String[] {"talmedor", "talmedor nope"}) {
                assertTrue(server.run(line).contains("/talmedor reload - Safely hot-reloads"), line);
            }
            // Alex lacks the permission, so both the help list and the completions leave reload
            // out.
            assertFalse(server.run("cmd Alex /talmedor").contains("/talmedor reload"));
            assertTrue(server.run("tab console talmedor ").contains("tab: [reload]"));
            assertTrue(server.run("tab Alex talmedor ").contains("tab: []"));
        }
    }

    @Test
    void placeholdersFollowThePlayersAuthentication() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.run("join Steve");
            server.until("inventory \"Create a PIN...\"");
            // Before any PIN: state CREATING_PIN, 0 attempts, 3 remaining, length 6, last login 0,
            // no lockout.
            assertEquals("CREATING_PIN false 0 3 6 0 false white", server.papi("Steve", ALL));
            server.type("Steve", "123456");
            server.type("Steve", "123456");
            server.until("title: WELCOME");
            // \d{13} matches the millisecond login time, which differs on every run.
            assertTrue(server.papi("Steve", ALL).matches("AUTHENTICATED true 0 3 6 \\d{13} false white"));
        }
    }
}
