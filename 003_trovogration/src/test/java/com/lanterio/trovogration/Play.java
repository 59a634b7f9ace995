package com.lanterio.trovogration;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.client.Seen;
import stubs.client.StandInClient;
import stubs.platform.PlatformServer;

/** Test support: this part's mod in the stand-in client, and the stand-in platform server, started as a tester starts them. */
public final class Play {
    public static PlatformServer server;
    public static StandInClient client;

    private Play() {}

    /** The stand-in client with this part's mod in a fresh game directory, and the platform server when asked. */
    public static StandInClient start(Path gameDirectory, boolean withServer) throws Exception {
        if (withServer) server = PlatformServer.start("streamer");
        // Cleared so see() cannot match a line left over from an earlier test class.
        Seen.clear();
        client = StandInClient.start(gameDirectory.toFile());
        return client;
    }

    /** Waits for a line the player sees, such as "[chat] Connected". */
    public static String see(String text) {
        return Seen.await(text, 10000);
    }

    /** A key press, read on the next client tick. */
    public static void press(String keys) {
        client.press(keys);
        // One tick so the press is read before this returns.
        client.tick(1);
    }

    /** Waits until {@code done} holds, looking every 20 ms; fails after 10 s, naming {@code what}. */
    public static void awaitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Checks before each sleep, so a condition that already holds returns at once.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20))
            if (System.currentTimeMillis() > end) fail("not within 10 s: " + what);
    }

    /** Whether a file holds the text; false while it is missing or cannot be read. */
    public static boolean contains(Path file, String text) {
        try {
            return Files.readString(file).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    public static void stop() {
        // Leaves the world only while a player is in it.
        if (client != null && client.minecraft.f_91074_ != null) client.leaveWorld();
        if (server != null) server.stop();
    }
}
