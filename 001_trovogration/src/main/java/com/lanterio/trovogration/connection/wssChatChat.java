/*
 * Gson target for a CHAT websocket message; processChat walks the entries held in data.chats.
 */
package com.lanterio.trovogration.connection;

public class wssChatChat
{
    public String type;
    public wssChatDataChat data;
}
