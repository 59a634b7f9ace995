/*
 * Plain holder for one emote's id, owner uid and integer format.
 */
package com.lanterio.trovogration.connection.trovo;

public class wssChatCustomEmoteEnabled {
    public String id;
    public String uid;
    public int format;
}
