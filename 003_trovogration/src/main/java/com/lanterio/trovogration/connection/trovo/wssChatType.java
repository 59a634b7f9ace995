package com.lanterio.trovogration.connection.trovo;

/**
 * Carries only a type string, enough to tell message kinds apart.
 */
public class wssChatType {
    public String type;
}
