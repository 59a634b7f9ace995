package com.lanterio.trovogration.connection.trovo;

/**
 * Holds the array of chat entries of one message plus an eid.
 */
public class wssChatDataChat {
    public wssChatChatsDataChat[] chats;
    public String eid;
}
