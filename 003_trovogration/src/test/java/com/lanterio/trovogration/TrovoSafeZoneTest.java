/*
 * Connects with a safe radius of 5, a set-safe cooldown of 3, a negative zombie action and a
 * positive cow action. availableAfter then moves the player, runs /tg commands and returns which
 * actions are listed. The safe point's flags are also read directly, and #days and #gs are checked
 * against /tg days.
 */
package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.see;
import static com.lanterio.trovogration.TrovoStream.availableAfter;
import static com.lanterio.trovogration.TrovoStream.posted;
import static com.lanterio.trovogration.TrovoStream.say;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs "/tg safe and /tg instasafe while connected" and "/tg days", with the viewers' #days and #gs. */
class TrovoSafeZoneTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        TrovoStream.connect(gameDirectory, "cooldown_on_connect = 0\ncooldown_on_setsafe = 3\nsafe_radius = 5", """
                ["zombie", "true", "1", "", "1", "false", "0", "/summon minecraft:zombie"],
                ["cow", "false", "1", "", "2", "false", "0", "/summon minecraft:cow"]""");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void theSafeZoneCountsDownIsCancelledByLeavingItThenHoldsNegativeActionsBack() throws Exception {
        // Starts the countdown at the player's position.
        availableAfter(1, "/tg safe");
        see("[chat] Safe zone countdown started: stay within the radius");
        // Position 6 is outside the radius of 5, so the countdown is cancelled and neither flag
        // stays set.
        availableAfter(3, "pos 6 0 0");
        assertFalse(Config.SAFE_POINT.isSafeSet || Config.SAFE_POINT.isCounting);
        // Back at the origin, /tg safe starts a new countdown; after 2 of its 3 seconds zombie is
        // still listed.
        assertEquals(List.of("zombie", "cow"), availableAfter(2, "pos 0 0 0", "/tg safe"));
        // The third second sets the zone, and the negative zombie is left out.
        assertEquals(List.of("cow"), availableAfter(1));
        // Outside the zone both actions are listed; back inside, zombie is held back again.
        assertEquals(List.of("zombie", "cow"), availableAfter(1, "pos 6 0 0"));
        assertEquals(List.of("cow"), availableAfter(1, "pos 0 0 0"));
    }

    @Test
    void instasafeSetsTheZoneOnTheNextSecond() throws Exception {
        assertEquals(List.of("zombie", "cow"), availableAfter(1, "pos 100 0 0"));
        // At position 100, instasafe sets the zone within one second, with no countdown.
        assertEquals(List.of("cow"), availableAfter(1, "/tg instasafe"));
    }

    @Test
    void tgDaysAndTheViewersDaysAndGsTellTheDaysSurvived() throws Exception {
        // Time 24000 makes /tg days, #days and #gs all report 1 day survived.
        availableAfter(1, "time 24000");
        Play.client.input("/tg days");
        see("[chat] Days survived: 1");
        say("alice", "none", "#days");
        say("bob", "none", "#gs");
        posted("Days survived: 1");
        posted("Days survived: 1");
    }
}
