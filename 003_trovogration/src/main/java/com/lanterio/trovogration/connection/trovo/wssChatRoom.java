package com.lanterio.trovogration.connection.trovo;

/**
 * Names one chat room by its id and display name.
 */
public class wssChatRoom {
    public String id;
    public String name;
}
