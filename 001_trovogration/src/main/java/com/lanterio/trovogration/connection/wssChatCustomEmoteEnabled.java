package com.lanterio.trovogration.connection;

/**
 * Plain holder for one emote's id, owner uid and integer format.
 */
public class wssChatCustomEmoteEnabled {
    public String id;
    public String uid;
    public int format;
}
