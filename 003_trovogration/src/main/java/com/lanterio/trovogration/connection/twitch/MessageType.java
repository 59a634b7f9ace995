/*
 * Lists the five kinds of Twitch event: messages, bits used, subscriptions, gifted subs and raids.
 */
package com.lanterio.trovogration.connection.twitch;

public enum MessageType {
    MESSAGE,
    BITS_USED,
    SUBSCRIBE,
    GIFTSUB,
    RAID
}
