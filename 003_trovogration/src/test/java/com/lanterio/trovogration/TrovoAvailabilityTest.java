package com.lanterio.trovogration;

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

    private static List<String> availableIn(String... worldChanges) throws Exception {
        for (String change : worldChanges) Play.client.input(change);
        Play.client.tick(20);
        return Config.ACTIONS_COLLECTION.availableList.stream().map(a -> a.command).toList();
    }

    @Test
    void actionsAreLeftOutByDimensionMinimumDayAndCreativeMode() throws Exception {
        assertEquals(List.of("pig", "cow"), availableIn());
        assertEquals(List.of("ghast", "cow"), availableIn("dim minecraft:the_nether"));
        assertEquals(List.of("cow"), availableIn("dim minecraft:the_end"));
        assertEquals(List.of("pig", "wither", "cow"), availableIn("dim minecraft:overworld", "time 48000"));
        say("alice", "none", "#days");
        posted("Days survived: 2");
        assertEquals(List.of(), availableIn("gamemode creative"));
        assertEquals(List.of("pig", "wither", "cow"), availableIn("gamemode survival"));
    }
}
