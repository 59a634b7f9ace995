/*
 * Send payload holding channel and text, with optional styling strings and mobile defaulting to 4.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGOutgoingMsgData {
    public String channel_id = "";
    public String text = "";
    public String color = "";
    public String icon = "";
    public String role = "";
    public int mobile = 4;
}
