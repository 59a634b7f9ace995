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

/** The job "the mod starts in the client". */
class StartTest {
    @TempDir
    static Path gameDirectory;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = Play.start(gameDirectory, false);
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void theModWritesItsConfigAndRegistersKeysOverlayAndCommands() {
        assertTrue(Files.exists(gameDirectory.resolve("config/trovogration-client.toml")));
        assertTrue(client.keyMappings.stream().anyMatch(k -> k.getName().equals("key.connect_trovo")));
        assertEquals(1, client.overlays.size());
        assertNotNull(client.dispatcher.getRoot().getChild("tg").getChild("rollback"));
    }
}
