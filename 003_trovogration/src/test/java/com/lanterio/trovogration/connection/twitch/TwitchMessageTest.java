/*
 * Checks TwitchMessage.fromString on hand-built IRC lines with Twitch tags. PRIVMSG lines cover
 * roles, text, ids and bits, and USERNOTICE lines cover subs, gift subs and raids. privmsg puts
 * its tags argument right after "@badge-info=", so that argument begins with badge-info's own
 * value. notice fixes empty badges and the display name Viewer.
 */
package com.lanterio.trovogration.connection.twitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** TwitchMessage's reading of the tagged IRC lines: roles, bits, sub tiers, gift subs, raid size. */
class TwitchMessageTest {
    static TwitchMessage privmsg(String tags, String text) {
        return TwitchMessage.fromString("@badge-info=" + tags + " :viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #streamer :" + text);
    }

    static TwitchMessage notice(String tags) {
        return TwitchMessage.fromString("@badge-info=;badges=;display-name=Viewer;" + tags + " :tmi.twitch.tv USERNOTICE #streamer");
    }

    @Test
    void rolesAndTextFromAChatLine() {
        // subscribeDuration 5 comes with badge-info subscriber/5, while the subscriber badge
        // itself reads /0; the broadcaster badge sets isBroadcaster.
        TwitchMessage m = privmsg("subscriber/5;badges=broadcaster/1,subscriber/0;display-name=Viewer;id=abc;mod=0;subscriber=1;tmi-sent-ts=17;user-id=42",
                "#cp @bob now");
        assertEquals(MessageType.MESSAGE, m.messageType);
        assertEquals("Viewer", m.nickname);
        assertEquals("#cp @bob now", m.message);
        assertEquals("abc", m.message_id);
        assertEquals("42", m.user_id);
        assertEquals(17, m.send_time);
        assertEquals(5, m.subscribeDuration);
        assertTrue(m.isBroadcaster && m.isSubscriber);
        assertFalse(m.isMod || m.isVip);

        TwitchMessage mod = privmsg(";badges=moderator/1;mod=1;subscriber=0", "#days");
        assertTrue(mod.isMod);
        assertFalse(mod.isBroadcaster || mod.isVip || mod.isSubscriber);
        assertTrue(privmsg(";badges=vip/1;mod=0;vip=1", "hi").isVip);

        // lines without the tags are not read: no roles, no text
        TwitchMessage plain = TwitchMessage.fromString(":viewer!viewer@viewer.tmi.twitch.tv PRIVMSG #streamer :#cp");
        assertEquals("", plain.message);
        // The type still defaults to MESSAGE even though nothing was read.
        assertEquals(MessageType.MESSAGE, plain.messageType);
        // A tagged line that is not a PRIVMSG, here USERSTATE, gives no text either.
        assertEquals("", TwitchMessage.fromString("@badge-info=;badges=;mod=1 :tmi.twitch.tv USERSTATE #streamer").message);
    }

    @Test
    void bitsSubTiersGiftSubsAndRaidsFromTheTags() {
        TwitchMessage bits = privmsg(";badges=;bits=250;display-name=Viewer", "cheer250");
        assertEquals(MessageType.BITS_USED, bits.messageType);
        assertEquals(250, bits.bitsUsed);

        // Each row holds the msg-id, the sub plan and the expected tier: plans 1000, 2000 and 3000
        // map to tiers 1, 2 and 3, and resub also reads as SUBSCRIBE.
        String[][] subs = {{"sub", "1000", "1"}, {"resub", "2000", "2"}, {"sub", "3000", "3"}};
        for (String[] s : subs) {
            TwitchMessage sub = notice("msg-id=" + s[0] + ";msg-param-sub-plan=" + s[1]);
            assertEquals(MessageType.SUBSCRIBE, sub.messageType, s[0]);
            assertEquals(Integer.parseInt(s[2]), sub.sub_tier, s[1]);
            assertEquals("Viewer", sub.nickname);
            // A notice carries no chat text, so message stays empty.
            assertEquals("", sub.message);
        }
        TwitchMessage gift = notice("msg-id=subgift;msg-param-recipient-user-name=gina;msg-param-sub-plan=3000");
        assertEquals(MessageType.GIFTSUB, gift.messageType);
        assertEquals(3, gift.sub_tier);
        // submysterygift also reads as GIFTSUB, even without a recipient.
        assertEquals(MessageType.GIFTSUB, notice("msg-id=submysterygift;msg-param-sub-plan=1000").messageType);

        TwitchMessage raid = notice("msg-id=raid;msg-param-viewerCount=25");
        assertEquals(MessageType.RAID, raid.messageType);
        assertEquals(25, raid.raiders_count);
        // An unhandled msg-id falls back to MESSAGE.
        assertEquals(MessageType.MESSAGE, notice("msg-id=announcement").messageType);
    }
}
