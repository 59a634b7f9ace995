/*
 * Channel status record holding an id, last-seen text, an online flag and a ready streamer record.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGChannelInfo {
    public String id;
    public String lastseen = "";
    public boolean online = false;
    public wssGGUserInfo streamer = new wssGGUserInfo();
}
