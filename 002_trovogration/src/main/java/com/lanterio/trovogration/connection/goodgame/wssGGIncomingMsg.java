/*
 * Incoming chat frame read by GGMessage.Parse, whose data object starts non-null by default.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGIncomingMsg {
    public String type = "";
    public wssGGIncomingMsgData data = new wssGGIncomingMsgData();
}
