/*
 * Join payload holding the channel id plus hidden, mobile and refresh settings, all off by
 * default.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGJoinData {
    public String channel_id = "";
    public int hidden = 0;
    public boolean mobile = false;
    public boolean refresh = false;
}
