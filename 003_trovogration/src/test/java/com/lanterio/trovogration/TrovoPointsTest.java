/*
 * Connects with a mana multiplier of 0.01, an elixir multiplier of 0.5, a raid minimum of 10
 * viewers and no actions. It then sends spells, subs, a gift sub and two raids through the server,
 * waits for each reply, and checks the history entries in order.
 */
package com.lanterio.trovogration;

import static com.lanterio.trovogration.Play.server;
import static com.lanterio.trovogration.TrovoStream.posted;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The job "viewers earn points on Trovo": spells, subs, gift subs and raids. */
class TrovoPointsTest {
    @TempDir
    static Path gameDirectory;

    @BeforeAll
    static void start() throws Exception {
        TrovoStream.connect(gameDirectory, "mana_multiplier = 0.01\nelixir_multiplier = 0.5\nraid_min_viewers = 10", "");
    }

    @AfterAll
    static void stop() {
        Play.stop();
    }

    @Test
    void spellsSubsGiftSubsAndRaidsFromTheMinimumSizeGivePointsWithAReplyAndAHistoryEntry() {
        // 3 spells × 100 mana × 0.01 = 3 RP.
        server.trovoSpell("alice", "Bomb", 3, 100, "mana");
        posted("alice got 3 RP and now has 0 SP and 3 RP");
        // 2 spells × 150 elixir × 0.5 = 150 SP.
        server.trovoSpell("alice", "Rocket", 2, 150, "elixir");
        posted("alice got 150 SP and now has 150 SP and 3 RP");
        server.trovoSub("bob", 1);
        posted("bob got 100 SP and now has 100 SP and 0 RP");
        server.trovoSub("bob", 3);
        posted("bob got 500 SP and now has 600 SP and 0 RP");
        server.trovoGiftSub("carol", 2);
        posted("carol got 250 SP and now has 250 SP and 0 RP");
        // 9 viewers is below the minimum of 10, so this raid gives no reply and no history entry.
        server.trovoRaid("dave", 9);
        server.trovoRaid("dave", 10);
        posted("dave got 1000 SP and now has 1000 SP and 0 RP");

        // The history holds one entry per reward in arrival order; there is none for the raid of
        // 9.
        assertEquals(List.of("alice +3RP Bombx3", "alice +150SP Rocketx2", "bob +100SP tier 1 subscription",
                        "bob +500SP tier 3 subscription", "carol +250SP tier 2 gift sub", "dave +1000SP raid of 10"),
                TrovoGration.history.history.stream()
                        .map(e -> e.nickname + (e.isGaining ? " +" : " -") + e.amount + (e.isSP ? "SP " : "RP ") + e.reason).toList());
    }
}
