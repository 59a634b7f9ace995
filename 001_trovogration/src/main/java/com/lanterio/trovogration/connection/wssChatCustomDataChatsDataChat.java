/*
 * Plain holder for extra per-message details: tier, face URLs, raid count, chat rooms, topic,
 * resub flag and gift info.
 */
package com.lanterio.trovogration.connection;

public class wssChatCustomDataChatsDataChat {
    public int tier;
    public String[] faceURLs;
    public String NickName;
    public String nickname; // Two fields - two values?!
    public int raiderNum;
    public wssChatRoom[] chatroom;
    public String activity_topic;
    /**
     * Starts at -1 rather than 0, so a value never assigned stays apart from 0.
     */
    public int isReSub = -1;
    public wssUserDataInSpell user_custom_gift_info;
}
