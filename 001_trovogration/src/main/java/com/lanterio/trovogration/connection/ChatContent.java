/*
 * Plain data holder with a public message text and a channel id.
 */
package com.lanterio.trovogration.connection;

public class ChatContent {
    public String content;
    public String channel_id;
}
