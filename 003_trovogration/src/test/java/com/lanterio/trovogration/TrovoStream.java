package com.lanterio.trovogration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Test support for the Trovo jobs: the streamer's config, connected through the stand-in Trovo, and what viewers type. */
final class TrovoStream {
    private TrovoStream() {}

    /** Writes the config's [main] settings and actions (TOML lists), starts the client and server, and connects with Alt+T. */
    static void connect(Path gameDirectory, String settings, String actions) throws Exception {
        Files.createDirectories(gameDirectory.resolve("config"));
        Files.writeString(gameDirectory.resolve("config/trovogration-client.toml"),
                "[main]\n" + settings + "\n[actions]\nactions = [" + actions + "]\n");
        Play.start(gameDirectory, true);
        Play.press("Alt+T");
        // Both the client's message and the server's join are awaited, so tests start with the
        // chat socket joined.
        Play.see("[chat] Connected to the stream's chat");
        Play.server.awaitJoined("trovo", 10000);
        // One second, so the available actions are listed before the test starts.
        Play.client.tick(20);
    }

    /** A chat line from a viewer with roles: none, mod, supermod or streamer. */
    static void say(String viewer, String roles, String text) {
        Play.server.trovoChat(viewer, roles, text);
    }

    /** Waits until the streamer's client posted exactly this to the Trovo chat. */
    static void posted(String text) {
        Play.server.awaitPosted("trovo", text::equals, 10000);
    }

    /** The viewer asks "#cp" and the client answers with these points. */
    static void hasPoints(String viewer, int sp, int rp) {
        say(viewer, "none", "#cp");
        // For alice with 25 SP and 10 RP: "alice has 35 points: 25 SP and 10 RP".
        posted(viewer + " has " + (sp + rp) + " points: " + sp + " SP and " + rp + " RP");
    }

    /** The actions viewers can fire after the player's input lines (README) and that many seconds of play. */
    static List<String> availableAfter(int seconds, String... input) throws Exception {
        // Input lines run before the ticks, in the order given.
        for (String line : input) Play.client.input(line);
        // 20 ticks make a second.
        Play.client.tick(20 * seconds);
        return Config.ACTIONS_COLLECTION.availableList.stream().map(a -> a.command).toList();
    }
}
