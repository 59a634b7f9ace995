package com.lanterio.trovogration.connection;

/**
 * Holds the integer gap carried in a pong reply.
 */
public class wssChatDataPong {
    public int gap;
}
