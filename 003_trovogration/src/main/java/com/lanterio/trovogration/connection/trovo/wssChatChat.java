/*
 * Top-level chat message: a type string plus a wssChatDataChat payload.
 */
package com.lanterio.trovogration.connection.trovo;

public class wssChatChat {
    public String type;
    public wssChatDataChat data;
}
