package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.see;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanterio.trovogration.connection.StaticData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.StandInClient;
import stubs.platform.PlatformServer;

/** The HUD list of actions while Trovo is connected, and the rules and cooldowns that decide what it lists. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HudTest {
    @TempDir
    static Path gameDirectory;
    static StandInClient client;
    static PlatformServer server;

    @BeforeAll
    static void start() throws Exception {
        StringBuilder actions = new StringBuilder();
        // n1 to n7 are negative actions priced 1 to 7, with a 3s cooldown.
        for (int i = 1; i <= 7; i++) actions.append("[\"n" + i + "\", \"true\", \"1\", \"\", \"" + i + "\", \"false\", \"3\", \"/say " + i + "\"], ");
        Files.createDirectories(gameDirectory.resolve("config"));
        // The extra actions cover every rule the list applies: nether only, anywhere but the
        // nether, from day 3, plain zombie at 20, and cow, which is positive, SP only and priced
        // 40.
        Files.writeString(gameDirectory.resolve("config/trovogration-client.toml"), "[main]\ncooldown_on_connect = 2\ncooldown_on_death = 3\n"
                + "[actions]\nactions = [" + actions + "[\"nether\", \"true\", \"1\", \"minecraft:the_nether\", \"8\", \"false\", \"3\", \"/say n\"], "
                + "[\"notnether\", \"true\", \"1\", \"-minecraft:the_nether\", \"9\", \"false\", \"3\", \"/say o\"], "
                + "[\"late\", \"true\", \"3\", \"\", \"10\", \"false\", \"3\", \"/say l\"], "
                + "[\"zombie\", \"true\", \"1\", \"\", \"20\", \"false\", \"3\", \"/summon minecraft:zombie\"], "
                + "[\"cow\", \"false\", \"1\", \"\", \"40\", \"true\", \"3\", \"/summon minecraft:cow\"]]\n");
        client = Play.start(gameDirectory, true);
        server = Play.server;
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    /** The HUD as one text, a line each drawing: "y=… x=… #colour text". */
    private static String hud() {
        return String.join("\n", client.hud());
    }

    /** The actions the HUD lists, in order. */
    private static List<String> listed() {
        // Takes the text after the space that follows the colour, keeping only names starting with
        // '#'. A drawing "y=10 x=5 #FFFFFF #n1" gives "#n1", while price and header lines are
        // dropped.
        return client.hud().stream().map(line -> line.substring(line.indexOf(' ', line.indexOf('#')) + 1)).filter(text -> text.startsWith("#")).toList();
    }

    @Test
    @Order(1)
    void onlyWhileConnectedAndTheCommonCooldownAfterConnectingRunsOutLeavingPositiveActionsOn() {
        // Nothing is drawn before a stream connects.
        assertEquals(List.of(), client.hud());
        Play.press("Alt+T");
        see("[chat] Connected");
        server.awaitJoined("trovo", 10000);
        server.trovoSpell("bob", "Flower", 20, 100, "mana");
        server.awaitPosted("trovo", text -> text.startsWith("bob got 20 RP"), 10000);
        // One second of the 2s connect cooldown has passed; only the positive cow stays listed.
        client.tick(20);
        assertTrue(hud().contains("Cooldown: 1s"), hud());
        assertEquals(List.of("#§acow"), listed());
        client.tick(20);
        see("[sound] trovogration:cooldown_end");
        server.awaitPosted("trovo", text -> text.startsWith("The cooldown is over"), 10000);
        assertTrue(hud().contains("Ready: 0 of 50 spent"), hud());
        // After the second second, the list has all that apply: nether is out because of the
        // dimension and late because of the day.
        assertEquals(List.of("#n1", "#n2", "#n3", "#n4", "#n5", "#n6", "#n7", "#notnether", "#zombie", "#§acow"), listed());
    }

    @Test
    @Order(2)
    void anActionFiredLeavesTheListUntilItsOwnCooldownRunsOut() {
        server.trovoChat("bob", "none", "#zombie");
        server.awaitPosted("trovo", text -> text.startsWith("bob fired #zombie"), 10000);
        assertFalse(listed().contains("#zombie"));
        // zombie's cooldown is 3s, so it is still out after 2 seconds and back after the third.
        client.tick(40);
        assertFalse(listed().contains("#zombie"));
        client.tick(20);
        assertTrue(listed().contains("#zombie"));
    }

    @Test
    @Order(3)
    void creativeModeShowsItsWarningAndNoActions() throws Exception {
        // Switched back at the end, so the death test starts in survival.
        client.input("gamemode creative");
        client.tick(20);
        assertTrue(hud().contains("Creative mode: actions are off"), hud());
        assertEquals(List.of(), listed());
        client.input("gamemode survival");
    }

    @Test
    @Order(5)
    void deathStartsTheDeathCooldown() throws Exception {
        client.input("die");
        client.tick(20);
        // Death set the common cooldown to 3, so one second later 2s are left and only cow is
        // listed.
        assertTrue(hud().contains("Cooldown: 2s"), hud());
        assertEquals(List.of("#§acow"), listed());
        client.input("respawn");
        // Two more seconds finish the 3s cooldown on the respawned player.
        client.tick(40);
        assertTrue(listed().contains("#n1"));
    }

    @Test
    @Order(6)
    void anActionFromDayThreeJoinsOnDayThreeAndTheListShowsTenAPageWithPrices() throws Exception {
        // A time of 48000 is day 2; the tick handler adds the 2 days since the login day of 0.
        client.input("time 48000");
        client.tick(20);
        assertEquals(2, StaticData.DaysSurvived);   // counted on the respawned player
        String page1 = hud();
        // The limit has grown from 50 to 150 with the days survived, and the ten listed actions
        // fill page 1 of 2.
        assertTrue(page1.contains("Ready: 0 of 150 spent") && page1.contains("-[$      4]-") && page1.contains("-[ 1/ 2]-"), page1);
        assertTrue(page1.contains("#n1\n") && page1.contains("1RP\n") && page1.contains("#late\n") && page1.contains("10RP\n"), page1);
        assertEquals(List.of("#n1", "#n2", "#n3", "#n4", "#n5", "#n6", "#n7", "#notnether", "#late", "#zombie"), listed());
        // After twenty more seconds the HUD shows page 2, where cow, the eleventh action, appears
        // with its price in SP.
        client.tick(20 * 20);
        String page2 = hud();
        assertTrue(page2.contains("-[ 2/ 2]-") && page2.contains("#§acow\n") && page2.endsWith("§d40§fSP"), page2);
        assertEquals(List.of("#§acow"), listed());
    }
}
