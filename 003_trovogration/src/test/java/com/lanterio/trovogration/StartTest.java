/*
 * Starts the client on a game directory seeded with damaged data files. It then checks that the
 * mod still writes its config and registers its connect key, overlay and rollback command. A Trovo
 * connect on those files is also checked: it loads an empty viewer list while the history still
 * loads.
 */
package com.lanterio.trovogration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.StandInClient;

/** The job "the mod starts in the client", also with its data files damaged. */
class StartTest {
    @TempDir
    static Path gameDirectory;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        // as a crash while saving leaves them: the persistent data empty, the viewers cut short (001 reads the first, the others _v2)
        Files.writeString(gameDirectory.resolve("trovogrationpersistentdata.json"), "");
        // Both viewer file names get the same cut-off JSON, so whichever file is read is
        // truncated.
        for (String viewers : new String[] {"trovogrationdata.json", "trovogrationdata_v2.json"})
            Files.writeString(gameDirectory.resolve(viewers), "[{\"sp\":7,");
        // A single history entry with only some fields, so a history size of 1 shows that it was
        // read.
        Files.writeString(gameDirectory.resolve("trovogrationhistory.json"), "[{\"nickname\":\"olduser\",\"amount\":7,\"reason\":\"raid of 12\"}]");
        client = Play.start(gameDirectory, true);
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void theModWritesItsConfigAndRegistersKeysOverlayAndCommands() {
        assertTrue(Files.exists(gameDirectory.resolve("config/trovogration-client.toml")));
        assertTrue(client.keyMappings.stream().anyMatch(k -> k.getName().equals("key.connect_trovo")));
        // Exactly one overlay must be registered.
        assertEquals(1, client.overlays.size());
        assertNotNull(client.dispatcher.getRoot().getChild("tg").getChild("rollback"));
    }

    @Test
    void aConnectLoadsViewersCutShortAsNoneAndStillLoadsTheHistory() throws Exception {
        Play.press("Alt+T");
        Play.see("[chat] Connected to the stream's chat");
        // Polled for up to 10 s rather than asserted at once after the chat line.
        Play.awaitUntil("the history loaded", () -> TrovoGration.history.history.size() == 1);
        // The truncated viewer files count as no viewers at all.
        assertTrue(TrovoGration.viewersDB.viewers.isEmpty());
    }
}
