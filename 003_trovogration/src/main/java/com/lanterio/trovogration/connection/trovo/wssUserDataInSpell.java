package com.lanterio.trovogration.connection.trovo;

/**
 * Gift details for a user: message text, price and level.
 */
public class wssUserDataInSpell {
    public String msg;
    public int price;
    public int level;
}
