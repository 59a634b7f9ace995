package com.lanterio.trovogration.connection;

/**
 * Pong message with a type, a nonce and a wssChatDataPong payload.
 */
public class wssChatPong {
    public String type;
    public String nonce;
    public wssChatDataPong data;
}
