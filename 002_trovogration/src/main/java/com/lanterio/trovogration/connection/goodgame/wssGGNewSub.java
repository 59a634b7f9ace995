/*
 * New-subscription event wrapper holding a type string and a payload created in advance.
 */
package com.lanterio.trovogration.connection.goodgame;

public class wssGGNewSub {
    public String type = "";
    public wssGGNewSubData data = new wssGGNewSubData();
}
