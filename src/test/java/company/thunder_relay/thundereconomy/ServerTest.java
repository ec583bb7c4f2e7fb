/*
 * Each test gets its own temporary run directory and a Server built on it, whose output goes into
 * one shared buffer. run, ticks and restart clear the buffer first and return only what their own
 * call printed. stop runs after every test and tolerates a server that never started.
 */
package company.thunder_relay.thundereconomy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the plug-in on the stand-in server as the start does (plugin.yml's main, onEnable) in a
 * fresh run directory, and drives it with console lines.
 */
abstract class ServerTest {

    /**
     * JUnit gives each test a new temporary directory, so no config or data carries over between
     * tests.
     */
    @TempDir
    Path dir;

    /**
     * Collects everything the server prints, decoded as UTF-8 so symbols like € and ⚡ compare
     * correctly.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.enable(getClass().getClassLoader());
    }

    @AfterEach
    void stop() throws InterruptedException {
        if (server != null) server.stop();
        server = null;
    }

    /** Stops the server and starts a new one on the same run directory. @return what both printed */
    String restart() throws Exception {
        // The buffer is cleared before stop, so the result holds the shutdown output and the new
        // start's output.
        out.reset();
        stop();
        start();
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the console lines. @return what they printed */
    String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs that many server ticks at once. @return what they printed */
    String ticks(int count) {
        out.reset();
        server.ticks(count);
        return out.toString(StandardCharsets.UTF_8);
    }

    Path dataFolder() {
        return dir.resolve("plugins/ThunderEconomy");
    }

    /** Sets a config.yml key, named by its last part, then /eco reload. */
    void config(String key, String value) throws IOException {
        Path file = dataFolder().resolve("config.yml");
        // The multiline regex keeps each matching key with its indent and replaces the rest of the
        // line, so "enabled: true" becomes "enabled: false". Every line with that key changes, at
        // any depth. The value is written as given, which is why strings are passed pre-quoted,
        // like "'€'".
        Files.writeString(file, Files.readString(file).replaceAll("(?m)^(\\s*" + key + "):.*$", "$1: " + value));
        run("eco reload");
    }
}
