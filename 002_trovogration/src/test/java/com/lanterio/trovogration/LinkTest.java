/*
 * Starts the stub client, connects all three platforms in turn, and adds a #gift action before any
 * test runs. The tests then share one viewer list, so each test uses names of its own. A viewer
 * chats through say, the test waits for the streamer's reply with answer, and link runs a full
 * request-and-confirm exchange. add inserts records straight into viewersDB and records prints
 * them, so merges can be checked exactly.
 */
package com.lanterio.trovogration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.lanterio.trovogration.datastorage.StreamPlatform;
import com.lanterio.trovogration.datastorage.Viewer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.platform.PlatformServer;

/** The jobs "a viewer links accounts across Trovo, Twitch and GoodGame" (#twitch, #trovo, #goodgame, #check, #unlink), Trovo, Twitch and GoodGame connected. */
class LinkTest {
    @TempDir
    static Path gameDirectory;
    /**
     * The platform server from Play, used to send chat and to read what the client posted.
     */
    static PlatformServer server;

    @BeforeAll
    static void start() throws Exception {
        Play.start(gameDirectory, true);
        server = Play.server;
        connect("Alt+T", "trovo");
        connect("Alt+W", "twitch");
        connect("Alt+G", "goodgame");
        // #gift costs 10 SP: in pointsEarnedOnOnePlatformAreSpentOnTheOthers each firing lowers
        // the balance by 10.
        Play.client.chat("/tg add_action gift false 1 \"\" 10 false 0 \"/give @p minecraft:diamond\"");
        Play.see("Action #gift added");
    }

    /** Each connect loads the viewers anew; #link's answer there shows that is done. */
    static void connect(String key, String platform) {
        Play.press(key);
        server.awaitJoined(platform, 10000);
        say(platform, "newcomer", "#link");
        answer(platform, "To link your accounts, type #trovo, #twitch or #goodgame with your name there");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    static void say(String platform, String viewer, String text) {
        switch (platform) {
            case "trovo" -> server.trovoChat(viewer, "none", text);
            case "twitch" -> server.twitchChat(viewer, "none", text);
            // Any other platform name goes to GoodGame, sent as a viewer with rights 0 and no
            // premium.
            default -> server.ggChat(viewer, 0, false, text);
        }
    }

    static void answer(String platform, String text) {
        // Matches by prefix, so an expected answer can leave off the numbers or names that follow.
        server.awaitPosted(platform, posted -> posted.startsWith(text), 10000);
    }

    /** 002 posts "asks to link" before it stores the request; a viewer confirms once it is stored. */
    static void stored(String from, String fromName) throws InterruptedException {
        // getLinkIndex returns -1 while no request is stored; the platform name is uppercased to
        // its enum constant, e.g. "twitch" to TWITCH.
        Play.awaitUntil("the link request of " + fromName, () -> TrovoGration.linkRequests.getLinkIndex(fromName, StreamPlatform.valueOf(from.toUpperCase())) != -1);
    }

    /** A request from one platform ("#twitch name"), confirmed from the other. */
    static void link(String from, String fromName, String to, String toName) throws InterruptedException {
        // The request names the target platform as the command, e.g. "#twitch alicetw" sent from
        // Trovo.
        say(from, fromName, "#" + to + " " + toName);
        answer(from, fromName + " asks to link with the ");
        stored(from, fromName);
        // The confirmation comes from the target account and names the source platform and name,
        // and both sides get an answer.
        say(to, toName, "#" + from + " " + fromName);
        answer(to, toName + " is now linked with " + fromName);
        answer(from, fromName + " is now linked with " + toName);
    }

    static void add(String trovo, String twitch, String goodgame, long sp, long rp) {
        // Goes straight into the list without chat, so a test can start from records that are
        // already linked or hold points.
        TrovoGration.viewersDB.viewers.add(new Viewer(trovo, twitch, goodgame, sp, rp));
    }

    /** The records that hold a name, as "trovo/twitch/goodgame sp rp". */
    static String records(String name) {
        // Empty names print as nothing between slashes, e.g. "[/jo/jogg 4 1]".
        return TrovoGration.viewersDB.viewers.stream()
                .filter(v -> name.equals(v.userNameTrovo) || name.equals(v.userNameTwitch) || name.equals(v.userNameGoodgame))
                .map(v -> v.userNameTrovo + "/" + v.userNameTwitch + "/" + v.userNameGoodgame + " " + v.sp + " " + v.rp).toList().toString();
    }

    @Test
    void aRequestConfirmedFromTheOtherPlatformLinksTheAccountsAndAddsThePoints() throws InterruptedException {
        add("alice", "", "", 30, 0);
        add("", "alicetw", "", 20, 0);
        say("trovo", "alice", "#twitch alicetw");
        answer("trovo", "alice asks to link with the Twitch account alicetw: confirm it from Twitch");
        stored("trovo", "alice");
        say("twitch", "alicetw", "#trovo alice");
        answer("twitch", "alicetw is now linked with alice");
        answer("trovo", "alice is now linked with alicetw");
        // alice's 30 SP and alicetw's 20 SP together make the 50 that #cp reports.
        say("twitch", "alicetw", "#cp");
        answer("twitch", "alicetw has 50 points");
    }

    @Test
    void aNameAlreadyLinkedIsRefused() {
        add("cat", "cattw", "", 0, 0);
        say("trovo", "cat", "#twitch other");
        // Refused from both sides: cat asks for another Twitch name, and dan asks for cat.
        answer("trovo", "cat is already linked with");
        say("twitch", "dan", "#trovo cat");
        answer("twitch", "cat is already linked with cattw");
    }

    @Test
    void aSecondRequestReplacesTheFirst() {
        say("goodgame", "eve", "#twitch evefirst");
        answer("goodgame", "eve asks to link with the Twitch account evefirst");
        say("goodgame", "eve", "#twitch evetw");
        // Only the newer request, to evetw, is pending; #check shows no links because a request is
        // not yet a link.
        say("goodgame", "eve", "#check");
        answer("goodgame", "eve has no linked accounts");
        say("twitch", "evetw", "#goodgame eve");
        answer("twitch", "evetw is now linked with eve");
    }

    @Test
    void aPendingRequestToAThirdPlatformLeavesTheOtherRequestsStanding() throws InterruptedException {
        // the name asked for has a request of its own to GoodGame
        say("trovo", "nia", "#goodgame niagg");
        answer("trovo", "nia asks to link with the GoodGame account niagg");
        stored("trovo", "nia");
        // niatw links with nia while nia's own request to GoodGame is still pending.
        link("twitch", "niatw", "trovo", "nia");
        // the viewer who answers has a request of its own to GoodGame
        say("trovo", "ola", "#twitch olatw");
        answer("trovo", "ola asks to link with the Twitch account olatw");
        stored("trovo", "ola");
        say("twitch", "olatw", "#goodgame olagg");
        answer("twitch", "olatw asks to link with the GoodGame account olagg");
        stored("twitch", "olatw");
        // olatw confirms ola while its own request to olagg is pending, and that request stays, so
        // olagg's confirmation then completes one record with all three names.
        say("twitch", "olatw", "#trovo ola");
        answer("twitch", "olatw is now linked with ola");
        say("goodgame", "olagg", "#twitch olatw");
        answer("goodgame", "olagg is now linked with olatw");
        assertEquals("[ola/olatw/olagg 0 0]", records("olatw"));
    }

    @Test
    void checkNamesTheLinkedAccounts() {
        add("bea", "beatw", "", 0, 0);
        add("", "bob", "bobgg", 0, 0);
        add("kay", "kaytw", "kaygg", 0, 0);
        say("trovo", "bea", "#check");
        answer("trovo", "bea is linked with Twitch account beatw");
        say("goodgame", "bobgg", "#check");
        answer("goodgame", "bobgg is linked with Twitch account bob");
        say("twitch", "kaytw", "#check");
        answer("twitch", "kaytw is linked with Trovo account kay and GoodGame account kaygg");
        say("goodgame", "nobody", "#check");
        answer("goodgame", "nobody has no linked accounts");
    }

    @Test
    void unlinkCancelsARequestOrRemovesALink() {
        add("fay", "faytw", "faygg", 0, 0);
        // A bare #unlink and an unknown platform both get the usage hint.
        say("trovo", "fay", "#unlink");
        answer("trovo", "Type #unlink with the platform");
        say("trovo", "fay", "#unlink youtube");
        answer("trovo", "Type #unlink with the platform");
        say("goodgame", "faygg", "#unlink twitch");
        answer("goodgame", "faygg is no longer linked with faytw on twitch");
        // faytw was split off one step earlier, so it has no Trovo link left.
        say("twitch", "faytw", "#unlink trovo");
        answer("twitch", "No link to remove for faytw");
        say("trovo", "fay", "#twitch faynew");
        answer("trovo", "fay asks to link with the Twitch account faynew");
        say("trovo", "fay", "#unlink twitch");
        // While a request is pending, #unlink cancels the request instead of a link.
        answer("trovo", "The link request of faynew to twitch is cancelled");
        say("trovo", "fay", "#unlink goodgame");
        // #unlink goodgame then removes faygg, fay's last link.
        answer("trovo", "fay is no longer linked with faygg on goodgame");
        say("trovo", "fay", "#check");
        answer("trovo", "fay has no linked accounts");
    }

    @Test
    void pointsEarnedOnOnePlatformAreSpentOnTheOthers() throws InterruptedException {
        link("goodgame", "gusgg", "twitch", "gustw");
        // 100 bits give 50 SP on the Twitch side, and the linked GoodGame name spends from it: 50
        // - 10 = 40.
        server.twitchBits("gustw", 100, "hi");
        answer("twitch", "gustw got 50 SP and now has 50 SP");
        say("goodgame", "gusgg", "#gift");
        answer("goodgame", "gusgg fired #gift and has 40 SP");
        // Linking the Trovo name later joins the same record, so its #gift spends from 40 down to
        // 30.
        link("trovo", "gus", "goodgame", "gusgg");
        say("trovo", "gus", "#gift");
        answer("trovo", "gus fired #gift and has 30 SP");
    }

    @Test
    void mergingKeepsOneRecordWithThePointsSummedAndTheThirdName() throws InterruptedException {
        add("", "hal", "halgg", 5, 1);
        add("halt", "", "", 7, 2);
        link("trovo", "halt", "twitch", "hal");
        // hal/halgg with 5 SP and 1 RP plus halt with 7 SP and 2 RP make one record with 12 and 3
        // that keeps halgg.
        assertEquals("[halt/hal/halgg 12 3]", records("hal"));
        add("iv", "", "ivgg", 3, 0);
        add("", "ivtw", "", 4, 6);
        link("goodgame", "ivgg", "twitch", "ivtw");
        // iv/ivgg with 3 and 0 plus ivtw with 4 and 6 give 7 and 6.
        assertEquals("[iv/ivtw/ivgg 7 6]", records("ivtw"));
        add("", "", "jogg", 4, 1);
        // A name with no record joins the existing record unchanged: jo joins jogg's 4 and 1, and
        // kim joins kimtw's 2 and 0.
        link("twitch", "jo", "goodgame", "jogg");
        assertEquals("[/jo/jogg 4 1]", records("jo"));
        add("", "kimtw", "", 2, 0);
        link("twitch", "kimtw", "trovo", "kim");
        assertEquals("[kim/kimtw/ 2 0]", records("kim"));
        // When neither name has a record, a new record starts at 0 and 0.
        link("goodgame", "lee", "trovo", "leet");
        assertEquals("[leet//lee 0 0]", records("lee"));
    }
}
