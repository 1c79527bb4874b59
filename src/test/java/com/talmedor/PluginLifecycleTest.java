/*
 * Starts the plugin twice over one temporary server folder. The first run checks the startup
 * banner, the three data files created in the plugin folder, and a stop that logs nothing at
 * SEVERE level after a PIN is registered. The second run reads the stored user back and accepts
 * the same PIN, which shows that the PIN hash survived the restart.
 */
package com.talmedor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLifecycleTest {

    @TempDir
    Path root;

    @Test
    void bannerCountsStoredPinsAndALaterRunReadsTheHashBack() throws Exception {
        try (TestServer server = new TestServer(root)) {
            String banner = server.run();
            assertTrue(banner.contains("Active Theme: white"), banner);
            assertTrue(banner.contains("Registered Users: 0"), banner);
            assertTrue(banner.contains("Version: 1.0.0"), banner);
            assertTrue(banner.contains("Hooked into PlaceholderAPI."), banner);
            for (String file : List.of("config.yml", "themes.yml", "database.db")) {
                assertTrue(Files.exists(root.resolve("plugins/TalmeDor/" + file)), file);
            }
            server.register("Steve", "123456");
            String stopped = server.run("stop");
            assertTrue(stopped.contains("TalmeDor is disabling..."), stopped);
            assertFalse(stopped.contains("SEVERE"), stopped);
        }
        try (TestServer server = new TestServer(root)) {
            assertTrue(server.run().contains("Registered Users: 1"));
            // A different address from the one Steve registered from, so no remembered session
            // applies and the keypad asks for the PIN.
            server.run("join Steve 10.0.0.2");
            server.until("inventory \"Enter your PIN...\"");
            server.type("Steve", "123456");
            server.until("title: CORRECT");
        }
    }
}
