/*
 * One recipient in the gift list: id, name and username, all empty by default.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGGiftPremiumUser {
    public String id = "";
    public String name = "";
    public String username = "";
}
