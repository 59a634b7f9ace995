package com.lanterio.trovogration.gui;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanterio.trovogration.Config;
import com.lanterio.trovogration.Play;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.client.ScreenInput;
import stubs.client.StandInClient;

/** The job "the streamer edits the actions in the editor screen" (/tg gui), clicked and typed as a player does. */
class CommandScreenTest {
    /**
     * The game's config file is written under this directory, and config() reads it back from
     * there.
     */
    @TempDir
    static Path gameDirectory;
    /**
     * Static so the type helper can reach the client that the test starts.
     */
    static StandInClient client;

    @AfterAll
    static void stop() {
        Play.stop();
    }

    /** Typed lines; then the open screen's widgets, one a line. */
    private static String type(String... lines) throws Exception {
        for (String line : lines) client.input(line);
        // The screen is whatever is open after the last input, so a click that opens or closes a
        // screen changes what is described.
        return client.minecraft.screen.children().stream().map(ScreenInput::describe).collect(joining("\n"));
    }

    private static String config() throws Exception {
        return Files.readString(gameDirectory.resolve("config/trovogration-client.toml"));
    }

    @Test
    void selectEditSaveAddAndDeleteAnAction() throws Exception {
        client = Play.start(gameDirectory, false);
        client.chat("/tg gui");
        type("screen");
        Play.see("#AA0000 skeleton");
        Play.see("#00AA00 cow");
        assertTrue(type("click 270 190").contains("entries=5 selected=none"));  // Save with the empty fields: nothing saved, no crash

        String skeleton = type("click 100 92");  // zombie, spider, blaze, skeleton, cow: 13 high from y=49
        assertTrue(skeleton.contains("'Dimensions' value='minecraft:the_nether'"), skeleton);
        assertTrue(skeleton.contains("y=115 w=13 h=13 visible checked=true"), skeleton);  // Blacklist?
        assertTrue(skeleton.contains("message='Normal'"), skeleton);

        // Clicks the price field, removes the two digits of the current price with two backspaces,
        // types 45 and presses Save.
        String saved = type("click 220 100", "key backspace", "key backspace", "type 45", "click 270 190");
        // The saved row keeps the field order: name, negative, minimum day, dimensions, price, SP
        // only, cooldown. Only the price changed, to 45.
        assertTrue(config().contains("[\"skeleton\", \"true\", \"1\", \"-minecraft:the_nether\", \"45\", \"false\", \"30\""), config());
        assertTrue(saved.contains("'Command' value='skeleton'"), saved);  // still the edited one, now last
        assertTrue(saved.contains("entries=5 selected=4"), saved);
        assertEquals(List.of("zombie", "spider", "cow", "skeleton"), Config.ACTIONS_COLLECTION.availableList.stream().map(a -> a.command).toList());

        // New, name "wolf", price 5 in place of the single default digit, two clicks on the mode
        // button, multiplier 2, command "say woof", then Save.
        String added = type("click 100 190", "click 220 55", "type wolf", "click 220 100", "key backspace", "type 5",
                "click 265 150", "click 265 150", "click 318 152", "type 2", "click 220 166", "type say woof", "click 270 190");
        assertTrue(added.contains("'Minimum Day' value='1'"), added);
        // The last field comes out as "r/say woof/2": the Random mode, the command and the
        // multiplier, matching the 60s cooldown and empty dimensions left at their defaults.
        assertTrue(config().contains("[\"wolf\", \"false\", \"1\", \"\", \"5\", \"false\", \"60\", \"r/say woof/2\"]"), config());
        assertEquals("wolf", Config.ACTIONS_COLLECTION.availableList.get(0).command);

        // Rows are 13 high from y=49, so y=52 is the first row, which now holds wolf.
        String wolf = type("click 100 52");
        assertTrue(wolf.contains("message='Random'") && wolf.contains("'CommandMultiplier' value='2'")
                && wolf.contains("'Commands' value='say woof'"), wolf);

        // Delete at 190,190, then the confirm at 240,190, leaves five entries and no selection.
        String deleted = type("click 190 190", "click 240 190");
        assertFalse(config().contains("wolf"), config());
        assertTrue(deleted.contains("entries=5 selected=none"), deleted);

        client.input("key escape");
        Play.see("[screen] closed");
    }
}
