/*
 * Outgoing chat frame whose type defaults to 'send_message', with a payload created in advance.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGOutgoingMsg {
    public String type = "send_message";
    public wssGGOutgoingMsgData data = new wssGGOutgoingMsgData();
}
