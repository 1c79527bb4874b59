package com.talmedor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandInServer;

/**
 * TalmeDor enabled on the server stand-in, driven by console lines as the README's start command
 * is. Each read returns the console output printed since the last read.
 */
final class TestServer implements AutoCloseable {

    private final StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private int read;

    /** Each pair of edits replaces text in the bundled config.yml before the start. */
    TestServer(Path root, String... configEdits) throws Exception {
        if (configEdits.length > 0) {
            editFile(root, "config.yml", configEdits);
        }
        server = new StandInServer(root.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(TestServer.class.getClassLoader());
        server.enable();
    }

    /** Replaces text in a file of the data folder, which starts as the bundled one. */
    static void editFile(Path root, String name, String... edits) throws IOException {
        Path file = root.resolve("plugins/TalmeDor/" + name);
        String text;
        if (Files.exists(file)) {
            text = Files.readString(file);
        } else {
            try (InputStream bundled = TestServer.class.getResourceAsStream("/" + name)) {
                text = new String(bundled.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (int i = 0; i < edits.length; i += 2) {
            text = text.replace(edits[i], edits[i + 1]);
        }
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    private String fresh() {
        synchronized (output) {
            String all = output.toString(StandardCharsets.UTF_8);
            String unread = all.substring(read);
            read = all.length();
            return unread;
        }
    }

    String run(String... lines) {
        StringBuilder printed = new StringBuilder(fresh());
        for (String line : lines) {
            server.execute(line);
            printed.append(fresh());
        }
        return printed.toString();
    }

    /** Lets ticks pass until the output holds text; fails after 10 seconds. */
    String until(String text) {
        StringBuilder printed = new StringBuilder(fresh());
        for (int tick = 0; tick < 200 && !printed.toString().contains(text); tick++) {
            server.waitTicks(1);
            printed.append(fresh());
        }
        assertTrue(printed.toString().contains(text), () -> "No \"" + text + "\" in:\n" + printed);
        return printed.toString();
    }

    /** Clicks the digits of a PIN on the white keypad, where digit d lies in slot d - 1. */
    String type(String name, String pin) {
        return run(pin.chars().mapToObj(digit -> "click " + name + " " + (digit - '1')).toArray(String[]::new));
    }

    /** A first join that creates the PIN, until the player is authenticated and the session saved. */
    String register(String name, String pin) {
        run("join " + name);
        until("inventory \"Create a PIN...\"");
        type(name, pin);
        type(name, pin);
        String done = until("title: WELCOME");
        return done + run("wait 2");
    }

    String papi(String name, String text) {
        return run("papi " + name + " " + text).trim();
    }

    @Override
    public void close() {
        server.stop();
    }
}
