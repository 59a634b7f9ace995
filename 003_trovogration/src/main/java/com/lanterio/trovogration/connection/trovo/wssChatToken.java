package com.lanterio.trovogration.connection.trovo;

/**
 * Wraps a single token string for the chat connection.
 */
public class wssChatToken {
    public String token;
}
