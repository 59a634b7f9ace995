package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.see;
import static com.lanterio.trovogration.TrovoStream.hasPoints;
import static com.lanterio.trovogration.TrovoStream.posted;
import static com.lanterio.trovogration.TrovoStream.say;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;

/** The job "Trovo closes the chat socket": the client reconnects, without a new connect cooldown, and the viewers keep their points. */
class TrovoReconnectTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        // A 5-second connect cooldown, so the negative zombie firing after the drop shows that no
        // new one started.
        TrovoStream.connect(gameDirectory, "cooldown_on_connect = 5", """
                ["zombie", "true", "1", "", "20", "false", "0", "/summon minecraft:zombie"]""");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void theClientReconnectsWithoutANewConnectCooldownAndKeepsThePoints() {
        Play.client.tick(20 * 5);   // past the connect cooldown
        say("sm", "supermod", "#addsp dropped 25");
        posted("dropped got 25 SP and now has 25 SP and 0 RP");
        // Cleared, so the messages below come from the reconnect and not from the first connect.
        Seen.clear();
        Play.server.drop("trovo");
        see("[chat] Reconnecting to the stream's chat");
        see("[chat] Connected to the stream's chat");
        hasPoints("dropped", 25, 0);   // answered once the connect is handled
        // One second, so the available actions are listed again.
        Play.client.tick(20);
        say("dropped", "none", "#zombie");   // negative: it would rest in a connect cooldown
        // 25 − 20 = 5.
        posted("dropped fired #zombie and has 5 SP and 0 RP left");
    }
}
