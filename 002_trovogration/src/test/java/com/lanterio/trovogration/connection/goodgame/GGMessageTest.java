/*
 * Builds a GoodGame message JSON with a chosen user_rights and premium, parses it with
 * GGMessage.Parse, and prints the fields and flags for comparison.
 */
package com.lanterio.trovogration.connection.goodgame;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rule GoodGame's rights and premium rest on: rights 10 and up make a moderator, any premium a subscriber. */
class GGMessageTest {
    private static String parsed(int rights, int premium) {
        GGMessage m = GGMessage.Parse(new Gson().fromJson("{\"type\":\"message\",\"data\":{\"user_id\":\"7\",\"user_name\":\"bob\",\"user_rights\":"
                + rights + ",\"premium\":" + premium + ",\"private\":0,\"text\":\"#cp\"}}", wssGGIncomingMsg.class));
        return m.nickname + " " + m.message + " mod=" + m.isMod + " sub=" + m.isSubscriber;
    }

    @Test
    void rightsFromTenMakeAModeratorAndAnyPremiumASubscriber() {
        // Rights 9 is below the threshold and 10 reaches it; rights 20 with premium 1 sets both
        // flags, and premium 3 with rights 0 sets only the subscriber flag.
        assertEquals(List.of("bob #cp mod=false sub=false", "bob #cp mod=true sub=false", "bob #cp mod=true sub=true", "bob #cp mod=false sub=true"),
                List.of(parsed(9, 0), parsed(10, 0), parsed(20, 1), parsed(0, 3)));
    }
}
