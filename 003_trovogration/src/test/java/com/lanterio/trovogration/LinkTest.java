/*
 * Drives a running client and platform server through linking a Trovo account with a Twitch
 * account. The start hook starts everything once, connects both platforms and adds a #gift action
 * that costs 10 SP. Each test then speaks as viewers through the server's chat and waits for the
 * replies on the platform where they should appear. All tests share one client, one server and one
 * viewer list, so each test uses its own viewer names. A link is checked by its replies, by
 * spending points across platforms, and by reading the merged records from the viewer list.
 */
package com.lanterio.trovogration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.lanterio.trovogration.datastorage.Viewer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.platform.PlatformServer;

/** The jobs "a viewer links a Trovo and a Twitch account" (#link from either side), Trovo and Twitch connected. */
class LinkTest {
    /**
     * JUnit gives this static directory to the whole class and removes it after all tests; the
     * client's data files live here.
     */
    @TempDir
    static Path gameDirectory;
    /**
     * Copied from Play.server once Play.start has created it, so it is null until the start hook
     * runs.
     */
    static PlatformServer server;

    @BeforeAll
    static void start() throws Exception {
        // The true flag makes Play start the platform server as well as the client.
        Play.start(gameDirectory, true);
        server = Play.server;
        // Each connect waits for the join and a reply before it returns, so the add_action command
        // below runs with both platforms connected.
        connect("Alt+T", "trovo");
        connect("Alt+W", "twitch");
        // The see that follows waits for the confirmation, so no test fires #gift before the
        // action exists.
        Play.client.chat("/tg add_action gift false 1 \"\" 10 false 0 \"/give @p minecraft:diamond\"");
        Play.see("Action #gift added");
    }

    /** Each connect loads the viewers anew; an answer to #days there shows that is done. */
    static void connect(String key, String platform) {
        Play.press(key);
        // Fails if the client has not joined that platform's chat within 10000 ms.
        server.awaitJoined(platform, 10000);
        say(platform, "newcomer", "#days");
        // Every string starts with "", so this waits for the first post on that platform, whatever
        // it says.
        answer(platform, "");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    static void say(String platform, String viewer, String text) {
        // Any platform name other than "trovo" is sent as Twitch chat.
        if (platform.equals("trovo")) server.trovoChat(viewer, "none", text);
        else server.twitchChat(viewer, "none", text);
    }

    static void answer(String platform, String text) {
        // Matches on a prefix, so callers may give only the start of a reply, as link does for the
        // request line.
        server.awaitPosted(platform, posted -> posted.startsWith(text), 10000);
    }

    /** #link from one side, confirmed by #link from the other. */
    static void link(String from, String fromName, String toName) {
        // The confirming side is always the other platform.
        String to = from.equals("trovo") ? "twitch" : "trovo";
        say(from, fromName, "#link " + toName);
        // Only the prefix is checked, because the rest of the request names the other platform's
        // account.
        answer(from, fromName + " asks to link with the ");
        say(to, toName, "#link " + fromName);
        // The confirming side answers first and the asking side second, and the waits follow that
        // order.
        answer(to, toName + " is now linked with " + fromName);
        answer(from, fromName + " is now linked with " + toName);
    }

    /** The records that hold a name, as "trovo/twitch sp rp". */
    static String records(String name) {
        // Matches the name on either platform. After hal and haltw merge, a single record prints
        // as "[hal/haltw 12 3]"; two records left unmerged would print two entries.
        return TrovoGration.viewersDB.viewers.stream().filter(v -> name.equals(v.userNameTrovo) || name.equals(v.userNameTwitch))
                .map(v -> v.userNameTrovo + "/" + v.userNameTwitch + " " + v.sp + " " + v.rp).toList().toString();
    }

    @Test
    void linkFromTrovoConfirmedFromTwitch() {
        // Two separate records with 30 and 20 SP; once linked, #cp reports 30 + 20 = 50 points.
        TrovoGration.viewersDB.viewers.add(new Viewer("alice", "", 30, 0));
        TrovoGration.viewersDB.viewers.add(new Viewer("", "alicetw", 20, 0));
        say("trovo", "alice", "#link alicetw");
        answer("trovo", "alice asks to link with the Twitch account alicetw: confirm it from Twitch with #link alice");
        say("twitch", "alicetw", "#link alice");
        answer("twitch", "alicetw is now linked with alice");
        answer("trovo", "alice is now linked with alicetw");
        say("twitch", "alicetw", "#cp");
        answer("twitch", "alicetw has 50 points");
    }

    @Test
    void linkFromTwitchConfirmedFromTrovo() {
        // No records are added for carol or carolx, so a link also works for viewers not yet in
        // the list.
        say("twitch", "carolx", "#link carol");
        answer("twitch", "carolx asks to link with the Trovo account carol: confirm it from Trovo with #link carolx");
        say("trovo", "carol", "#link carolx");
        answer("trovo", "carol is now linked with carolx");
        answer("twitch", "carolx is now linked with carol");
    }

    @Test
    void aNameAlreadyLinkedIsRefused() {
        // The record already pairs cat with cattw, so each of the three requests below is refused.
        TrovoGration.viewersDB.viewers.add(new Viewer("cat", "cattw", 0, 0));
        say("trovo", "cat", "#link other");
        answer("trovo", "cat is already linked with");
        // A request naming a linked Trovo account is refused on Twitch, and the reply names the
        // existing partner.
        say("twitch", "dan", "#link cat");
        answer("twitch", "cat is already linked with cattw");
        // The same refusal from the Trovo side, naming a Twitch account that is already linked.
        say("trovo", "dee", "#link cattw");
        answer("trovo", "cattw is already linked with cat");
    }

    @Test
    void pointsEarnedOnOnePlatformAreSpentOnTheOther() {
        link("trovo", "gus", "gustw");
        // Here 100 bits give 50 SP. #gift from Trovo then leaves 40 and #gift from Twitch leaves
        // 30, which shows that one balance serves both names.
        server.twitchBits("gustw", 100, "hi");
        answer("twitch", "gustw got 50 SP and now has 50 SP");
        say("trovo", "gus", "#gift");
        answer("trovo", "gus fired #gift and has 40 SP");
        say("twitch", "gustw", "#gift");
        answer("twitch", "gustw fired #gift and has 30 SP");
    }

    @Test
    void mergingKeepsOneRecordWithThePointsSummed() {
        TrovoGration.viewersDB.viewers.add(new Viewer("hal", "", 7, 2));
        TrovoGration.viewersDB.viewers.add(new Viewer("", "haltw", 5, 1));
        // SP 7 + 5 = 12 and RP 2 + 1 = 3, merged into one record.
        link("trovo", "hal", "haltw");
        assertEquals("[hal/haltw 12 3]", records("hal"));
        TrovoGration.viewersDB.viewers.add(new Viewer("ivy", "", 3, 0));
        TrovoGration.viewersDB.viewers.add(new Viewer("", "ivytw", 4, 6));
        // Asked from Twitch this time: SP 3 + 4 = 7 and RP 0 + 6 = 6.
        link("twitch", "ivytw", "ivy");
        assertEquals("[ivy/ivytw 7 6]", records("ivy"));
        TrovoGration.viewersDB.viewers.add(new Viewer("", "jotw", 4, 1));
        // Only the Twitch record exists, and its 4 SP and 1 RP are kept.
        link("trovo", "jo", "jotw");
        assertEquals("[jo/jotw 4 1]", records("jo"));
        TrovoGration.viewersDB.viewers.add(new Viewer("kim", "", 2, 0));
        // Only the Trovo record exists, and its 2 SP and 0 RP are kept.
        link("twitch", "kimtw", "kim");
        assertEquals("[kim/kimtw 2 0]", records("kim"));
        // Neither name has a record, so the link yields one record with 0 SP and 0 RP.
        link("trovo", "lee", "leetw");
        assertEquals("[lee/leetw 0 0]", records("lee"));
    }
}
