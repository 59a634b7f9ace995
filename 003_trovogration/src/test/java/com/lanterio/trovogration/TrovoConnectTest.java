package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.press;
import static com.lanterio.trovogration.Play.see;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job "the streamer connects to Trovo": sign-in, REST, chat socket. */
class TrovoConnectTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        Play.start(gameDirectory, true);
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void altTSignsInAndConnects() {
        press("Alt+T");
        see("[browser] https://open.trovo.live/page/login.html");
        see("[chat] Signed in to Trovo");
        see("[chat] Connected to the stream's chat");
    }
}
