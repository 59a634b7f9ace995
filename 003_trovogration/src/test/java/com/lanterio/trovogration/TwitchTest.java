package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.awaitUntil;
import static com.lanterio.trovogration.Play.contains;
import static com.lanterio.trovogration.Play.press;
import static com.lanterio.trovogration.Play.see;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;
import com.lanterio.trovogration.connection.StaticData;
import stubs.platform.PlatformServer;

/** The Twitch jobs, in the order a streamer meets them, through this part's TwitchClient and the stand-in server (default config). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TwitchTest {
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

    static PlatformServer server() { return Play.server; }

    /**
     * Waits up to ten seconds for a post starting with start and returns the whole post, so
     * callers can compare it exactly.
     */
    static String posted(String start) {
        return server().awaitPosted("twitch", p -> p.startsWith(start), 10000);
    }

    static void chat(String viewer, String badges, String text) {
        server().twitchChat(viewer, badges, text);
    }

    static boolean seen(String text) {
        // Matches a shown line that contains text anywhere, not only at its start.
        return Seen.all().stream().anyMatch(l -> l.contains(text));
    }

    @Test
    @Order(1)
    void altWSignsInConnectsAndStartsTheConnectCooldown() {
        press("Alt+W");
        see("[browser] https://id.twitch.tv/oauth2/authorize");
        see("[chat] Signed in to Twitch");
        see("[chat] Connected to the stream's chat");
        server().awaitJoined("twitch", 10000);
        chat("alice", "none", "#cp");
        posted("alice has 0 points");
        // The 60s HUD line is the connect cooldown that this fresh connection starts.
        assertTrue(Play.client.hud().stream().anyMatch(l -> l.endsWith("Cooldown: 60s")));
    }

    @Test
    @Order(2)
    void bitsSubsGiftSubsAndRaidsGivePoints() {
        server().twitchBits("alice", 100, "cheer100 go");
        // With the defaults, 100 bits give 50 SP.
        posted("alice got 50 SP and now has 50 SP");
        server().twitchSub("bob", "3000");
        posted("bob got 500 SP");
        server().twitchSubGift("frank", "2000", "gina");
        posted("frank got 250 SP");
        server().twitchRaid("harry", 5);   // under raid_min_viewers
        server().twitchRaid("ivan", 25);
        posted("ivan got 1000 SP");
        chat("harry", "none", "#cp");
        // harry's raid of 5 gave nothing.
        posted("harry has 0 points");
    }

    @Test
    @Order(3)
    void chatCommandsUnderTheModeratorSettings() {
        chat("alice", "none", "#days");
        assertEquals("Days survived: 0", posted("Days survived"));
        chat("alice", "none", "#cp bob");
        chat("alice", "none", "#addsp alice 500");
        chat("vic", "vip", "#addsp alice 500");
        chat("vic", "vip", "#cp @bob");
        // bob's 500 SP come from his tier-3000 sub. Neither add for alice was applied, so her 50
        // SP reach 550 only through the moderator below.
        posted("bob has 500 points: 500 SP and 0 RP");
        chat("mo", "moderator", "#addsp @alice 500");
        posted("alice got 500 SP and now has 550 SP and 0 RP");
        chat("streamer", "broadcaster", "#addrp alice 7");
        posted("alice got 7 RP and now has 550 SP and 7 RP");
        // Two asks about bob were made (alice's and vic's), so this count of 1 shows that one of
        // them went unanswered.
        assertEquals(1, server().twitchPosted.stream().filter(p -> p.startsWith("bob has")).count());
        // A Twitch moderator may add by default but is refused once this setting is off, so the
        // moderator badge falls under it; the setting is turned back on so later tests keep the
        // default.
        Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.set(false);   // neither moderator setting: the broadcaster alone
        chat("bob", "none", "#addsp bob 100");
        chat("mo", "moderator", "#addsp bob 100");
        chat("streamer", "broadcaster", "#addrp zed 1");
        posted("zed got 1 RP");
        Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.set(true);
        // Neither bob's own add nor the moderator's reached him.
        assertEquals(0, server().twitchPosted.stream().filter(p -> p.startsWith("bob got 100")).count());
    }

    @Test
    @Order(4)
    void aViewerFiresAnAction() {
        Play.client.tick(20);   // a second: the available actions are listed (in the connect cooldown, the positive #cow only)
        chat("alice", "none", "#zombie");   // negative: rests in the connect cooldown
        chat("nobody", "none", "#cow");     // no points
        // alice had 550 SP and 7 RP; having 517 SP and 0 RP left means #cow took 40 points, all 7
        // RP and 33 SP.
        chat("alice", "none", "#cow");
        posted("alice fired #cow and has 517 SP and 0 RP left");
        see("[sound] trovogration:positive_action");
        // Exactly one summon, so the refused asks fired nothing.
        assertEquals(1, Seen.all().stream().filter(l -> l.startsWith("[command] /summon minecraft:cow")).count());
        see("[command] /summon minecraft:cow ~ ~ ~ {CustomName:'{\"text\":\"aliceW\"}',CustomNameVisible:1}");
        assertFalse(seen("minecraft:zombie"));
        chat("alice", "none", "#cow");      // the action's own cooldown
        chat("alice", "none", "#cp");
        // #cp still answering 517 shows that the second #cow spent nothing.
        posted("alice has 517 points");
    }

    @Test
    @Order(5)
    void theCooldownMessagesReachTwitchChat() {
        // A one-second cooldown, which the tick(20) below ends.
        Play.client.chat("/tg set_cooldown 1");
        Play.client.chat("/tg safe");   // with Twitch alone connected
        see("[chat] No safe zone during a cooldown");
        Play.client.tick(20);
        posted("The cooldown is over");
        chat("alice", "none", "#zombie");
        chat("alice", "none", "#skeleton");   // 20 + 30 reaches the day's limit of 50
        posted("The spending limit is reached");
        posted("alice fired #skeleton");
    }

    @Test
    @Order(6)
    void theServersReconnectLineReconnectsWithoutANewConnectCooldownAndKeepsThePoints() {
        chat("alice", "none", "#cp");
        String points = posted("alice has");
        int cooldown = Config.ACTIONS_COLLECTION.commonCooldown;   // the spending limit's
        // Seen is cleared so that the awaited "Connected" line is the new one, not the first
        // test's.
        Seen.clear();
        server().twitchReconnect();
        see("[chat] Reconnecting to the stream's chat");
        see("[chat] Connected to the stream's chat");
        server().awaitJoined("twitch", 10000);
        chat("alice", "none", "#cp");
        assertEquals(points, posted("alice has"));
        // An unchanged common cooldown means the reconnect started no new connect cooldown.
        assertEquals(cooldown, Config.ACTIONS_COLLECTION.commonCooldown);
    }

    @Test
    @Order(7)
    void altCDisconnectsAndSaves() throws Exception {
        press("Alt+C");
        see("[chat] Disconnected from the stream's chat");
        Path viewers = gameDirectory.resolve("trovogrationdata_v2.json"), history = gameDirectory.resolve("trovogrationhistory.json");
        // awaitUntil polls, so the files may be written after the disconnect line; "ivan" comes
        // from the raid and "#skeleton" from the fifth test.
        awaitUntil("the viewers and history saved", () -> contains(viewers, "ivan") && contains(history, "#skeleton"));
    }

    @Test
    @Order(8)
    void altWAgainReusesTheSavedKey() throws InterruptedException {
        // Alt+W is pressed only once the old client is marked disconnected.
        awaitUntil("the client marks itself disconnected", () -> !TrovoGration.HTTPSERVER.twitch.isConnected);
        Seen.clear();
        press("Alt+W");
        see("[chat] Connected to the stream's chat");
        // No browser line means the saved key was used without a new sign-in.
        assertFalse(seen("[browser]"));
    }

    @Test
    @Order(9)
    void aSavedKeyTheServerNeverIssuedEndsWithoutAConnection() throws Exception {
        press("Alt+C");
        see("[chat] Disconnected from the stream's chat");
        awaitUntil("the client marks itself disconnected", () -> !TrovoGration.HTTPSERVER.twitch.isConnected);
        StaticData.setTwitchKey("neverissued");
        Seen.clear();
        press("Alt+W");
        see("[chat] Disconnected from the stream's chat");
        // The attempt is over once the client is gone and no thread still runs connectToTwitchWss.
        awaitUntil("the connect attempt ends", () -> TrovoGration.HTTPSERVER.twitch == null && !connecting());
        assertEquals(0, server().joined("twitch"));
        assertFalse(seen("Connected"));
    }

    static boolean connecting() {
        // Scans the stacks of all live threads for a frame of connectToTwitchWss, whichever thread
        // runs it; the match is by method name only.
        return Thread.getAllStackTraces().values().stream()
                .anyMatch(s -> Arrays.stream(s).anyMatch(f -> f.getMethodName().equals("connectToTwitchWss")));
    }
}
