package com.lanterio.trovogration.connection;

/**
 * Gift details for a user: message text, price and level.
 */
public class wssUserDataInSpell {
    public String msg;
    public int price;
    public int level;
}
