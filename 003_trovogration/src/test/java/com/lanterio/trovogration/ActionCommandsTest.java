package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.see;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.Seen;
import stubs.client.StandInClient;

/** The streamer's /tg commands typed in chat while no stream is connected. */
class ActionCommandsTest {
    @TempDir
    static Path gameDirectory;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = Play.start(gameDirectory, false);
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    private static String configFile() throws Exception {
        return Files.readString(gameDirectory.resolve("config/trovogration-client.toml"));
    }

    @Test
    void addGetOverwriteAndRemoveAnActionRefusingADuplicateAndReportingAnUnknownName() throws Exception {
        // The arguments are, in order: name, negative, minimum day, dimensions, price, SP only,
        // cooldown and commands, as the get_action reply below spells them out.
        String add = "/tg add_action creeper true 2 \"minecraft:overworld\" 10 false 30 \"/summon minecraft:creeper\"";
        client.chat(add);
        see("[chat] Action #creeper added");
        assertTrue(configFile().contains("\"creeper\", \"true\", \"2\", \"minecraft:overworld\", \"10\", \"false\", \"30\""));
        // The same name a second time is refused, and the reply is marked red.
        client.chat(add);
        see("[chat] (red) Action #creeper already exists");
        client.chat("/tg get_action creeper");
        // "(0s left)" because no cooldown is running for the new action.
        see("[chat] #creeper: negative true, from day 2, dimensions \"minecraft:overworld\", price 10, SP only false, cooldown 30s (0s left), commands: /summon minecraft:creeper");
        // Renames creeper to creeper2 and replaces every field; the reply still names the old
        // name.
        client.chat("/tg overwrite_action creeper creeper2 false 1 \"\" 12 true 40 \"/summon minecraft:pig\"");
        see("[chat] Action #creeper saved");
        client.chat("/tg get_action creeper2");
        see("[chat] #creeper2: negative false, from day 1, dimensions \"\", price 12, SP only true, cooldown 40s (0s left), commands: /summon minecraft:pig");
        client.chat("/tg remove_action creeper2 true");
        see("[chat] Action #creeper2 removed");
        // Removing creeper2 leaves no "creeper" text in the file, so the rename left no copy
        // behind.
        assertFalse(configFile().contains("creeper"));
        // Cleared so the count below covers only the three commands that follow.
        Seen.clear();
        for (String unknown : new String[] {"get_action creeper2", "remove_action creeper2 true", "overwrite_action creeper2 x true 1 \"\" 1 false 1 \"/x\""})
            client.chat("/tg " + unknown);
        // get, remove and overwrite each give the same red line once for an unknown name.
        assertEquals(3, Seen.all().stream().filter(line -> line.equals("[chat] (red) No action named #creeper2")).count(), Seen.all().toString());
    }

    @Test
    void setRewardCooldownAndHeat() {
        client.chat("/tg set_reward 100");
        see("[chat] Bank set");
        client.chat("/tg set_cooldown 5");
        see("[chat] Common cooldown set");
        client.chat("/tg set_heat 7");
        see("[chat] Heat set");
        // Each command writes straight to ACTIONS_COLLECTION: bank, commonCooldown and
        // accumulatedHeat.
        assertEquals(100, Config.ACTIONS_COLLECTION.bank);
        assertEquals(5, Config.ACTIONS_COLLECTION.commonCooldown);
        assertEquals(7, Config.ACTIONS_COLLECTION.accumulatedHeat);
    }

    @Test
    void daysSafeAndInstasafeSayTheIntegrationIsNotEnabledWhileNothingIsConnected() {
        // Cleared so each of the three commands must add exactly one refusal line.
        Seen.clear();
        for (String command : new String[] {"days", "safe", "instasafe"})
            client.chat("/tg " + command);
        assertEquals(3, Seen.all().stream().filter(line -> line.equals("[chat] The integration is not enabled: connect to a stream first")).count(), Seen.all().toString());
        // safe was refused, so no safe point was set.
        assertFalse(Config.SAFE_POINT.isSafeSet);
    }
}
