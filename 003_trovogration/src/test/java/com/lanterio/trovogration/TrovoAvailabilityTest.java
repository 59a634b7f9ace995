/*
 * Connects with four actions that differ in dimension list, minimum day and flag, then calls
 * availableAfter with game changes and compares the action names it returns. ghast lists only the
 * nether. pig carries a "-" list that names the nether and the end. wither needs day 3, and cow
 * has no restriction.
 */
package com.lanterio.trovogration;

import static com.lanterio.trovogration.TrovoStream.availableAfter;
import static com.lanterio.trovogration.TrovoStream.posted;
import static com.lanterio.trovogration.TrovoStream.say;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that leave actions out: the dimension list and its "-" blacklist, the minimum day, creative mode. */
class TrovoAvailabilityTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        TrovoStream.connect(gameDirectory, "cooldown_on_connect = 0", """
                ["ghast", "true", "1", "minecraft:the_nether", "1", "false", "0", "/summon minecraft:ghast"],
                ["pig", "true", "1", "-minecraft:the_nether;minecraft:the_end", "2", "false", "0", "/summon minecraft:pig"],
                ["wither", "true", "3", "", "3", "false", "0", "/summon minecraft:wither"],
                ["cow", "false", "1", "", "4", "false", "0", "/summon minecraft:cow"]""");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void actionsAreLeftOutByDimensionMinimumDayAndCreativeMode() throws Exception {
        // In the starting dimension on day 1: ghast is missing for want of the nether and wither
        // for want of day 3.
        assertEquals(List.of("pig", "cow"), availableAfter(1));
        assertEquals(List.of("ghast", "cow"), availableAfter(1, "dim minecraft:the_nether"));
        // The end is on pig's "-" list, so only cow is left.
        assertEquals(List.of("cow"), availableAfter(1, "dim minecraft:the_end"));
        // At time 48000 wither joins the list, and #days below reports 2 days survived.
        assertEquals(List.of("pig", "wither", "cow"), availableAfter(1, "dim minecraft:overworld", "time 48000"));
        say("alice", "none", "#days");
        posted("Days survived: 2");
        // Creative mode leaves every action out; switching back to survival restores the same
        // three.
        assertEquals(List.of(), availableAfter(1, "gamemode creative"));
        assertEquals(List.of("pig", "wither", "cow"), availableAfter(1, "gamemode survival"));
    }
}
