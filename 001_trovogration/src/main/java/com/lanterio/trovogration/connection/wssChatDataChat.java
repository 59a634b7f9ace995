package com.lanterio.trovogration.connection;

/**
 * Holds an array of chat entries together with an eid string.
 */
public class wssChatDataChat {
    public wssChatChatsDataChat[] chats;
    public String eid;
}
