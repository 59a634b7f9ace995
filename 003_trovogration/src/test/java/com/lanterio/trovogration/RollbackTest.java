package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.see;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.StandInClient;
import stubs.platform.PlatformServer;

/** The streamer rolls back a viewer's spend and a viewer's gain, picking the entry from the suggestions, with the history full, and a spend on a platform not connected. */
class RollbackTest {
    @TempDir
    static Path gameDirectory;
    static StandInClient client;
    static PlatformServer server;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(gameDirectory.resolve("config"));
        // A history of three lets later entries push the oldest out; with no connect cooldown,
        // #zombie may fire straight away.
        Files.writeString(gameDirectory.resolve("config/trovogration-client.toml"), "[main]\nhistory_size = 3\ncooldown_on_connect = 0\n");
        // from an earlier session: a spend of a Twitch viewer (001 has no platforms and takes it as Trovo's)
        Files.writeString(gameDirectory.resolve("trovogrationhistory.json"), "[{\"nickname\":\"dan\",\"isGaining\":false,\"isSP\":true,"
                + "\"amount\":5,\"reason\":\"#zombie\",\"datetime\":\"2024-01-02T03:04:05Z\",\"platform\":\"TWITCH\"}]");
        client = Play.start(gameDirectory, true);
        server = Play.server;
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    private static void rollBack(String entry) {
        // The test fails when no suggestion holds the entry, as happens once the entry has dropped
        // out of the history.
        client.chat("/tg rollback " + client.suggest("/tg rollback ").stream().filter(s -> s.contains(entry)).findFirst().orElseThrow());
    }

    @Test
    void aSpendAndAGainRolledBackFromAFullHistoryNameTheirViewer() {
        Play.press("Alt+T");
        see("[chat] Connected");
        server.awaitJoined("trovo", 10000);
        server.trovoSpell("bob", "Flower", 20, 100, "mana");
        server.awaitPosted("trovo", text -> text.startsWith("bob got 20 RP"), 10000);
        // Twitch is not connected here: the points come back and the player is told
        rollBack("dan spent 5SP reason: #zombie");
        see("[chat] Rolled back: dan now has 5 SP and 0 RP");
        // One second, so the available actions are listed before bob fires.
        client.tick(20);
        server.trovoChat("bob", "none", "#zombie");
        server.awaitPosted("trovo", text -> text.startsWith("bob fired #zombie"), 10000);
        server.trovoSpell("alice", "Stars", 10, 100, "elixir");
        // Ten Stars at 100 elixir give 500 SP here.
        server.awaitPosted("trovo", text -> text.startsWith("alice got 500 SP"), 10000);
        // the history holds three entries: dan gained 5SP (the refund), bob spent 20RP, alice gained 500SP
        rollBack("bob spent 20RP reason: #zombie");
        see("[chat] Rolled back: bob now has 0 SP and 20 RP");
        // bob is a Trovo viewer, so his rollback is also posted to the Trovo chat.
        server.awaitPosted("trovo", text -> text.equals("Rolled back: bob now has 0 SP and 20 RP"), 10000);
        rollBack("alice gained 500SP reason: Starsx10");
        // Rolling back a gain takes the 500 SP away again.
        see("[chat] Rolled back: alice now has 0 SP and 0 RP");
    }
}
