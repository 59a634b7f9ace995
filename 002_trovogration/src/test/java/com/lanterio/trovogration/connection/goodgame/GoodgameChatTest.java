/*
 * Connects the stub client to GoodGame once, clears the connect cooldown, and then checks what the
 * client posts back in chat for events sent through the stub server. repliesTo collects the posts
 * that a batch of events causes by ending the batch with a marker viewer's #cp and cutting the
 * list there. The tests share one viewer list and one action set, so each test uses its own viewer
 * names.
 */
package com.lanterio.trovogration.connection.goodgame;

import static com.lanterio.trovogration.Play.press;
import static com.lanterio.trovogration.Play.see;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.Play;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;
import stubs.platform.PlatformServer;

/** The GoodGame chat jobs, from the server's console to the streamer's chat replies and the game. */
class GoodgameChatTest {
    @TempDir
    static Path gameDirectory;
    static PlatformServer server;

    @BeforeAll
    static void connect() throws Exception {
        Play.start(gameDirectory, true);
        server = Play.server;
        press("Alt+G");
        see("[chat] Connected to the stream's chat");
        server.awaitJoined("goodgame", 10000);
        // The cooldown that connecting starts is awaited before set_cooldown 0, so the reset comes
        // after it.
        Play.awaitUntil("the connect cooldown", () -> Config.ACTIONS_COLLECTION.commonCooldown > 0);
        Play.client.chat("/tg set_cooldown 0");   // no connect cooldown: negative actions are available
        // 20 ticks let the client's periodic step take in the change.
        Play.client.tick(20);
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    /** What the streamer's client posted in answer to the events: a viewer's #cp sent after them marks the end. */
    static List<String> repliesTo(Runnable events) {
        // The size before the events marks where this batch's replies start.
        int from = server.goodgamePosted.size();
        events.run();
        // Adding the starting size makes the marker name differ between calls, e.g. marker12.
        String marker = "marker" + from;
        server.ggChat(marker, 0, false, "#cp");
        server.awaitPosted("goodgame", text -> text.startsWith(marker + " has"), 10000);
        List<String> posted = List.copyOf(server.goodgamePosted);
        // The list is copied before slicing, and its last entry, the marker's own answer, is
        // dropped.
        return posted.subList(from, posted.size() - 1);
    }

    static void chat(String viewer, int rights, boolean premium, String text) {
        server.ggChat(viewer, rights, premium, text);
    }

    @Test
    void premiumsGiftedPremiumsAndRaidsFromTheMinimumSizeEarnSp() {
        assertEquals(List.of("pat got 100 SP and now has 100 SP and 0 RP", "gil got 600 SP and now has 600 SP and 0 RP",
                "ray got 1000 SP and now has 1000 SP and 0 RP"), repliesTo(() -> {
                    server.ggPremium("pat");
                    // Two recipients of a 90-day gift: 3 periods of 30 days at 100 each, times 2,
                    // make 600.
                    server.ggGift("gil", 2, "Премиум на 90 дней на канал streamer");
                    // A raid of 9 earns nothing, while a raid of 10 earns 1000 SP.
                    server.ggRaid("ray", 9);
                    server.ggRaid("ray", 10);
                }));
        // The gift is also in the history, as the rollback suggestions show with its reason.
        assertTrue(Play.client.suggest("/tg rollback ").stream().anyMatch(s -> s.endsWith(" gil gained 600SP reason: tier 1 gift sub(s)\"")));
    }

    @Test
    void aGiftPaysEachRecipientForEveryThirtyDaysOfItsTitle() {
        assertEquals(List.of("g1 got 100 SP and now has 100 SP and 0 RP", "g2 got 1200 SP and now has 1200 SP and 0 RP",
                "g3 got 300 SP and now has 300 SP and 0 RP"), repliesTo(() -> {
                    // 365 days hold 12 whole periods of 30, which gives 1200 SP; g3's title gives
                    // no day count, and 3 recipients earn 300.
                    server.ggGift("g1", 1, "Премиум на 30 дней на канал streamer");
                    server.ggGift("g2", 1, "Премиум на 365 дней на канал streamer");
                    server.ggGift("g3", 3, "Премиум на канал streamer");
                }));
    }

    @Test
    void viewersAskTheirPointsAndTheDaysAndAModeratorAddsPoints() {
        assertEquals(List.of("vic has 0 points: 0 SP and 0 RP", "Days survived: 0", "Days survived: 0",
                "vic got 5 SP and now has 5 SP and 0 RP", "vic got 15 SP and now has 20 SP and 0 RP",
                "vic got 4 RP and now has 20 SP and 4 RP", "vic got 6 RP and now has 20 SP and 10 RP",
                "vic has 30 points: 20 SP and 10 RP"), repliesTo(() -> {
                    chat("vic", 0, false, "#cp");
                    chat("vic", 0, false, "#days");
                    // #gs gets the same answer as #days.
                    chat("vic", 0, false, "#gs");
                    chat("mo", 10, false, "#addsp vic 5");
                    // #addspx 1.5 vic 10 adds 15 SP and #addrpx 2 vic 3 adds 6 RP; @vic is
                    // accepted as vic.
                    chat("mo", 10, false, "#addspx 1.5 vic 10");
                    chat("mo", 10, false, "#addrp @vic 4");
                    chat("mo", 10, false, "#addrpx 2 vic 3");
                    // 5 + 15 = 20 SP and 4 + 6 = 10 RP, 30 points in all.
                    chat("mo", 10, false, "#cp vic");
                }));
    }

    @Test
    void whoMayAddPointsOrAskAnothersFollowsRightsPremiumAndTheModeratorSettings() {
        try {
            assertEquals(List.of("wes got 2 SP and now has 2 SP and 0 RP", "wes has 2 points: 2 SP and 0 RP"), repliesTo(() -> {
                chat("pre", 0, true, "#addsp wes 1");    // by default only rights 10 and up may add
                chat("mo", 10, false, "#addsp wes 2");
                chat("joe", 0, false, "#cp wes");        // a plain viewer may not ask for another's points
                // A premium viewer may ask for another viewer's points, with @ before the name.
                chat("pre", 0, true, "#cp @wes");
            }));
            Config.MODERATOR_ALLOWED_TO_ADD_POINTS.set(true);
            Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.set(false);
            // With the moderator setting on and the supermod setting off, premium pre may add
            // points and plain joe still may not.
            assertEquals(List.of("wes got 3 SP and now has 5 SP and 0 RP"), repliesTo(() -> {
                chat("joe", 0, false, "#addsp wes 1");
                chat("pre", 0, true, "#addsp wes 3");
            }));
            Config.MODERATOR_ALLOWED_TO_ADD_POINTS.set(false);
            assertEquals(List.of(), repliesTo(() -> chat("joe", 0, false, "#addrp wes 1")));   // neither setting: a plain viewer may not
        } finally {
            Config.MODERATOR_ALLOWED_TO_ADD_POINTS.set(false);
            Config.SUPERMOD_ALLOWED_TO_ADD_POINTS.set(true);
        }
    }

    @Test
    void aViewerFiresActionsRpFirstWithinTheirCooldownsAndTheSpendingLimit() {
        repliesTo(() -> {
            // fay gets 30 RP and 10 SP and rich gets 100 SP, and these replies are discarded.
            chat("mo", 10, false, "#addrp fay 30");
            chat("mo", 10, false, "#addsp fay 10");
            chat("mo", 10, false, "#addsp rich 100");
        });
        Seen.clear();
        // fay's #zombie takes 20 RP (30 to 10), #spider takes 10 RP and then 10 SP down to zero,
        // and rich's #skeleton takes 30 SP (100 to 70); the 70 spent passes the limit of 50, and
        // that notice is posted before rich's reply.
        assertEquals(List.of("fay fired #zombie and has 10 SP and 10 RP left", "fay fired #spider and has 0 SP and 0 RP left",
                "The spending limit is reached: actions rest for a while", "rich fired #skeleton and has 70 SP and 0 RP left"),
                repliesTo(() -> {
                    chat("fay", 0, false, "#zombie");
                    chat("rich", 0, false, "#zombie");     // on its own cooldown
                    chat("fay", 0, false, "#spider");      // 10 RP, then 10 SP
                    chat("fay", 0, false, "#skeleton");    // short
                    chat("rich", 0, false, "#skeleton");   // 70 of 50 spent
                }));
        // Seen holds the sound and the summon command for fay's #zombie, with the custom name
        // fayG.
        see("[sound] trovogration:negative_action");
        see("[command] /summon minecraft:zombie ~ ~ ~ {CustomName:'{\"text\":\"fayG\"}',CustomNameVisible:1}");
        see("[sound] trovogration:cooldown_start");
        assertEquals(List.of("The cooldown is over: actions are available again"), repliesTo(() -> {
            // A cooldown of 1 ends within one 20-tick step, and that step posts the end notice.
            Play.client.chat("/tg set_cooldown 1");
            Play.client.tick(20);
        }));
        see("[sound] trovogration:cooldown_end");
    }

    @Test
    void anActionRunsRandomVariantsAClientCommandOrAListAndAnSpOnlyActionTakesNoRp() {
        // The assertion below counts three pig summons from trio; bk runs the client command /tg
        // set_reward 7, and duo runs both commands in its list.
        Play.client.chat("/tg add_action trio true 1 \"\" 0 false 0 \"r//summon minecraft:pig;/summon minecraft:pig {NoAI:1b}/3\"");
        Play.client.chat("/tg add_action bk false 1 \"\" 0 false 0 \"c//tg set_reward 7\"");
        Play.client.chat("/tg add_action duo false 1 \"\" 0 false 0 \"/give @s minecraft:gold_ingot;/summon minecraft:wolf\"");
        // gem is the only action here with that second flag true and a cost of 1; tia has 1 RP and
        // 0 SP, and #gem posts nothing and gives no emerald.
        Play.client.chat("/tg add_action gem false 1 \"\" 1 true 0 \"/give @s minecraft:emerald\"");
        Seen.clear();
        assertEquals(List.of("tia got 1 RP and now has 0 SP and 1 RP", "tia fired #trio and has 0 SP and 1 RP left",
                "tia fired #bk and has 0 SP and 1 RP left", "tia fired #duo and has 0 SP and 1 RP left"), repliesTo(() -> {
                    chat("mo", 10, false, "#addrp tia 1");
                    chat("tia", 0, false, "#trio");
                    chat("tia", 0, false, "#bk");
                    chat("tia", 0, false, "#duo");
                    chat("tia", 0, false, "#gem");
                }));
        assertEquals(3, Seen.all().stream().filter(line -> line.startsWith("[command] /summon minecraft:pig ")
                && line.contains("CustomName:'{\"text\":\"tiaG\"}'")).count());
        see("[chat] Bank set");
        see("[command] /give @s minecraft:gold_ingot");
        see("[command] /summon minecraft:wolf ~ ~ ~ {CustomName:'{\"text\":\"tiaG\"}',CustomNameVisible:1}");
        assertTrue(Seen.all().stream().noneMatch(line -> line.contains("emerald")));
    }

    @Test
    void privateMessagesAreLeftAlone() {
        // ggPrivate reports 1 message sent, and the client posts nothing in answer.
        assertEquals(List.of(), repliesTo(() -> assertEquals(1, server.ggPrivate("pia", "#cp"))));
    }
}
