/*
 * Appends extra themes to themes.yml, points config.yml at one of them, and checks the keypad
 * shown on join. A child theme keeps its own title and layout, an unknown name falls back to white
 * with a warning, and a theme missing digit textures opens no keypad.
 */
package com.talmedor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThemeTest {

    /**
     * Starts with the line it replaces, so white's last layout entry stays. Dark swaps digits 1
     * and 9 and gives no textures of its own; broken gives only texture "1".
     */
    private static final String MORE_THEMES = """
                  digit_9: 8
              dark:
                extends: white
                create-pin-title: "Dark PIN..."
                layout:
                  digit_1: 8
                  digit_9: 0
              broken:
                textures:
                  "1": "e30="
            """;

    @TempDir
    Path root;

    private TestServer start(String theme) throws Exception {
        TestServer.editFile(root, "themes.yml", "      digit_9: 8\n", MORE_THEMES);
        return new TestServer(root, "theme: white", "theme: " + theme);
    }

    @Test
    void extendingThemeKeepsItsOwnValuesAndTheParentsTextures() throws Exception {
        try (TestServer server = start("dark")) {
            server.run("join Steve");
            // The printed slots show 9 first and 1 last, from dark's layout. The keypad opens
            // without a render error, although dark defines no textures.
            server.until("inventory \"Dark PIN...\" 9 2 3 4 5 6 7 8 1");
        }
    }

    @Test
    void unknownThemeFallsBackToWhiteWithAWarning() throws Exception {
        try (TestServer server = start("nope")) {
            assertTrue(server.run().contains("[WARNING] [TalmeDor] Active theme 'nope' not found! Falling back to 'white'."));
            server.run("join Steve");
            server.until("inventory \"Create a PIN...\" 1 2 3 4 5 6 7 8 9");
        }
    }

    @Test
    void themeMissingADigitTextureKeepsTheKeypadClosed() throws Exception {
        try (TestServer server = start("broken")) {
            server.run("join Steve");
            String joined = server.until("[SEVERE] Failed to render PinScreen for Steve: Theme broken is missing required Head Base64 textures.");
            assertFalse((joined + server.run("wait 5")).contains("inventory"));
        }
    }
}
