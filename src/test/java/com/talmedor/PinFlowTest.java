/*
 * End-to-end tests of the keypad PIN flow on a TestServer. They cover creating and confirming a
 * PIN, a confirmation that does not match, wrong PINs counted up to a kick and a lockout, the
 * authentication timeout, and the keypad with hidden digits. Each test starts from an empty
 * temporary directory.
 */
package com.talmedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PinFlowTest {

    @TempDir
    Path root;

    @Test
    void samePinTwiceCreatesItAndAuthenticates() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.run("join Steve");
            assertTrue(server.until("inventory \"Create a PIN...\" 1 2 3 4 5 6 7 8 9").contains("sound: BLOCK_CHEST_OPEN"));
            String typed = server.type("Steve", "123456");
            // The title shows the digits typed so far followed by underscores, so "1 2 _ _ _ _" is
            // the state after two of six digits.
            assertTrue(typed.contains("inventory \"1 2 _ _ _ _\""), typed);
            assertTrue(typed.contains("inventory \"Confirm your PIN...\""), typed);
            server.type("Steve", "123456");
            String done = server.until("title: WELCOME");
            assertTrue(done.contains("event PlayerAuthenticationSuccessEvent"), done);
            // wasRemembered=false, since a newly created PIN, not a stored session, is what
            // authenticated the player.
            assertTrue(done.contains("wasRemembered=false"), done);
            assertTrue(done.contains("message: [TalmeDor] PIN accepted."), done);
            assertTrue(done.contains("sound: ENTITY_PLAYER_LEVELUP"), done);
            assertEquals("AUTHENTICATED", server.papi("Steve", "%talmedor_state%"));
        }
    }

    @Test
    void anotherConfirmationStartsOverAtCreate() throws Exception {
        try (TestServer server = new TestServer(root)) {
            server.run("join Steve");
            server.until("inventory \"Create a PIN...\"");
            server.type("Steve", "123456");
            // A second entry that differs from the first fails the confirmation, and the state
            // goes back to CREATING_PIN.
            String failed = server.type("Steve", "654321");
            assertTrue(failed.contains("sound: ENTITY_VILLAGER_NO"), failed);
            assertEquals("CREATING_PIN", server.papi("Steve", "%talmedor_state%"));
            // The create screen does not come back during the wait, but it reopens later. Typing 1
            // then shows a single digit, so the earlier entry was cleared.
            assertFalse(server.run("wait 25").contains("Create a PIN..."));
            server.until("inventory \"Create a PIN...\"");
            assertTrue(server.type("Steve", "1").contains("inventory \"1 _ _ _ _ _\""));
        }
    }

    @Test
    void wrongPinsAreCountedUntilLockout() throws Exception {
        try (TestServer server = new TestServer(root)) {
            // With a PIN stored beforehand, the join opens the enter screen instead of the create
            // screen.
            server.register("Steve", "123456");
            server.run("join Steve 10.0.0.2");
            server.until("inventory \"Enter your PIN...\"");
            // Two of the three allowed wrong PINs. After attempt n, the placeholders read n and 3
            // - n.
            for (int attempt = 1; attempt < 3; attempt++) {
                server.type("Steve", "111111");
                server.until("sound: ENTITY_VILLAGER_NO");
                assertEquals(attempt + " " + (3 - attempt), server.papi("Steve", "%talmedor_attempts% %talmedor_attempts_remaining%"));
                server.until("inventory \"Enter your PIN...\"");
            }
            // Rejoining from the same IP keeps the count at 2, so the next wrong PIN is the third
            // one and ends in a kick.
            server.run("quit Steve");
            server.run("join Steve 10.0.0.2");
            server.until("inventory \"Enter your PIN...\"");
            assertEquals("2 1", server.papi("Steve", "%talmedor_attempts% %talmedor_attempts_remaining%"));
            server.type("Steve", "111111");
            server.until("[Steve] kicked: [TalmeDor] Too many wrong PIN attempts.");
            // A join right after that kick is refused with the lockout message.
            server.run("join Steve 10.0.0.2");
            server.until("[Steve] kicked: [TalmeDor] Too many wrong PINs. Try again in a few minutes.");
        }
    }

    @Test
    void unauthenticatedPlayerIsKickedAfterTheTimeout() throws Exception {
        // The timeout is lowered from 30 to 1. The player is not kicked during the first wait, but
        // is kicked once the timeout has passed.
        try (TestServer server = new TestServer(root, "auth-timeout: 30", "auth-timeout: 1")) {
            server.run("join Steve");
            String waited = server.run("wait 15");
            assertFalse(waited.contains("kicked"), waited);
            server.until("[Steve] kicked: [TalmeDor] You took too long to enter your PIN.");
        }
    }

    @Test
    void keypadKeepsItemsHidesDigitsAndReopensCleared() throws Exception {
        try (TestServer server = new TestServer(root, "inventory-reopen-delay: 2", "inventory-reopen-delay: 10")) {
            // The talmedor.hiddenpin permission makes typed digits show as ● instead of numbers.
            server.run("join Steve talmedor.hiddenpin");
            server.until("inventory \"Create a PIN...\"");
            assertTrue(server.type("Steve", "12").contains("inventory \"● ● _ _ _ _\""));
            // A click on a keypad slot is cancelled, so its item cannot be taken out.
            assertTrue(server.run("click Steve 20").contains("click Steve 20: cancelled"));
            // Closing mid-entry plays the failure sound. With the reopen delay raised to 10,
            // nothing reopens during "wait 8". When the keypad does reopen, a typed 3 shows as the
            // only digit, so the buffer was cleared.
            assertTrue(server.run("close Steve").contains("sound: ENTITY_VILLAGER_NO"));
            assertFalse(server.run("wait 8").contains("inventory"));
            server.until("inventory \"Create a PIN...\"");
            assertTrue(server.type("Steve", "3").contains("inventory \"● _ _ _ _ _\""));
        }
    }
}
