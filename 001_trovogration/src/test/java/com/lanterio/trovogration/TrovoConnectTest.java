/*
 * Runs the mod against stubs in a temporary game directory seeded with one viewer and one history
 * entry. The tests are ordered because each one leaves the connection and the saved files in the
 * state the next one starts from: the sign-in listener checked and closed, a first connect through
 * the browser, a disconnect with a save, and a reconnect from the saved key.
 */
package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.press;
import static com.lanterio.trovogration.Play.see;
import static com.lanterio.trovogration.TrovoStream.posted;
import static com.lanterio.trovogration.TrovoStream.say;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;

/** 001's own connect code: the jobs "the streamer connects to Trovo" (sign-in, REST, chat socket), disconnects, and reconnects with the saved key. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TrovoConnectTest {
    /**
     * Static, so the seeded files and the files saved by later tests stay in one directory for the
     * whole class.
     */
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        Files.writeString(gameDirectory.resolve("trovogrationdata.json"), "[{\"userName\":\"olduser\",\"sp\":7,\"rp\":3}]");
        Files.writeString(gameDirectory.resolve("trovogrationhistory.json"),
                "[{\"nickname\":\"olduser\",\"isGaining\":true,\"isSP\":true,\"amount\":7,\"reason\":\"raid of 12\",\"datetime\":\"Jan 2, 2024, 10:00:00 AM\"}]");
        Play.start(gameDirectory, true);
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    @Order(0)
    void theSignInCallbackServerTakesNoConnectionOnAnotherAddress() {
        // listen must succeed here, and done is called before the next test's Alt+T calls listen
        // again.
        assertTrue(TrovoGration.HTTPSERVER.listen(Play.client.minecraft.f_91074_));
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.2", 56207).close()); // another address of this machine
        TrovoGration.HTTPSERVER.done();
    }

    @Test
    @Order(1)
    void altTSignsInAndConnectsWithTheConnectCooldownAndLoadsViewersAndHistory() {
        press("Alt+T");
        see("[browser] https://open.trovo.live/page/login.html");
        see("[chat] Signed in to Trovo");
        see("[chat] Connected to the stream's chat");
        Play.server.awaitJoined("trovo", 10000);
        say("olduser", "none", "#cp");
        // The 7 SP plus 3 RP come from the seeded file, so the viewers were loaded on connect.
        posted("olduser has 10 points: 7 SP and 3 RP");
        // Connecting sets the common cooldown, and this configuration gives 60.
        assertEquals(60, Config.ACTIONS_COLLECTION.commonCooldown);
        assertEquals("raid of 12", TrovoGration.history.history.get(0).reason);
    }

    @Test
    @Order(2)
    void altDDisconnectsAndSavesTheViewers() throws Exception {
        say("sm", "supermod", "#addsp newbie 5");
        // newbie did not exist before, so a saved file that holds the name proves the list was
        // written.
        posted("newbie got 5 SP and now has 5 SP and 0 RP");
        press("Alt+D");
        see("[chat] Disconnected from the stream's chat");
        // The save is polled for rather than assumed to be done when the chat line appears.
        Play.awaitUntil("viewers saved", () -> Play.contains(gameDirectory.resolve("trovogrationdata.json"), "newbie"));
    }

    @Test
    @Order(3)
    void altTAgainConnectsWithTheSavedKeyWithoutSigningIn() throws InterruptedException {
        // Until isConnected is false the Alt+T handler skips its connect branch, so the press
        // below would do nothing.
        Play.awaitUntil("the client marks itself disconnected just after telling the player", () -> !TrovoGration.HTTPSERVER.trovo.isConnected);
        Seen.clear();
        press("Alt+T");
        see("[chat] Connected to the stream's chat");
        // No browser line means the saved key was used instead of the sign-in page.
        assertTrue(Seen.all().stream().noneMatch(l -> l.startsWith("[browser]")));
    }
}
