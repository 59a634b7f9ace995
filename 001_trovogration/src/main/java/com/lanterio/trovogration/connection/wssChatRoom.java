package com.lanterio.trovogration.connection;

/**
 * Names one chat room by its id and display name.
 */
public class wssChatRoom {
    public String id;
    public String name;
}
