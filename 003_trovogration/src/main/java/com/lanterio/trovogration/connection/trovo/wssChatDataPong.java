package com.lanterio.trovogration.connection.trovo;

/**
 * Holds the integer gap carried in a pong reply.
 */
public class wssChatDataPong {
    public int gap;
}
