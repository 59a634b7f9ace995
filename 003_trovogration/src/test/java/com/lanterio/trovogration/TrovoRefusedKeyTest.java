/*
 * Seeds a saved key and viewer files under both names, then presses Alt+T. The connect must end
 * disconnected, with no chat join, no browser sign-in and no "Connected" line. After leaving the
 * world, both viewer files must still hold the viewer "keep".
 */
package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.press;
import static com.lanterio.trovogration.Play.see;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;

/** The job "Alt+T with a saved key the platform refuses": no connection, and the viewers saved before stay. */
class TrovoRefusedKeyTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        // saved in an earlier server run, in each part's own file names (001: oAuthKey and trovogrationdata.json)
        Files.writeString(gameDirectory.resolve("trovogrationpersistentdata.json"), "{\"oAuthKey\":\"earlier\",\"oAuthKeyTrovo\":\"earlier\"}");
        // The same viewer is written under both file names, so the final check covers each file.
        Files.writeString(gameDirectory.resolve("trovogrationdata.json"), "[{\"userName\":\"keep\",\"sp\":5,\"rp\":0}]");
        Files.writeString(gameDirectory.resolve("trovogrationdata_v2.json"), "[{\"userNameTrovo\":\"keep\",\"userNameTwitch\":\"\",\"sp\":5,\"rp\":0}]");
        Play.start(gameDirectory, true);
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void theConnectEndsWithoutAConnectionAndLeavingTheGameKeepsTheSavedViewers() throws Exception {
        press("Alt+T");
        see("[chat] Disconnected from the stream's chat");
        assertFalse(TrovoGration.HTTPSERVER.trovo.isConnected);
        // The platform server saw no join on Trovo.
        assertEquals(0, Play.server.joined("trovo"));
        assertTrue(Seen.all().stream().noneMatch(l -> l.startsWith("[browser]") || l.contains("Connected")));
        Play.client.leaveWorld();
        // Waits up to 2 s for each thread whose name starts with "Thread-", so that any write
        // those threads do ends before the files are read.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Thread-")) t.join(2000);
        for (String file : List.of("trovogrationdata.json", "trovogrationdata_v2.json"))
            assertTrue(Files.readString(gameDirectory.resolve(file)).contains("keep"), file);
    }
}
