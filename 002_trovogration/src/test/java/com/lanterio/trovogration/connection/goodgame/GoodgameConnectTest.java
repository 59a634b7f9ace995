package com.lanterio.trovogration.connection.goodgame;

import static com.lanterio.trovogration.Play.awaitUntil;
import static com.lanterio.trovogration.Play.press;
import static com.lanterio.trovogration.Play.see;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.Play;
import com.lanterio.trovogration.connection.StaticData;
import com.lanterio.trovogration.TrovoGration;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;

/** The jobs "the streamer connects to GoodGame", "GoodGame closes the socket", "disconnects", "reconnects with the saved key", "the key is refused". */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GoodgameConnectTest {
    /**
     * Static, so JUnit makes one directory for the whole class and every ordered test sees the
     * same saved files.
     */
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
    @Order(1)
    void altGSignsInJoinsTheChannelAndRestsForTheConnectCooldown() throws Exception {
        // No key is saved yet, so the press must go through the browser sign-in page before the
        // chat lines appear.
        press("Alt+G");
        see("[browser] https://goodgame.ru/oauth/authorize?");
        see("[chat] Signed in to GoodGame");
        see("[chat] Connected to the stream's chat");
        Play.server.awaitJoined("goodgame", 10000);
        // Connecting starts the common cooldown, which the HUD shows as a line ending in "
        // Cooldown: 60s".
        awaitUntil("the connect cooldown on the HUD", () -> Play.client.hud().stream().anyMatch(line -> line.endsWith(" Cooldown: 60s")));
    }

    @Test
    @Order(2)
    void whenGoodgameClosesTheSocketTheClientReconnectsWithoutANewConnectCooldownAndKeepsThePoints() {
        // With the cooldown at 0, any cooldown the reconnect started would show up in the check at
        // the end.
        Play.client.chat("/tg set_cooldown 0");
        Play.server.ggPremium("alice");
        Play.server.awaitPosted("goodgame", text -> text.startsWith("alice got 100 SP"), 10000);
        // Cleared so the "Connected" line awaited below can only come from the reconnect, not from
        // the first connect.
        Seen.clear();
        Play.server.drop("gg");
        see("[chat] Reconnecting to the stream's chat");
        see("[chat] Connected to the stream's chat");
        Play.server.awaitJoined("goodgame", 10000);
        Play.server.ggChat("alice", 0, false, "#cp");
        // alice still has the 100 SP from the premium event, so the points outlived the dropped
        // socket.
        Play.server.awaitPosted("goodgame", text -> text.equals("alice has 100 points: 100 SP and 0 RP"), 10000);
        // Still 0 after the reconnect, so no new connect cooldown was set.
        assertEquals(0, Config.ACTIONS_COLLECTION.commonCooldown);
    }

    @Test
    @Order(3)
    void altXDisconnectsAndSavesTheViewers() throws Exception {
        press("Alt+X");
        see("[chat] Disconnected from the stream's chat");
        Path saved = gameDirectory.resolve("trovogrationdata_v2.json");
        // The viewer file is written after the chat line, so the test polls until alice's name
        // appears in it.
        awaitUntil("viewers saved", () -> Play.contains(saved, "\"alice\""));
    }

    @Test
    @Order(4)
    void aSecondAltGConnectsWithTheSavedKeyWithoutSigningIn() throws InterruptedException {
        // The chat line from the previous test can come before the flag is cleared, so the test
        // waits for the flag before pressing Alt+G again.
        awaitUntil("the client marks itself disconnected after telling the player", () -> !TrovoGration.HTTPSERVER.goodgame.isConnected);
        Seen.clear();
        press("Alt+G");
        see("[chat] Connected to the stream's chat");
        // No "[browser]" line since the clear, so the saved key was used and no sign-in page
        // opened.
        assertTrue(Seen.all().stream().noneMatch(line -> line.startsWith("[browser]")));
        Play.server.ggChat("alice", 0, false, "#cp");
        Play.server.awaitPosted("goodgame", text -> text.equals("alice has 100 points: 100 SP and 0 RP"), 10000);
        press("Alt+X");
        see("[chat] Disconnected from the stream's chat");
    }

    @Test
    @Order(5)
    void aSavedKeyThePlatformNeverIssuedEndsWithoutJoining() throws Exception {
        StaticData.setGGKey("neverissued");
        Seen.clear();
        press("Alt+G");
        see("[chat] Disconnected from the stream's chat");
        assertEquals(0, Play.server.ggChat("bob", 0, false, "#cp"));
        assertTrue(Seen.all().stream().noneMatch(line -> line.contains("Connected") || line.startsWith("[browser]")));
    }
}
