/*
 * Holds only a type string with no default, so the field stays null when absent.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGIncomingData {
    public String type;
}
