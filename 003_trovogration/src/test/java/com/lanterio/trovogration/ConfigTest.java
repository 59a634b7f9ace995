/*
 * Loads the client config from a file in a temporary directory and checks which actions come out
 * of it. A missing file is created with the defaults and five actions. Rows with a field that does
 * not parse are dropped, while the other rows still load. Each test gets its own directory because
 * the @TempDir field is not static.
 */
package com.lanterio.trovogration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanterio.trovogration.datastorage.TrovoAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job "the streamer's actions come from the config file". */
class ConfigTest {
    @TempDir
    Path dir;

    private List<String> loadedActions(Path file) {
        new Minecraft(dir.toFile());
        Config.loadConfig(Config.CLIENT_CONFIG, file);
        return Config.ACTIONS_COLLECTION.list.stream().map(action -> action.command).toList();
    }

    @Test
    void aNewFileGetsTheDefaultsAndTheFiveDefaultActionsCheapestFirst() throws Exception {
        Path file = dir.resolve("trovogration-client.toml");
        // The file does not exist yet, so loading writes the defaults and the actions come back
        // cheapest first.
        assertEquals(List.of("zombie", "spider", "blaze", "skeleton", "cow"), loadedActions(file));
        String written = Files.readString(file);
        assertTrue(written.contains("spending_limit_per_day = 50"), written);
        // skeleton is stored as negative, from day 1, with every dimension but the nether.
        assertTrue(written.contains("\"skeleton\", \"true\", \"1\", \"-minecraft:the_nether\""), written);
        TrovoAction blaze = Config.ACTIONS_COLLECTION.getCommandByName("blaze");
        assertEquals(9, blaze.min_day);
        assertTrue(blaze.spOnly);
    }

    @Test
    void anActionWithAMalformedNumberOrBooleanIsSkippedAndTheOthersLoad() throws Exception {
        Path file = dir.resolve("trovogration-client.toml");
        // Each bad row breaks one field: cow's price, pig's negative flag, bee's minimum day and
        // SP-only flag, wolf's cooldown "5s". Only zombie and cat are fully valid.
        Files.writeString(file, """
                [actions]
                actions = [["zombie", "true", "1", "", "20", "false", "30", "/summon minecraft:zombie"],
                           ["cow", "false", "1", "", "forty", "false", "600", "/summon minecraft:cow"],
                           ["pig", "maybe", "1", "", "5", "false", "600", "/summon minecraft:pig"],
                           ["bee", "false", "one", "", "5", "no", "600", "/summon minecraft:bee"],
                           ["wolf", "false", "2", "", "10", "true", "5s", "/summon minecraft:wolf"],
                           ["cat", "false", "2", "", "10", "true", "60", "/summon minecraft:cat"]]
                """);
        // The order is cheapest first, not file order: cat at 10 comes before zombie at 20.
        assertEquals(List.of("cat", "zombie"), loadedActions(file));
    }
}
