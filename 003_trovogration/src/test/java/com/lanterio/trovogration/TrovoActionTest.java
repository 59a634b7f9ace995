/*
 * Connects to Trovo with four actions and a daily spending limit of 50, then runs ordered tests
 * that share the actions' state. The tests cover firing actions, the order in which points are
 * spent and refusals, action and common cooldowns, and rollback. The order matters: test 3 expects
 * the heat and bank that tests 1 and 2 leave, and test 4 rolls back the #gift fired in test 3.
 * Results come from chat posts, the sound and command lines the client records, and fields of the
 * action collection.
 */
package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.see;
import static com.lanterio.trovogration.TrovoStream.hasPoints;
import static com.lanterio.trovogration.TrovoStream.posted;
import static com.lanterio.trovogration.TrovoStream.say;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;

/** The job "a viewer fires an action", and the spending rules, cooldowns, heat and bank it rests on. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TrovoActionTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        TrovoStream.connect(gameDirectory, "cooldown_on_connect = 0\ncooldown_on_limit = 2\nspending_limit_per_day = 50", """
                ["zombie", "true", "1", "", "20", "false", "3", "/summon minecraft:zombie"],
                ["gift", "false", "1", "", "10", "true", "0", "/give @s minecraft:diamond;/effect give @s minecraft:speed"],
                ["bats", "true", "1", "", "5", "false", "0", "r//summon minecraft:bat;/summon minecraft:bat{Invulnerable:1}/3"],
                ["hello", "false", "1", "", "1", "false", "0", "c//hello"]""");
        // a client command of another mod, for the "c/" action
        Play.client.dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("hello").executes(c -> {
            // Recorded as a chat line so that see can wait for it once #hello runs this command.
            Seen.add("chat", "hello ran");
            return 1;
        }));
        // Alice starts with 25 RP and 100 SP; only the second reply is awaited, and its text shows
        // both amounts.
        say("sm", "supermod", "#addrp alice 25");
        say("sm", "supermod", "#addsp alice 100");
        posted("alice got 100 SP and now has 100 SP and 25 RP");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    @Order(1)
    void aViewerFiresActionsThatPlayTheirSoundAndRunTheirCommands() {
        // #zombie costs 20 and is paid from RP, so 25 RP becomes 5 and the SP stay at 100.
        say("alice", "none", "#zombie");
        posted("alice fired #zombie and has 100 SP and 5 RP left");
        see("[sound] trovogration:negative_action");
        see("[command] /summon minecraft:zombie ~ ~ ~ {CustomName:'{\"text\":\"alice");
        say("alice", "none", "#gift");
        posted("alice fired #gift and has 90 SP and 5 RP left");
        see("[sound] trovogration:positive_action");
        see("[command] /give @s minecraft:diamond");
        see("[command] /effect give @s minecraft:speed");
        say("alice", "none", "#bats");
        posted("alice fired #bats and has 90 SP and 0 RP left");
        // Counts all summon lines for bats recorded so far; the #bats action must give exactly
        // three.
        assertEquals(3, Seen.all().stream().filter(l -> l.startsWith("[command] /summon minecraft:bat")).count());
        say("alice", "none", "#hello");
        posted("alice fired #hello and has 89 SP and 0 RP left");
        see("[chat] hello ran");
    }

    @Test
    @Order(2)
    void pointsAreSpentRPFirstThenSPAndAViewerShortOfThemIsRefused() {
        say("sm", "supermod", "#addrp carol 3");
        say("sm", "supermod", "#addsp carol 10");
        say("sm", "supermod", "#addrp dave 50");
        // Cost 5 against 3 RP: the RP are used up first and the other 2 come from SP, so 10 SP
        // becomes 8.
        say("carol", "none", "#bats");
        posted("carol fired #bats and has 8 SP and 0 RP left");
        say("carol", "none", "#gift");
        say("dave", "none", "#gift");
        say("bob", "none", "#hello");
        // Refused fires leave points as they were: carol's 8 SP are short of #gift's 10, dave's 50
        // RP do not buy #gift, and bob has nothing.
        hasPoints("carol", 8, 0);
        hasPoints("dave", 0, 50);
        hasPoints("bob", 0, 0);
    }

    @Test
    @Order(3)
    void anActionRestsForItsCooldownAndTheSpendingLimitStartsTheCommonCooldown() {
        // Heat is the sum of the costs fired so far: 20 + 10 + 5 + 1 from alice and 5 from carol
        // makes 41.
        assertEquals(41, Config.ACTIONS_COLLECTION.accumulatedHeat);
        assertEquals(8, Config.ACTIONS_COLLECTION.bank);
        say("alice", "none", "#zombie");
        // #zombie still rests in its own cooldown from test 1, so alice's points are unchanged.
        hasPoints("alice", 89, 0);
        // Sixty client ticks, after which #zombie can fire again.
        Play.client.tick(60);
        say("alice", "none", "#zombie");
        // The heat becomes 41 + 20 = 61, which passes the limit of 50 and starts the common
        // cooldown.
        posted("alice fired #zombie and has 69 SP and 0 RP left");
        see("[sound] trovogration:cooldown_start");
        posted("The spending limit is reached: actions rest for a while");
        // #bats is refused during the common cooldown but #gift still fires; 69 - 10 = 59 shows
        // that #bats spent nothing.
        say("alice", "none", "#bats");
        say("alice", "none", "#gift");
        posted("alice fired #gift and has 59 SP and 0 RP left");
        Play.client.tick(60);
        posted("The cooldown is over: actions are available again");
        see("[sound] trovogration:cooldown_end");
        // The heat is back to zero once the common cooldown ends.
        assertEquals(0, Config.ACTIONS_COLLECTION.accumulatedHeat);
    }

    @Test
    @Order(4)
    void theStreamerRollsBackAViewersSpend() {
        // get throws if no suggestion names the #gift spend from test 3.
        String gift = Play.client.suggest("/tg rollback ").stream().filter(s -> s.contains("alice spent 10SP reason: #gift")).findFirst().get();
        Play.client.chat("/tg rollback " + gift);
        // Rolling back the 10 SP takes alice from 59 back to 69.
        posted("Rolled back: alice now has 69 SP and 0 RP");
        hasPoints("alice", 69, 0);
    }
}
