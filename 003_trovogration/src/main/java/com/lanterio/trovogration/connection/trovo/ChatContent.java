/*
 * Pairs a channel id with the text content to send there.
 */
package com.lanterio.trovogration.connection.trovo;

public class ChatContent {
    public String channel_id;
    public String content;

}
