/*
 * Runs the point commands against one Trovo-connected client, started once for the class with
 * empty settings and actions. It feeds chat lines from viewers with given roles and waits for the
 * exact lines the client posts back. MethodName order runs aNonNumericAmount… first, then
 * aSupermodAdds…, then whoMayAddPoints…, and each test uses its own viewer (dan, alice, carl)
 * because points stay with the shared client. The moderator settings changed in whoMayAddPoints…
 * are never set back, so a test sorting after it would start with them.
 */
package com.lanterio.trovogration;

import static com.lanterio.trovogration.TrovoStream.hasPoints;
import static com.lanterio.trovogration.TrovoStream.posted;
import static com.lanterio.trovogration.TrovoStream.say;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The job "viewers ask for points and moderators give them": #cp, #addsp, #addspx, #addrp, #addrpx. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class TrovoViewerCommandsTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        TrovoStream.connect(gameDirectory, "", "");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void aSupermodAddsPointsAndAnyViewerOrModeratorAsksForThem() {
        say("sm", "supermod", "#addsp alice 10");
        posted("alice got 10 SP and now has 10 SP and 0 RP");
        // #addspx multiplies: 1.5 × 10 = 15 SP, giving 10 + 15 = 25, and "@alice" counts as the
        // same viewer.
        say("sm", "supermod", "#addspx 1.5 @alice 10");
        posted("alice got 15 SP and now has 25 SP and 0 RP");
        say("boss", "streamer", "#addrp alice 4");
        posted("alice got 4 RP and now has 25 SP and 4 RP");
        // 2 × 3 = 6 RP on top of the streamer's 4 gives 10.
        say("sm", "supermod", "#addrpx 2 alice 3");
        posted("alice got 6 RP and now has 25 SP and 10 RP");
        say("bob", "none", "#cp alice");
        say("mo", "mod", "#cp @alice");
        posted("alice has 35 points: 25 SP and 10 RP");
        hasPoints("alice", 25, 10);
        hasPoints("bob", 0, 0);
        // Three asks about alice have been made, so a count of 2 holds only if one of them goes
        // unanswered; trovoPosted keeps every post of the shared client.
        assertEquals(2, Play.server.trovoPosted.stream().filter(p -> p.startsWith("alice has")).count());
        // A negative amount is applied too: 25 − 5 = 20 SP.
        say("sm", "supermod", "#addsp alice -5");
        posted("alice got -5 SP and now has 20 SP and 10 RP");
    }

    @Test
    void whoMayAddPointsFollowsTheTwoModeratorSettings() {
        // by default only supermods (and the streamer) may
        say("mo", "mod", "#addsp carl 5");
        say("viewer", "none", "#addrp carl 5");
        hasPoints("carl", 0, 0);

        Config.MODERATOR_ALLOWED_TO_ADD_POINTS.set(true);
        Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.set(false);
        // With the mod setting on, a plain viewer is still refused, so only the mod's 5 RP
        // arrives.
        say("viewer", "none", "#addsp carl 5");
        say("mo", "mod", "#addrp carl 5");
        posted("carl got 5 RP and now has 0 SP and 5 RP");
        hasPoints("carl", 0, 5);

        // with both off, only the streamer may
        Config.MODERATOR_ALLOWED_TO_ADD_POINTS.set(false);
        say("viewer", "none", "#addsp carl 5");
        say("mo", "mod", "#addsp carl 5");
        say("boss", "streamer", "#addsp carl 1");
        posted("carl got 1 SP and now has 1 SP and 5 RP");
    }

    @Test
    void aNonNumericAmountSkipsOnlyItsOwnChatOfABatch() {
        // Two streamer chats go into one Trovo CHAT frame handed straight to onMessage, with
        // send_time as the current time in seconds.
        String chat = "{\"type\":0,\"roles\":[\"streamer\"],\"nick_name\":\"boss\",\"send_time\":\"%d\",\"content\":\"%s\"}";
        long now = System.currentTimeMillis() / 1000;
        TrovoGration.HTTPSERVER.trovo.onMessage("{\"type\":\"CHAT\",\"data\":{\"chats\":["
                + chat.formatted(now, "#addsp dan ten") + "," + chat.formatted(now, "#addsp dan 10") + "]}}");
        // Only the second chat of the batch counts, because "ten" is skipped without dropping the
        // rest.
        posted("dan got 10 SP and now has 10 SP and 0 RP");
    }
}
